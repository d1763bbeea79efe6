package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.ads.Prefs;

import find.my.phone.by.clapping.R;

/**
 * Shows either a policy prompt that must be accepted or the privacy settings with toggles. The
 * host context must implement PrivacyFragmentListener.
 */
public class PrivacyFragment extends DialogFragment {
    public PrivacyFragmentListener listener;

    public ConstraintLayout rootLayout;
    public TextView rulesText, privacyPolicyButton, acceptButton;
    public CheckBox personalAdsCheck, policyCheck;

    public ScrollView privacyScroll;

    /**
     * Accepts the privacy policy and saves it.
     */
    public final void persistAcceptance() {
        SharedPreferences.Editor editor = Prefs.prefs.edit();
        // "PrivacyPoliticsApplied" holds the acceptance; resetPrivacy removes it again.
        editor.putBoolean("PrivacyPoliticsApplied", true);
        editor.apply();
    }

    /**
     * Removes the saved acceptance and shows the non-cancelable policy prompt again.
     */
    public final void resetPrivacy() {
        // The key is removed rather than set to false, so it is absent as it is before the first
        // acceptance.
        Prefs.prefs.edit().remove("PrivacyPoliticsApplied").apply();

        privacyPolicyButton.setVisibility(View.VISIBLE);

        personalAdsCheck.setVisibility(View.GONE);
        policyCheck.setVisibility(View.GONE);

        rulesText.setVisibility(View.VISIBLE);
        acceptButton.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the scroll view's space in the layout, unlike GONE.
        privacyScroll.setVisibility(View.INVISIBLE);

        ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) privacyScroll.getLayoutParams();
        layout.matchConstraintPercentHeight = 0.1F;
        privacyScroll.setLayoutParams(layout);
        // Returns to the top so the policy text starts from its beginning when opened again.
        privacyScroll.fullScroll(View.FOCUS_UP);

        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_policy, container, false);

        rootLayout = view.findViewById(R.id.root);
        // Consume touches on the root layout
        rootLayout.setOnTouchListener(new ConsumeTouchListener(this));

        rulesText = view.findViewById(R.id.textRules);

        privacyScroll = view.findViewById(R.id.PrivacyView);
        privacyPolicyButton = view.findViewById(R.id.buttonPrivacyPolicy);
        acceptButton = view.findViewById(R.id.buttonAccept);
        // Checkboxes
        personalAdsCheck = view.findViewById(R.id.checkPersonalAds);
        policyCheck = view.findViewById(R.id.checkPolicyStatus);
        // Set checkbox states
        if (Prefs.prefs.getBoolean("Personal", true)) {
            personalAdsCheck.setChecked(true);
        } else {
            // Disable personal ads
            personalAdsCheck.setChecked(false);
        }
        // Initial states are set before the listeners are attached, so they fire no analytics or
        // reset.
        policyCheck.setChecked(true);

        // On click listeners
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        privacyPolicyButton.setOnClickListener(new OpenPrivacyListener(this));
        personalAdsCheck.setOnCheckedChangeListener(new PersonalAdsListener(this));
        policyCheck.setOnCheckedChangeListener(new PolicyCheckListener(this));

        // Without arguments or with "Privacy" set, the policy prompt is shown and can't be canceled;
        // otherwise the privacy settings are shown.
        boolean enable = true;
        final Bundle args = getArguments();
        if (args != null) {
            // Once arguments exist, a missing "Privacy" key counts as false and shows the
            // settings.
            enable = args.getBoolean("Privacy", false);
        }

        if (!enable) {
            privacyPolicyButton.setVisibility(View.GONE);

            personalAdsCheck.setVisibility(View.VISIBLE);
            policyCheck.setVisibility(View.VISIBLE);

            rulesText.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);

            privacyScroll.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams)privacyScroll.getLayoutParams();
            // Settings mode gives the policy text 0.95, compared with 0.7 and 0.1 in the prompt.
            layout.matchConstraintPercentHeight = 0.95F;
            privacyScroll.setLayoutParams(layout);
        } else {

            setCancelable(false);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Prefs.themeIndex must be a valid index into Prefs.themeResIds.
        this.setStyle(STYLE_NO_FRAME, Prefs.themeResIds[Prefs.themeIndex]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // The cast fails unless the host implements PrivacyFragmentListener; the exception is
            // rethrown naming the context.
            listener = (PrivacyFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Listener to call methods on click listeners.
     */
    public interface PrivacyFragmentListener {
        void onAccepted();
    }
}
