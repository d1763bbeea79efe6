/*
 * Runs a looping demo of the three feature switches while the page is resumed. onCreateView binds
 * the buttons and switches. onResume starts a one-minute CountDownTimer that ticks every 1.5
 * seconds, and each tick moves step through a four-state cycle. onPause shares step with the
 * timer: it cancels the timer and resets step and the switches.
 */
package app.tutorial;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import find.my.phone.by.clapping.R;

public class FeatureTutorialFragment extends Fragment {

    public ConstraintLayout musicButton;
    public SwitchCompat musicSwitch;
    public ConstraintLayout vibrationButton;
    public SwitchCompat vibrationSwitch;
    public ConstraintLayout flashlightButton;
    public SwitchCompat flashlightSwitch;

    /**
     * Only one timer runs at a time, because onResume cancels the previous one before replacing
     * it.
     */
    public CountDownTimer timer;
    /**
     * Selects what the next tick does: 0 turns music on, 1 flashlight, 2 vibration, and 3 turns
     * all three off.
     */
    public int step = 0;

    /**
     * Cancels the demo and clears all three switches, so the next onResume restarts with music. It
     * does nothing before the first timer exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        // timer is created only in onResume, which runs after onCreateView has bound the switches,
        // so they are non-null here.
        if (timer != null) {
            timer.cancel();
            step = 0;
            musicSwitch.setChecked(false);
            flashlightSwitch.setChecked(false);
            vibrationSwitch.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null)
            timer.cancel();

        // 60000 ms at 1500 ms per tick gives about 40 ticks, so the four-tick cycle of 6 seconds
        // repeats about ten times. onFinish does nothing, so the demo then stops with the switches
        // as the last tick left them.
        timer = new CountDownTimer(1000*60, 1500) {

            @Override
            public void onTick(long l) {
                switch (step) {
                    case 0:
                        step = 1;
                        musicSwitch.setChecked(true);
                        // Setting pressed and clearing it at once leaves the button unpressed
                        // after the tick.
                        musicButton.setPressed(true);
                        musicButton.setPressed(false);
                        break;
                    case 1:
                        step = 2;
                        flashlightSwitch.setChecked(true);
                        flashlightButton.setPressed(true);
                        flashlightButton.setPressed(false);
                        break;
                    case 2:
                        step = 3;
                        vibrationSwitch.setChecked(true);
                        vibrationButton.setPressed(true);
                        vibrationButton.setPressed(false);
                        break;
                    case 3:
                        step = 0;
                        musicSwitch.setChecked(false);
                        flashlightSwitch.setChecked(false);
                        vibrationSwitch.setChecked(false);
                        break;
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_main_page1, container, false);

        //bind views
        musicButton = view.findViewById(R.id.buttonMusic);
        musicSwitch = view.findViewById(R.id.switchMusic);
        vibrationButton = view.findViewById(R.id.buttonVibration);
        vibrationSwitch = view.findViewById(R.id.switchVibration);
        flashlightButton = view.findViewById(R.id.buttonFlashlight);
        flashlightSwitch = view.findViewById(R.id.switchFlashlight);

        return view;
    }

}
