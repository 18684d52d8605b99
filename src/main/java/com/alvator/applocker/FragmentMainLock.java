/*
 * Keeps the lock switch, the saved enable flag and AppLockService in step, and fills a list of
 * launchable apps with their saved lock state. onCreateView reads the saved flag and starts or
 * stops the service to match, and only then attaches the switch listener. Turning the switch on
 * goes through checkPermission, which needs usage access and overlay permission, and opens each
 * missing settings screen. Those screens report back to onActivityResult under codeUsage or
 * codeDrawOverlay, which then starts the service or turns the switch off. An interstitial ad is
 * requested on view creation while the static DataStatic.isLoadAdmob is false.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifTextView;

/**
 * Toggles AppLockService and lists launchable apps with their saved lock state. It reaches its
 * host through the MainLock passed to the constructor, so the lint check for a default constructor
 * is suppressed; one that the system rebuilds takes the MainLock it is attached to.
 */
@SuppressLint("ValidFragment")
public class FragmentMainLock extends Fragment {

    /**
     * Request codes for the two permission screens; they only need to differ so onActivityResult
     * can tell which screen returned.
     */
    int codeUsage = 19;
    int codeDrawOverlay = 20;
    /**
     * Own package name, taken from the host; getlistApps leaves this app out of the list.
     */
    String packageName = "";
    SwitchCompat sw_enable_lock;
    ListView lv_listApp;
    /**
     * Backing list of the adapter; loadListApps replaces it with a new empty list on each call.
     */
    ArrayList<ItemApp> arritemApps;
    /**
     * Holds the last row built by AddObjectToList; each call overwrites it.
     */
    ItemApp mApplicationItem;
    MyAdapterListAppLock myAdapterListAppLock;
    GifTextView img_loading;
    TextView tv_mess;
    LinearLayout layout_setting;
    /**
     * Root view from onCreateView, kept so startService can build the list when it has not been
     * built yet.
     */
    View view;
    Button btn_changePass, btn_setting;

    Context context;

    MainLock mainActivity;

