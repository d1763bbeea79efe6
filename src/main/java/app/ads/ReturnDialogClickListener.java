/*
 * Calls the activity's requestStoragePermission when a dialog button it is attached to is pressed,
 * whichever button that was.
 */
package app.ads;

import android.content.DialogInterface;

import find.my.phone.by.clapping.MainActivity;

public class ReturnDialogClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ReturnDialogClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestStoragePermission();
    }
}
