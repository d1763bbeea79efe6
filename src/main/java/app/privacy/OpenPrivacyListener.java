/*
 * Expands the privacy dialog to show the policy text when its button is tapped. It hides the
 * button, shows the scroll view and grows it with an animated layout change.
 */
package app.privacy;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.transition.TransitionManager;

import find.my.phone.by.clapping.MainActivity;

public class OpenPrivacyListener implements View.OnClickListener {
    public final PrivacyFragment fragment;

    public OpenPrivacyListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity.analytics.logEvent("BTN_Privacy_OpenPrivacy", null);
        fragment.privacyPolicyButton.setVisibility(View.GONE);
        fragment.privacyScroll.setVisibility(View.VISIBLE);
        // The transition starts before the new layout params are set, so the height change is
        // animated.
        TransitionManager.beginDelayedTransition(fragment.rootLayout, null);
        ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams)fragment.privacyScroll.getLayoutParams();
        // The scroll view takes 70% of the parent height. resetPrivacy sets it to 0.1 and the
        // settings view sets it to 0.95.
        layout.matchConstraintPercentHeight = 0.7F;
        fragment.privacyScroll.setLayoutParams(layout);
    }
}
