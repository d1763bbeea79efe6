/*
 * When a fragment tagged Game, Settings or Store is found, a navigation tap calls
 * MainActivity.showTutorial; otherwise it runs the activity's onBackPressed.
 */
package app.ads;

import android.view.View;

import find.my.phone.by.clapping.MainActivity;

public class NavigationClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public NavigationClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.findFragmentByTags("Game", "Settings", "Store") != null) {
            MainActivity.showTutorial(activity);
        } else {
            activity.onBackPressed();
        }
    }
}
