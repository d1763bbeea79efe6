/*
 * Demonstrates the service switch by flipping it on a timer while the page is resumed. onResume
 * starts a one-minute CountDownTimer that ticks every 2 seconds, and each tick advances step.
 * onPause cancels the timer and returns step and the switch to their starting values.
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

public class ServiceTutorialFragment extends Fragment {

    public ConstraintLayout serviceButton;
    public SwitchCompat serviceSwitch;
    
    public CountDownTimer timer;
    /**
     * At 0 the next tick only waits. After that, step alternates between 1, where the next tick
     * turns the switch on, and 2, where it turns it off.
     */
    public int step = 0;

    /**
     * Cancels the demo and resets it to step 0 with the switch off, so the next onResume starts from
     * the beginning. It does nothing before the first timer exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            step = 0;
            serviceSwitch.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling first stops repeated resumes from leaving an old timer running beside the new
        // one.
        if (timer != null)
            timer.cancel();

        // With 2000 ms ticks over 60000 ms, the switch flips every 2 seconds after an initial
        // 2-second pause, for about a minute. The empty onFinish leaves the switch as the last
        // tick set it.
        timer = new CountDownTimer(1000*60, 2000) {

            @Override
            public void onTick(long l) {
                switch (step) {
                    case 0:
                        step = 1;
                        break;
                    case 1:
                        step = 2;
                        serviceSwitch.setChecked(true);
                        serviceButton.setPressed(true);
                        serviceButton.setPressed(false);
                        break;
                    case 2:
                        step = 1;
                        serviceSwitch.setChecked(false);
                        serviceButton.setPressed(true);
                        serviceButton.setPressed(false);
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
        View view = inflater.inflate(R.layout.fragment_tutorial_main_page0, container, false);

        //bind views
        serviceButton = view.findViewById(R.id.buttonService);
        serviceSwitch = view.findViewById(R.id.switchService);

        return view;
    }

}
