/*
 * When any dialog button is pressed, opens the app's settings through the activity and then shows
 * a long toast with the permission_storage_rule text.
 */
package app.ads;

import android.content.DialogInterface;
import android.widget.Toast;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

public class StoragePermissionDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public StoragePermissionDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface s, int w) {
        activity.openAppSettings();

        // show toast
        Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.permission_storage_rule), Toast.LENGTH_LONG).show();
    }
}
