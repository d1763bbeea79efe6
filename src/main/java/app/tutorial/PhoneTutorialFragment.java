/*
 * Spins the phone icon each time a local broadcast with the tutorial whistle action arrives. The
 * receiver is registered in onResume and removed in onPause, so it listens only while this page is
 * resumed. onCreateView must have run first, because the receiver uses phoneIcon and
 * rotateAnimation.
 */
package app.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import find.my.phone.by.clapping.R;

public class PhoneTutorialFragment extends Fragment {

    public ImageView phoneIcon;
    public Animation rotateAnimation;

    /**
     * Passes the same whistleReceiver instance that onResume passes with its filter. Both are
     * skipped while getContext() returns null.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(whistleReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getContext() != null)
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(whistleReceiver, new IntentFilter("ru.appache.findphonebywhistle.tutor_whistle"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_main_page2, container, false);

        //bind views
        phoneIcon = view.findViewById(R.id.iconPhone);
        // Loaded once here and reused for every broadcast; starting it again on the icon restarts
        // it from the beginning.
        rotateAnimation = AnimationUtils.loadAnimation(
                getContext(),
                R.anim.anim_rotate_phone);

        return view;
    }


    public BroadcastReceiver whistleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getAction();
            // Calling equals on the constant means a null action simply fails the test.
            if ("ru.appache.findphonebywhistle.tutor_whistle".equals(event)) {
                phoneIcon.startAnimation(rotateAnimation);
            }
        }
    };




}
