/*
 * Holds app-wide settings and runtime flags as static fields that every importing class reads and
 * writes directly, with prefs as the backing SharedPreferences store. resetDefaults turns every
 * "open" flag and every per-item flag on and saves them in one apply call, so prefs must be
 * assigned before it runs.
 */
package app.ads;

import android.content.SharedPreferences;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

public class Prefs {

    public static SharedPreferences prefs;
    public static boolean doubleClap, vibrationOn, openSound, listening = true, serviceOn, powerSaveMode, tutorialSeen, openVibration, openFlashlight;
    public static boolean flashOn, openTheme, adShowing, isPremium;
    /**
     * themeResIds holds four style resources, so an index into it must lie in 0 to 3; the other
     * ints here start at zero.
     */
    public static int ratingCount, currentMusic, themeIndex, currentFlashlight, currentVibration, themeResIds[] = {R.style.Theme0, R.style.Theme1, R.style.Theme2, R.style.Theme3};
    /**
     * Nine sound slots, with only the first two on at start; resetDefaults replaces the array with
     * an all-true one.
     */
    public static boolean[] soundFlags = {true, true, false, false, false, false, false, false, false};
    public static boolean[] vibrationFlags = {true, false, false};
    public static boolean[] flashlightFlags = {true, false, false};
    public static MainActivity.PendingAction pendingAction = MainActivity.PendingAction.NONE;
    public static long userMusicId;



    public static void resetDefaults(){
        openSound = true;
        openTheme = true;
        openVibration = true;
        openFlashlight = true;
        soundFlags = new boolean[]{true, true, true, true, true, true, true, true, true};
        vibrationFlags = new boolean[]{true, true, true};
        flashlightFlags = new boolean[]{true, true, true};
        // Only soundFlags indexes 2 to 8 and indexes 1 and 2 of the vibration and flashlight
        // arrays are written here; sound slots 0 and 1 and slot 0 of the others are not saved by
        // this call.
        prefs.edit().putBoolean("OpenSound", openSound).putBoolean("OpenTheme", openTheme).putBoolean("OpenVibration", openVibration)
                .putBoolean("OpenFlashlight", openFlashlight).putBoolean("OpenSound2", soundFlags[2]).putBoolean("OpenSound3", soundFlags[3])
                .putBoolean("OpenSound4", soundFlags[4]).putBoolean("OpenSound5", soundFlags[5]).putBoolean("OpenSound6", soundFlags[6])
                .putBoolean("OpenSound7", soundFlags[7]).putBoolean("OpenSound8", soundFlags[8]).putBoolean("OpenVibration1", vibrationFlags[1])
                .putBoolean("OpenVibration2", vibrationFlags[2]).putBoolean("OpenFlashlight1", flashlightFlags[1])
                .putBoolean("OpenFlashlight2", flashlightFlags[2]).apply();
    }


}