    /**
     * Sets the host toolbar at construction time, so the activity must be a MainLock with its
     * toolbar views already found; any other Activity fails the cast.
     */
    @SuppressLint("ValidFragment")
    public FragmentMainLock(Activity activity) {
        mainActivity = (MainLock) activity;
        mainActivity.btn_setting.setVisibility(View.VISIBLE);
        mainActivity.tv_title_toolbar.setVisibility(View.VISIBLE);
        mainActivity.tv_title_toolbar.setText("App Lock");
        context = activity;
        packageName = context.getPackageName();
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentMainLock() {
    }

    /**
     * Refreshes mainActivity, context and packageName on every attach, which is what fills them
     * for an instance made by the no-argument constructor.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainLock) activity;
        context = activity;
        packageName = context.getPackageName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Stored in the field before startService below, because startService passes it to
        // loadListApps while lv_listApp is still null.
        view = inflater.inflate(R.layout.fragment_main_lock, container, false);

        layout_setting = view.findViewById(R.id.layout_setting_lock);
        btn_changePass = view.findViewById(R.id.btn_changePassLock);
        btn_setting = view.findViewById(R.id.btn_settingApp);
        btn_changePass.setBackgroundColor(Color.WHITE);
        btn_setting.setBackgroundColor(Color.WHITE);
        // The toolbar settings button shows or hides the panel holding the change-password and
        // settings buttons.
        mainActivity.btn_setting.setVisibility(View.VISIBLE);
        mainActivity.btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_setting.getVisibility() == View.VISIBLE) {
                    layout_setting.setVisibility(View.GONE);
                } else {
                    layout_setting.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started through the host, so the result reaches MainLock under
                // MainLock.REQUEST_CODE and not this fragment's onActivityResult. CreateLock gets
                // the saved lock type so it opens in that mode.
                Intent intent = new Intent(context, CreateLock.class);
                intent.putExtra(DataStatic.TYPE, DataStatic.TYPE_CREATE);
                intent.putExtra(DataStatic.TYPE_LOCK, SharedPreferencesApp.getTypeLock(context));
                mainActivity.startActivityForResult(intent, MainLock.REQUEST_CODE);
            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SettingActivity.class);

                mainActivity.startActivityForResult(intent, MainLock.REQUEST_CODE);
            }
        });
        sw_enable_lock = view.findViewById(R.id.sw_enable_lock);
        img_loading = view.findViewById(R.id.icon_loading);

        // The switch is set and the service matched to the saved flag before the listener below is
        // attached, so this first sync never runs setEnableFunctionLock or opens permission
        // screens.
        sw_enable_lock.setChecked(SharedPreferencesApp.isEnableLockAppSharedPre(context));
        Log.d("MainLock", "enable app (first): " + SharedPreferencesApp.isEnableLockAppSharedPre(context));
        if (SharedPreferencesApp.isEnableLockAppSharedPre(context)) {
            startService();
        } else {
            stopService();
        }
        // From here on every change, including setChecked calls made elsewhere in this class, runs
        // the listener: on goes through the permission check, off stops the service.
        sw_enable_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setEnableFunctionLock();
                } else {
                    stopService();
                }
            }
        });
        // Hidden once both permissions hold; onResume keeps it in step after that.
        tv_mess = view.findViewById(R.id.tv_mess_main_lock);
        if (checkPermission()) {
            tv_mess.setVisibility(View.GONE);
        }
        // When the switch is on, the list is built here from the root view; loadListApps makes a
        // new adapter each time it runs.
        if (sw_enable_lock.isChecked()) {
            loadListApps(view);
        }
        // The flag is static, so once it is set the ad is skipped on later views in the same
        // process.
        if (!DataStatic.isLoadAdmob) {
            loadAdmob();
        }

        return view;
    }

    /**
     * Initializes the ads SDK with the app id, then waits 200 ms on a handler for the current
     * thread before requesting the interstitial.
     */
    public void loadAdmob() {
        MobileAds.initialize(context, AdmobApp.idApp);
        Handler handlerAdmob = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                admobInterstitial();
            }
        };
        handlerAdmob.postDelayed(runnable, 200);
    }

    /**
     * The ad is shown as soon as it finishes loading, from onAdLoaded; the other callbacks only
     * log, except onAdClosed, which sets the static flags.
     */
    public void admobInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdmobApp.idInterstitial);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("admob", "InterstitialAd onAdImpression");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad sets DataStatic.isBack and marks the ad as done so onCreateView
                // skips it from then on.
                DataStatic.isBack = true;
                DataStatic.isLoadAdmob = true;
                Log.d("admob", "InterstitialAd onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("admob", "InterstitialAd onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("admob", "InterstitialAd onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("admob", "InterstitialAd onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // This is the host's own isLoadAdmob field, separate from the static
                    // DataStatic.isLoadAdmob.
                    mainActivity.isLoadAdmob = true;
                } else {
                    Log.d("admob", "The interstitial wasn't loaded yet.");
                }
                Log.d("admob", "InterstitialAd onAdLoaded");
            }
        });
    }

    /**
     * Starts at once when both permissions hold. Otherwise each request method opens its screen
     * only if its own check fails, so with only overlay missing just that screen opens; the switch
     * stays on unless a screen cannot be started.
     */
    public void setEnableFunctionLock() {
        if (checkPermission()) {
            startService();
        } else {
            requiredPermissionUsage();
            requiredPermissionDrawOverlays();
        }
    }

    /**
     * setChecked(true) fires the listener only when the switch was off, which sends the call
     * through setEnableFunctionLock and back here once permissions hold. The list is shown again
     * if already built, otherwise built from the stored root view.
     */
    public void startService() {
        sw_enable_lock.setChecked(true);
        if (lv_listApp != null) {
            lv_listApp.setVisibility(View.VISIBLE);
        } else {
            loadListApps(view);
        }
        // This saved flag is what onCreateView restores the switch and service from on the next
        // view.
        SharedPreferencesApp.setEnableLockAppSharedPre(context, true);
        mainActivity.startService(new Intent(mainActivity, AppLockService.class)); //start service

    }

    /**
     * Hides the list without clearing it, so startService can show it again without a new query.
     */
    public void stopService() {
        sw_enable_lock.setChecked(false);
        if (lv_listApp != null) {
            if (lv_listApp.getVisibility() == View.VISIBLE) {
                lv_listApp.setVisibility(View.GONE);
            }
        }
        SharedPreferencesApp.setEnableLockAppSharedPre(context, false);
        mainActivity.stopService(new Intent(mainActivity, AppLockService.class)); // stop service
    }

    /**
     * Usage access is checked first and the overlay check runs only when it passes; both must hold
     * for true.
     */
    public boolean checkPermission() {
        boolean getPermission = checkPermissionUsage();
        if (getPermission) {
            getPermission = checkPermissionDrawOverlays();
        }
        return getPermission;
    }

    /**
     * Before Android 6.0 drawing overlays needs no runtime grant, so it counts as granted.
     */
    public boolean checkPermissionDrawOverlays() {
        boolean granted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                granted = true;
            } else {
                granted = false;
            }
        } else {
            granted = true;
        }
        return granted;
    }

    /**
     * Reads the usage-stats app-op mode under this app's uid; only MODE_ALLOWED counts, so a
     * default or ignored mode reads as not granted. Before Android 5.0 it counts as granted, and a
     * failed package lookup counts as denied.
     */
    public boolean checkPermissionUsage() {
        boolean granted;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            } else {
                granted = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            granted = false;
        }
        return granted;
    }

    /**
     * Flags the host that a permission screen was opened. When the screen cannot be started, such
     * as with no activity for the intent, the switch goes off; setChecked(false) calls stopService.
     */
    public void requiredPermissionUsage() {
        if (checkPermissionUsage() == false) {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // Started from the fragment, so the result returns to this class's
                // onActivityResult with codeUsage.
                startActivityForResult(intent, codeUsage);
                mainActivity.isGetPermission = true;
            } catch (Exception e) {
                sw_enable_lock.setChecked(false);
            }
        }
    }

    /**
     * Same flow as requiredPermissionUsage for the overlay screen, opened on this app's own
     * package entry. Before Android 6.0 the check passes, so the screen is never opened.
     */
    public void requiredPermissionDrawOverlays() {
        if (checkPermissionDrawOverlays() == false) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, codeDrawOverlay);
                mainActivity.isGetPermission = true;
            } catch (Exception e) {
                sw_enable_lock.setChecked(false);
            }
        }
    }

    /**
     * Binds a fresh list and adapter to the list view found in the given root, then fills them
     * synchronously through getlistApps.
     */
    public void loadListApps(View view) {
        lv_listApp = view.findViewById(R.id.lv_listAppLock);
        arritemApps = new ArrayList<>();
        myAdapterListAppLock = new MyAdapterListAppLock(context, R.layout.item_list_app_lock, arritemApps);
        lv_listApp.setAdapter(myAdapterListAppLock);
        getlistApps();
    }

    public void getlistApps() {
        // The spinner stays up while the package manager query and icon and label loading run on
        // the calling thread.
        img_loading.setVisibility(View.VISIBLE);
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ArrayList<ResolveInfo> mList = (ArrayList<ResolveInfo>) pm.queryIntentActivities(intent, 0);

            // One row per launcher activity, so an app with two launcher entries yields two rows;
            // entries of this app's own package are skipped.
            for (ResolveInfo resInfo : mList) {
                if (resInfo.activityInfo.applicationInfo.packageName.equals(packageName) == false) {
                    boolean islock = SharedPreferencesApp.findAppInListApp(context, resInfo.activityInfo.applicationInfo.packageName);
                    AddObjectToList(resInfo.activityInfo.applicationInfo.loadIcon(pm), resInfo.activityInfo.applicationInfo.loadLabel(pm).toString()
                            , resInfo.activityInfo.applicationInfo.packageName, islock);
                }
            }
            // The adapter is notified once, after all rows are added.
            myAdapterListAppLock.notifyDataSetChanged();
            img_loading.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any failure during the query or loading only hides the spinner.
            img_loading.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps one launcher entry in an ItemApp and appends it to arritemApps; the adapter is not
     * notified here.
     */
    private void AddObjectToList(Drawable image, String name, String packageName, boolean islock) {
        mApplicationItem = new ItemApp();
        mApplicationItem.setName(name);
        mApplicationItem.setPackageName(packageName);
        mApplicationItem.setIconApp(image);
        mApplicationItem.setIslock(islock);
        arritemApps.add(mApplicationItem);
    }

    /**
     * Both request codes need both permissions before the service starts. After the usage screen,
     * the overlay screen is opened if still missing, a toast shows and the switch goes off, which
     * stops the service through the listener. Example: usage granted but overlay still missing
     * gives the overlay screen, the toast and switch off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == codeUsage) {
            if (checkPermission() == false) {
                requiredPermissionDrawOverlays();
                Toast.makeText(context, "Required permission is not granted. Please rechange button enable/disable to Access permission", Toast.LENGTH_LONG).show();
                sw_enable_lock.setChecked(false);
            } else {
                startService();
            }
        }
        if (requestCode == codeDrawOverlay) {
            if (checkPermission() == false) {
                Toast.makeText(context, "Required permission is not granted. Please rechange button enable/disable to Access permission", Toast.LENGTH_LONG).show();
                sw_enable_lock.setChecked(false);
            } else {
                startService();
            }
        }
    }

    @Override
    public void onResume() {
        // Rechecked on every resume because the grants can change in system settings while this
        // screen is away; it relies on tv_mess from onCreateView.
        super.onResume();
        if (checkPermission()) {
            tv_mess.setVisibility(View.GONE);
        } else {
            tv_mess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the static flag here keeps the interstitial from loading again when the view is
        // recreated after leaving this screen.
        DataStatic.isLoadAdmob = true;
        Log.d("FrgMainLock", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        DataStatic.isLoadAdmob = true;
        Log.d("FrgMainLock", "onStop");
    }
}
