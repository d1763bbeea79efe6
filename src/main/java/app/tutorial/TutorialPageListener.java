/*
 * Updates the tutorial's buttons when the pager selects a page; the two scroll callbacks do
 * nothing.
 */
package app.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import find.my.phone.by.clapping.R;

public class TutorialPageListener implements ViewPager.OnPageChangeListener {

    public final TutorialFragment tutorial;

    public TutorialPageListener(TutorialFragment tutorial){
        this.tutorial = tutorial;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * On the last page, index 2, Skip is hidden and Next reads Finish. Going back to an earlier
     * page restores both, because the same two buttons are reused.
     */
    @Override
    public void onPageSelected(int i) {
        // selected page
        if (i==2) {
            tutorial.skipButton.setVisibility(View.GONE);
            tutorial.nextButton.setText(R.string.Tutor_Finish);
        }else {
            tutorial.skipButton.setVisibility(View.VISIBLE);
            tutorial.nextButton.setText(R.string.Tutor_Next);
        }
    }

}
