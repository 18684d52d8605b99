package com.alvator.applocker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

/**
 * Started by the main screen's switch: runs AppLockTimerTask on a timer, which lays the lock over
 * any app of the saved list that comes to the foreground.
 */
public class AppLockService extends Service {
    public static long PERIOD = 500;
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        timer.schedule(new AppLockTimerTask(this), 0, PERIOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
