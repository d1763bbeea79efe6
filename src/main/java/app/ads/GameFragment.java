/*
 * Runs the game screen, whose switches control the detector service, power saving, vibration and
 * flashlight, with extra music and hide buttons, and keeps each switch in line with the static
 * flags in Prefs. onCreateView finds the views, sets switches from the flags, routes every tap to
 * onClick and finishes with updateLockIcons. onClick flips a flag, writes it to Prefs.prefs and
 * asks listener to start, stop or update the service. Locked features go to listener.unlockFeature
 * and missing permissions to showPermissionRationale instead. statusReceiver applies flag changes
 * that are broadcast from elsewhere.
 */
package app.ads;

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
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

public class GameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Keeps the switches in step when the flags change elsewhere. It is registered in onCreate and
     * unregistered in onDestroy, so it only fires between those two calls.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action must be filtered out before the switch, because switching on a null
            // String throws NullPointerException; actions other than the three cases fall through
            // with no effect.
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    // The close broadcast only unchecks the switch and leaves Prefs.serviceOn as it
                    // is.
                    case "find.my.phone.by.clapping.close":
                        service.setChecked(false);
                        break;
                    // The vibration switch follows Prefs.vibrationOn, the same flag onClick and
                    // turnOnVibration write for it.
                    case "find.my.phone.by.clapping.vibration":
                        if (Prefs.vibrationOn) {
                            vibration.setChecked(true);
                        } else {
                            vibration.setChecked(false);
                        }
                        break;
                    case "find.my.phone.by.clapping.flashlight":
                        if (Prefs.flashOn) {
                            flashlight.setChecked(true);
                        } else {
                            flashlight.setChecked(false);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Assigned in onCreateView and read by onClick, statusReceiver, updateLockIcons and the turnOn
     * methods.
     */
    public SwitchCompat flashlight, vibration, safeEnergy, service;
    public ConstraintLayout vibrationLayout, flashlightLayout;
    /**
     * updateLockIcons only hides these; nothing in this class makes them visible again.
     */
    public ImageView iconLockVibration, iconLockFlashlight, iconLockMusic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game, container, false);
        ConstraintLayout buttonService = view.findViewById(R.id.buttonService);
        ConstraintLayout buttonMusic = view.findViewById(R.id.buttonMusic);
        ConstraintLayout buttonSafeEnergy = view.findViewById(R.id.buttonSafeEnergy);
        vibrationLayout = view.findViewById(R.id.buttonVibration);
        flashlightLayout = view.findViewById(R.id.buttonFlashlight);
        TextView buttonHide = view.findViewById(R.id.buttonHide);
        service = view.findViewById(R.id.switchService);
        safeEnergy = view.findViewById(R.id.switchSafeEnergy);
        vibration = view.findViewById(R.id.switchVibration);
        flashlight = view.findViewById(R.id.switchFlashlight);

        iconLockVibration = view.findViewById(R.id.iconLockVibration);
        iconLockFlashlight = view.findViewById(R.id.iconLockFlashlight);
        iconLockMusic = view.findViewById(R.id.iconLockMusic);

        // Switches are only ever set to checked here, and a false flag leaves whatever state the
        // inflated layout gives them. The service switch is not set from Prefs.serviceOn here;
        // only restoreServiceState, reached with argument 3, checks it.
        if (Prefs.flashOn) {
            flashlight.setChecked(true);
        }
        if (Prefs.vibrationOn) {
            vibration.setChecked(true);
        }
        // The safe-energy switch follows Prefs.powerSaveMode, which onClick persists as
        // "isPowerSafeMode".
        if (Prefs.powerSaveMode) {
            safeEnergy.setChecked(true);
        }

        // Each switch and its surrounding layout both go to onClick, where each pair shares one
        // case, so a tap on either one toggles the same feature.
        flashlight.setOnClickListener(this);
        vibration.setOnClickListener(this);
        safeEnergy.setOnClickListener(this);
        service.setOnClickListener(this);

        buttonMusic.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);
        flashlightLayout.setOnClickListener(this);

        buttonService.setOnClickListener(this);
        buttonSafeEnergy.setOnClickListener(this);
        buttonHide.setOnClickListener(this);

        // The int under "Game" picks an entry action: 0 pulses the flashlight button, 1 pulses the
        // vibration button, and 3 restores the service. A missing key gives -1, which, like 2 or
        // any other value, matches no case, so nothing extra runs.
        Bundle args = getArguments();
        if (args != null) {
            switch (args.getInt("Game", -1)) {
                case 0:
                    animateFlashlightButton();
                    break;
                case 1:
                    animateVibrationButton();
                    break;
                case 3:
                    restoreServiceState();
                    break;
            }
        }
        // Runs last so clickability reflects any change restoreServiceState made to
        // Prefs.serviceOn.
        updateLockIcons();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            // The anonymous IntentFilter's instance initializer adds two actions after the one
            // passed to the constructor, so the receiver gets exactly the three actions it
            // handles.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, new IntentFilter("find.my.phone.by.clapping.close") {{
                addAction("find.my.phone.by.clapping.flashlight");
                addAction("find.my.phone.by.clapping.vibration");
            }});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            // Passing the same receiver object removes the registration made in onCreate, pairing
            // one register with one unregister per fragment instance.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        // Every case except music increments AdManager.interstitialCounter first, even when the
        // tap only leads to an unlock or rationale request.
        switch (view.getId()) {
            case R.id.buttonService:
            case R.id.switchService:
                AdManager.interstitialCounter++;
                // Without the record-audio placement ready, the service state never changes and
                // 429 goes to showPermissionRationale instead.
                if (listener != null && listener.hasPermission("android.permission.RECORD_AUDIO")) {
                    // Prefs.serviceOn holds the current service-on state, persisted as "isOn". The
                    // switch shows the new state before the flag flips.
                    if (Prefs.serviceOn) {
                        MainActivity.analytics.logEvent("BTN_Game_Service_OFF", null);
                        service.setChecked(false);
                        if (listener != null) {
                            listener.stopDetectorService();
                        }
                    } else {
                        MainActivity.analytics.logEvent("BTN_Game_Service_ON", null);
                        service.setChecked(true);
                        if (listener != null) {
                            listener.startDetectorService();
                        }
                    }
                    // Flipped after the start or stop call, so the branch above acts on the old
                    // value. Example: false leads to startDetectorService, then the flag becomes
                    // true and "isOn" is written true with apply.
                    Prefs.serviceOn = !Prefs.serviceOn;
                    Prefs.prefs.edit().putBoolean("isOn", Prefs.serviceOn).apply();
                } else {
                    if (listener != null) {
                        listener.showPermissionRationale(429);
                    }
                }
                break;

            case R.id.buttonSafeEnergy:
            case R.id.switchSafeEnergy:
                AdManager.interstitialCounter++;
                // Power saving needs no unlock or permission. Each tap toggles the switch, the
                // flag and "isPowerSafeMode" together, and no service action is sent.
                if (Prefs.powerSaveMode) {
                    MainActivity.analytics.logEvent("BTN_Game_Energy_OFF", null);
                    safeEnergy.setChecked(false);
                } else {
                    MainActivity.analytics.logEvent("BTN_Game_Energy_ON", null);
                    safeEnergy.setChecked(true);
                }
                Prefs.powerSaveMode = !Prefs.powerSaveMode;
                Prefs.prefs.edit().putBoolean("isPowerSafeMode", Prefs.powerSaveMode).apply();
                break;

            case R.id.buttonHide:
                AdManager.interstitialCounter++;
                MainActivity.analytics.logEvent("BTN_Game_Hide", null);
                // Launches the home screen as a new task, which sends the app to the background
                // without finishing this fragment or changing any flag.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.buttonMusic:
                // Music is the only case that leaves AdManager.interstitialCounter alone. Its
                // analytics event is logged before the unlock check, so locked taps are logged
                // too.
                MainActivity.analytics.logEvent("BTN_Game_Music", null);
                // While music is locked, the tap asks for OPEN_MUSIC; once Prefs.openSound is set
                // it goes to showMusicChooser.
                if (!Prefs.openSound) {
                    if (listener != null) {
                        listener.unlockFeature(AdManager.Feature.OPEN_MUSIC);
                    }
                } else {
                    if (listener != null) {
                        listener.showMusicChooser();
                    }
                }
                break;

            case R.id.buttonVibration:
            case R.id.switchVibration:
                AdManager.interstitialCounter++;
                // Until Prefs.openVibration is set, a tap only asks to unlock OPEN_VIBRATION and
                // no vibration state changes. Once unlocked, turning off happens inline and
                // turning on goes through turnOnVibration, so both directions write
                // "isVibrationOn" and send the update action.
                if (!Prefs.openVibration) {
                    if (listener != null) {
                        listener.unlockFeature(AdManager.Feature.OPEN_VIBRATION);
                    }
                } else {
                    if (Prefs.vibrationOn) {
                        MainActivity.analytics.logEvent("BTN_Game_Vibration_OFF", null);
                        vibration.setChecked(false);
                        // The memory flag and the stored value change before the update action is
                        // sent, so anything reading Prefs after that action sees the new value.
                        Prefs.vibrationOn = false;
                        Prefs.prefs.edit().putBoolean("isVibrationOn", false).apply();
                        if (listener != null) {
                            listener.sendServiceAction("find.my.phone.by.clapping.service.update");    // trigger service update
                        }
                    } else {
                        MainActivity.analytics.logEvent("BTN_Game_Vibration_ON", null);
                        turnOnVibration();
                    }
                }
                break;

            case R.id.switchFlashlight:
            case R.id.buttonFlashlight:
                AdManager.interstitialCounter++;
                // Two gates apply in order: the unlock first, then camera permission. With both
                // met, Prefs.flashOn picks off or on, in the same way as the vibration case but
                // with "isFlashlightOn".
                if (!Prefs.openFlashlight) {
                    if (listener != null) {
                        listener.unlockFeature(AdManager.Feature.OPEN_FLASHLIGHT);
                    }
                } else {
                    // Flashlight needs both the unlock and the camera placement; otherwise 431
                    // goes to showPermissionRationale.
                    if (listener != null && listener.hasPermission("android.permission.CAMERA")) {
                        if (Prefs.flashOn) {
                            MainActivity.analytics.logEvent("BTN_Game_Flashlight_OFF", null);
                            flashlight.setChecked(false);
                            Prefs.flashOn = false;
                            Prefs.prefs.edit().putBoolean("isFlashlightOn", false).apply();
                            if (listener != null) {
                                listener.sendServiceAction("find.my.phone.by.clapping.service.update");
                            }
                        } else {
                            MainActivity.analytics.logEvent("BTN_Game_Flashlight_ON", null);
                            turnOnFlashlight();
                        }
                    } else {
                        if (listener != null) {
                            listener.showPermissionRationale(431);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void turnOnFlashlight() {
        // Sets the switch, the memory flag and "isFlashlightOn" before sending the update action.
        // It checks neither Prefs.openFlashlight nor camera permission itself; onClick checks both
        // before calling it.
        flashlight.setChecked(true);
        Prefs.flashOn = true;
        Prefs.prefs.edit().putBoolean("isFlashlightOn", true).apply();
        if (listener != null) {
            listener.sendServiceAction("find.my.phone.by.clapping.service.update");    // trigger service update
        }
    }

    @Override
    public void turnOnVibration() {
        // Checks no unlock flag itself; onClick only reaches it when Prefs.openVibration is true
        // and vibration is off.
        vibration.setChecked(true);
        Prefs.vibrationOn = true;
        Prefs.prefs.edit().putBoolean("isVibrationOn", true).apply();
        if (listener != null) {
            listener.sendServiceAction("find.my.phone.by.clapping.service.update");    // trigger service update
        }
    }

    @Override
    public void updateLockIcons() {
        if (Prefs.openSound) {
            iconLockMusic.setVisibility(View.GONE);

        }
        if (Prefs.openVibration) {
            iconLockVibration.setVisibility(View.GONE);
            // Switch clickability follows the gates in onClick: vibration needs its unlock,
            // flashlight needs its unlock and camera permission, and the service needs
            // record-audio permission. Only the switches lose clickability; their layouts stay
            // clickable, so taps there still reach onClick's unlock and rationale paths.
            vibration.setClickable(true);
        } else {
            vibration.setClickable(false);
        }
        if (Prefs.openFlashlight) {
            iconLockFlashlight.setVisibility(View.GONE);
            if (listener != null && listener.hasPermission("android.permission.CAMERA")) {
                flashlight.setClickable(true);
            } else {
                flashlight.setClickable(false);
            }
        } else {
            flashlight.setClickable(false);
        }
        if (listener != null && listener.hasPermission("android.permission.RECORD_AUDIO")) {
            service.setClickable(true);
        } else {
            service.setClickable(false);
        }
    }

    /**
     * Prefs.serviceOn true means the service was on. It restarts via startDetectorService if record
     * audio is ready; otherwise the flag is cleared in memory only, not in "isOn", and 429 is
     * passed. A null listener changes nothing.
     */
    public void restoreServiceState() {
        if (Prefs.serviceOn) {
            if (listener != null) {
                if (listener.hasPermission("android.permission.RECORD_AUDIO")) {
                    listener.startDetectorService();
                    service.setChecked(true);
                } else {
                    Prefs.serviceOn = false;
                    listener.showPermissionRationale(429);
                }
            }
        }
    }

    @Override
    public void animateFlashlightButton() {
        // Loads accent_scale afresh on each call and plays it on the whole flashlight layout;
        // onCreateView calls it when the "Game" argument is 0.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.accent_scale);
        flashlightLayout.startAnimation(animation);
    }

    @Override
    public void animateVibrationButton() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.accent_scale);
        vibrationLayout.startAnimation(animation);
    }
}
