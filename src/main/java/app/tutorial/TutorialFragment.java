/*
 * Shows a three-page tutorial as a frameless dialog. onCreate applies the theme style.
 * onCreateView binds Next and Skip and fills a ViewPager with the service, feature and phone
 * pages, and TutorialPageListener relabels the buttons as the page changes. Skip closes the dialog
 * at once, and Next advances or closes it on the last page; every close marks the tutorial as seen
 * in Prefs.
 */
package app.tutorial;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.AdManager;
import app.ads.Prefs;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

public class TutorialFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public TextView nextButton;
    public TextView skipButton;
    public ViewPager pager;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate view
        View view = inflater.inflate(R.layout.fragment_tutorial_main, container, false);

        //bind views
        nextButton = view.findViewById(R.id.btnNext);
        skipButton = view.findViewById(R.id.btnSkip);

        //bind listeners
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        //init dialog pages
        pager = view.findViewById(R.id.pages);
        // true reverses the drawing order, so the page to the right is drawn beneath the current
        // one while DepthPageTransformer shrinks and fades it.
        pager.setPageTransformer(true, new DepthPageTransformer());

        // Only the visible page is resumed, so only that page's demo timer or broadcast receiver
        // is active.
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new TutorialPageListener(this));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Prefs.themeIndex is used as an index into themeResIds, so it must stay within that
        // array's bounds.
        super.onCreate(savedInstanceState);
        // apply dialog style and theme
        setStyle(STYLE_NO_FRAME, Prefs.themeResIds[Prefs.themeIndex]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                MainActivity.analytics.logEvent("BTN_TutorialMain_Skip", null);
                dismiss();
                break;
            case R.id.btnNext:
                MainActivity.analytics.logEvent("BTN_TutorialMain_Next", null);
                // Counted on every Next press, including the press that closes the dialog on the
                // last page.
                AdManager.interstitialCounter++;
                // Index 2 is the last of the adapter's three pages.
                if (pager.getCurrentItem() == 2) dismiss();
                else pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * This runs however the dialog closes, so Skip and Finish both save "main_tutorial" and set
     * tutorialSeen.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Prefs.tutorialSeen = true;
        Prefs.prefs.edit().putBoolean("main_tutorial", true).apply();
    }

    /**
     * Builds a new page for each request: position 0 is the service demo, 1 is the feature demo,
     * and any other position is the phone demo.
     */
    public static class TutorialPagerAdapter extends FragmentPagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ServiceTutorialFragment();
                case 1:
                    return new FeatureTutorialFragment();
                default:
                    return new PhoneTutorialFragment();
            }
        }
    }
}
