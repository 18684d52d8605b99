/*
 * Polls, on a Timer thread, which package is in the foreground and lays a ConfirmPass lock overlay
 * over it when that package is in the saved list of locked apps. run compares the current package
 * with the one from the previous tick, so an overlay is raised only when the foreground package
 * changes. Creating the overlay is handed to mHandler on the main looper, which builds the
 * ConfirmPass there and stores it in confirmPass. On the same change, the overlay shown before is
 * closed on the main thread. getTopAppName and getTopAppNameAd are alternative foreground lookups
 * that run does not call.
 */
package com.alvator.applocker;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockTimerTask extends TimerTask {
    private Context mContext;
    private ActivityManager mActivityManager;
    /**
     * Package seen on the previous tick; it starts empty, so the first non-empty package counts as
     * a change.
     */
    String packageNameOld = "";

    public static final String TAG = "AppLockTimerTask";

    public AppLockTimerTask (Context context){
        mContext = context;
        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }
    @Override
    public void run() {
        // packageName is a field because workerThread reads it when it fills the message.
        packageName = getProcessName();
        // An empty result, when no usage stats fall in the window, skips the whole tick and leaves
        // packageNameOld unchanged.
        if (!packageName.equals("")) {
            if (!packageName.equals(packageNameOld)) {
                // Example: switching from the launcher to a listed app raises one overlay, and
                // later ticks with the same package do nothing until the user leaves and comes
                // back.
                if(SharedPreferencesApp.findAppInListApp(mContext, packageName)){
                    workerThread();
                }
            }
            // Read once into a local so the Runnable acts on the overlay referenced at this
            // moment, even if the main thread replaces confirmPass in the meantime.
            final ConfirmPass shown = confirmPass;
            if(shown != null && !packageName.equals(packageNameOld)){
                // The overlay belongs to the main thread, so it is closed there, after any new one is laid.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // closePopup sets frameLayout to null, so an overlay already dismissed by
                        // a correct PIN or pattern is not removed again.
                        if(shown.frameLayout != null){
                            shown.closePopup();
                        }
                    }
                });
            }
            packageNameOld = packageName;
        }
    }

    /**
     * On Lollipop and later, this picks the package with the latest last-used time among usage
     * stats from the past 10 seconds; on earlier releases it reads the top running task instead.
     * It returns an empty string when no stats fall in the window.
     */
    private String getProcessName(){
        String foreGroundPackage = "";
        ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager)mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window runs from now minus 1000 * 10 = 10 000 ms up to now.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
            if(stats != null) {
                // Keys are last-used times, so lastKey gives the most recent entry, and two
                // entries with the same time keep only the later one in the list.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if(mySortedMap != null && !mySortedMap.isEmpty()) {
                    foreGroundPackage =  mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }

        } else {
            List<ActivityManager.RunningTaskInfo> forGroundInfo= activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo topActivity = forGroundInfo.get(0);
            foreGroundPackage = topActivity.topActivity.getPackageName();
        }
        return foreGroundPackage;
    }


    /**
     * Returns the package of the first process in the returned list whose package list has exactly
     * one entry, or an empty string if none matches.
     */
    public String getTopAppNameAd() {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pis = mActivityManager.getRunningAppProcesses();
        String topApp = "";
        for (ActivityManager.RunningAppProcessInfo pi : pis) {
            if (pi.pkgList.length == 1) {
                topApp = pi.pkgList[0];
                break;
            }
        }
        return topApp;
    }

    /**
     * Same choice as getProcessName but through a 60-second window, with any exception turned into
     * an empty result.
     */
    public String getTopAppName() {
        String strName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                strName = getLollipopFGAppPackageName(mContext);
            } else {
                strName = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strName;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static String getLollipopFGAppPackageName(Context ctx) {
        String currentApp = "";
        try{
            UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> appList = null;
            Date date = new Date();
            long millisec = 60 * 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        date.getTime() - millisec, date.getTime());
            }
            if (appList.size() > 0) {
                Log.i("LPU",  "queryUsageStats size: " + appList.size());
            }
            long mLastTime = 0;
            for (int i = 0; i < appList.size(); i++) {
                UsageStats stats = appList.get(i);
                if (stats.getLastTimeStamp() > mLastTime){
                    mLastTime = stats.getLastTimeStamp();
                    currentApp = stats.getPackageName();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentApp ="";
        }
        return currentApp;
    }
    /**
     * Bound to the main looper, so createHeadView, and with it the overlay window, is built on the
     * UI thread whichever thread sends the message; arg1 == 0 is the only handled command.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch(msg.arg1) {
                case 0:
                    createHeadView((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * volatile because it is written on the main thread by createHeadView and read on the Timer
     * thread in run.
     */
    volatile ConfirmPass confirmPass;
    String packageName;

    public void createHeadView(String packageName) {
        confirmPass = new ConfirmPass(mContext, packageName);
    }

    /**
     * obtainMessage takes a pooled Message already targeted at mHandler; command 0 carries the
     * current packageName.
     */
    public void workerThread(){
        android.os.Message msg = mHandler.obtainMessage();
        msg.arg1 = 0;
        msg.obj = packageName;
        msg.sendToTarget();
    }


}
