/*
 * Waits out the given time and then calls MainActivity.showTutorial for the stored activity;
 * onTick is empty, so nothing happens until onFinish.
 */
package app.ads;

import android.os.CountDownTimer;

import find.my.phone.by.clapping.MainActivity;

public class MainDelayTimer extends CountDownTimer {

    public final MainActivity activity;

    public MainDelayTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = mainActivity;
    }

    @Override
    public void onTick(long millis) {
    }

    @Override
    public void onFinish() {
        MainActivity.showTutorial(activity);
    }
}
