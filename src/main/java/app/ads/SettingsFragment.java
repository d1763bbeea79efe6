/*
 * Mirrors feature flags held in Prefs into the settings screen's switches, lock icons and chooser
 * panels, and writes the user's taps back to Prefs and SharedPreferences. onAttach binds the
 * hosting context as both listener and host, and onCreate registers a local broadcast receiver
 * that reruns the enable or disable methods when other code changes the flashlight or vibration
 * flag. onCreateView finds every view, applies the saved flags and then calls refreshState to
 * apply lock and permission state. onClick sends every tap through one switch on the view id: it
 * bumps AdManager.interstitialCounter for most actions, logs an analytics event, and hands
 * choosers, unlocking, permissions and service updates to the listener or host. The enable,
 * disable and refresh methods touch views, so they need onCreateView to have run first.
 */
package app.ads;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.TransitionManager;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

/**
 * Settings screen. The host context must implement both SettingsListener and ScreenHost, because
 * onAttach casts it to each. Every toggle here keeps a Prefs flag, its SharedPreferences key and a
 * switch in step.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Points at the same context object as host, because onAttach casts that one context to both
     * interfaces; every call through either field is null-checked.
     */
    public SettingsListener listener;
    public ScreenHost host;

    /**
     * Root handed to TransitionManager.beginDelayedTransition, so showing or hiding a chooser
     * panel anywhere inside it is animated.
     */
    public LinearLayout container;

    public ConstraintLayout musicChoosePanel;
    public ConstraintLayout volumePanel;
    public SeekBar volumeSeekBar;
    /**
     * Source of the STREAM_MUSIC range and level that refreshState copies onto volumeSeekBar.
     */
    public AudioManager audioManager;

    public ConstraintLayout vibrationChoosePanel;
    public TextView vibrationChooseText;
    public SwitchCompat vibrationSwitch;
    public ImageView vibrationLockIcon;

    public ConstraintLayout flashlightChoosePanel;
    public TextView flashlightChooseText;
    public SwitchCompat flashlightSwitch;
    public ImageView flashlightLockIcon;

    public TextView musicChooseText;
    public SwitchCompat musicSwitch;
    public ImageView musicLockIcon;

    public ConstraintLayout vibrationButton;
    public ConstraintLayout flashlightButton;
    /**
     * Only onCreateView and onClick set this switch; refreshState leaves it alone.
     */
    public SwitchCompat powerSafeSwitch;
    public SwitchCompat doubleClapSwitch;
    public ImageView themeLockIcon;

    /**
     * Looks up a string resource by its name at runtime. Resources.getIdentifier returns 0 when no
     * resource has that name. When getContext() returns null, the literal package name is used instead.
     */
    public final int getStringResId(String name) {
        // Callers pass the result straight to TextView.setText, with names built from a prefix
        // plus a Prefs index.
        return getResources().getIdentifier(
                name,
                "string",
                getContext() != null ? getContext().getPackageName() : "find.my.phone.by.clapping"
        );
    }

    /**
     * Reads the current Prefs flags rather than any intent extra, so a sender must update
     * Prefs.flashOn or Prefs.vibrationOn before broadcasting. Vibration state lives in
     * Prefs.vibrationOn, which is persisted as "isVibrationOn".
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check is needed because a switch on a null String throws
            // NullPointerException.
            String action = intent.getAction();
            if (action != null)
                switch (action) {
                    case "find.my.phone.by.clapping.flashlight":
                        // For example, a sender that sets Prefs.flashOn to false and then
                        // broadcasts the flashlight action makes this fragment uncheck the switch,
                        // hide the panel and save false again.
                        if (Prefs.flashOn)
                            enableFlashlight();
                        else disableFlashlight();
                        break;
                    case "find.my.phone.by.clapping.vibration":
                        if (Prefs.vibrationOn)
                            enableVibration();
                        else disableVibration();
                        break;
                }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy(), so the two calls must stay paired.
        // LocalBroadcastManager delivers only within this process.
        if (getContext() != null && actionReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, new IntentFilter() {{
                // These action strings must match the case labels in actionReceiver; an action
                // added here without a case is received and then ignored.
                addAction("find.my.phone.by.clapping.flashlight");
                addAction("find.my.phone.by.clapping.vibration");
            }});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must use the same receiver instance that was registered in onCreate().
        if (getContext() != null && actionReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // audioManager stays null when getActivity() returns null, and refreshState checks for that before
        // touching the volume bar.
        if (getActivity() != null)
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // The field needs "this." because the container parameter of this method shadows it.
        this.container = view.findViewById(R.id.container);

        ConstraintLayout musicButton =
                view.findViewById(R.id.buttonMusic);
        musicLockIcon =
                view.findViewById(R.id.iconLockMusic);
        musicChoosePanel =
                view.findViewById(R.id.panelChooseMusic);
        volumePanel =
                view.findViewById(R.id.panelVolume);
        musicSwitch =
                view.findViewById(R.id.switchMusic);
        musicChooseText =
                view.findViewById(R.id.textChooseMusic2);
        volumeSeekBar =
                view.findViewById(R.id.seekBarVolume);

        vibrationButton =
                view.findViewById(R.id.buttonVibration);
        vibrationSwitch =
                view.findViewById(R.id.switchVibration);
        vibrationLockIcon =
                view.findViewById(R.id.iconLockVibration);
        vibrationChoosePanel =
                view.findViewById(R.id.panelChooseVibration);
        vibrationChooseText =
                view.findViewById(R.id.textChooseVibration2);

        flashlightButton =
                view.findViewById(R.id.buttonFlashlight);
        flashlightLockIcon =
                view.findViewById(R.id.iconLockFlashlight);
        flashlightSwitch =
                view.findViewById(R.id.switchFlashlight);
        flashlightChoosePanel =
                view.findViewById(R.id.panelChooseFlashlight);
        flashlightChooseText =
                view.findViewById(R.id.textChooseFlashlight2);
        ConstraintLayout buttonSafeEnergy =
                view.findViewById(R.id.buttonSafeEnergy);
        powerSafeSwitch =
                view.findViewById(R.id.switchSafeEnergy);
        ConstraintLayout buttonDoubleClap =
                view.findViewById(R.id.buttonDoubleClap);
        doubleClapSwitch =
                view.findViewById(R.id.switchDoubleClap);
        ConstraintLayout buttonTheme =
                view.findViewById(R.id.buttonTheme);
        themeLockIcon =
                view.findViewById(R.id.iconLockTheme);

        ConstraintLayout buttonRate =
                view.findViewById(R.id.buttonRate);
        ConstraintLayout buttonMoreGames =
                view.findViewById(R.id.buttonMoreGames);
        TextView textPrivacyPolicy =
                view.findViewById(R.id.textPrivacyPolicy);
        TextView textAppVersion =
                view.findViewById(R.id.textAppVersion);
        // Joins the two string resources with a single space between them.
        textAppVersion.setText(String.format("%s %s",
                getString(R.string.Settings_Version),
                getString(R.string.appVersion)));

        // Only true flags are acted on; a false flag leaves the switch and panel as the layout
        // defines them. Calling enableFlashlight or enableVibration also shows the panel and sets
        // its label, and writes the same true value back to SharedPreferences.
        if (Prefs.flashOn)
            enableFlashlight();
        if (Prefs.vibrationOn)
            enableVibration();
        if (Prefs.powerSaveMode)
            powerSafeSwitch.setChecked(true);
        if (Prefs.doubleClap)
            doubleClapSwitch.setChecked(true);

        {
            // Every view here sends taps to onClick, except the seek bar, which gets its own
            // VolumeSeekBarListener built with this fragment.
            musicButton.setOnClickListener(this);
            musicChoosePanel.setOnClickListener(this);
            volumePanel.setOnClickListener(this);
            musicSwitch.setOnClickListener(this);
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

            view.requestFocus();
            vibrationButton.setOnClickListener(this);
            vibrationSwitch.setOnClickListener(this);
            vibrationChoosePanel.setOnClickListener(this);

            flashlightButton.setOnClickListener(this);
            flashlightSwitch.setOnClickListener(this);
            flashlightChoosePanel.setOnClickListener(this);

            buttonSafeEnergy.setOnClickListener(this);
            powerSafeSwitch.setOnClickListener(this);
            buttonDoubleClap.setOnClickListener(this);
            doubleClapSwitch.setOnClickListener(this);
            buttonTheme.setOnClickListener(this);
            buttonRate.setOnClickListener(this);
            buttonMoreGames.setOnClickListener(this);
            textPrivacyPolicy.setOnClickListener(this);
        }

        // Runs after the saved flags are applied, so it can override them. For example, with
        // Prefs.flashOn and Prefs.openFlashlight true but no CAMERA permission, enableFlashlight
        // makes the switch clickable and refreshState then makes it unclickable again.
        refreshState();

        return view;
    }

    /**
     * Plays the accent_scale animation on the vibration row; it needs vibrationButton, so it only
     * works once onCreateView has run.
     */
    @Override
    public void animateVibrationButton() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.accent_scale);
        vibrationButton.startAnimation(animation);
    }

    @Override
    public void animateFlashlightButton() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.accent_scale);
        flashlightButton.startAnimation(animation);
    }

    /**
     * Touches views, so it needs onCreateView to have run first. The label name comes from
     * Prefs.currentVibration; for example, mode 2 resolves "Settings_Mode2".
     */
    @Override
    public void enableVibration() {
        vibrationSwitch.setChecked(true);
        vibrationChooseText.setText(
                getStringResId("Settings_Mode" + Prefs.currentVibration));

        Prefs.vibrationOn = true;
        Prefs.prefs.edit().putBoolean("isVibrationOn", Prefs.vibrationOn).apply();

        // beginDelayedTransition must come before the visibility change so the change is captured
        // and animated; a null transition uses the default one.
        TransitionManager.beginDelayedTransition(container, null);
        vibrationChoosePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves vibrationChooseText unchanged; enableVibration sets the label again when the panel is
     * shown.
     */
    public final void disableVibration() {
        vibrationSwitch.setChecked(false);

        Prefs.vibrationOn = false;
        Prefs.prefs.edit().putBoolean("isVibrationOn", Prefs.vibrationOn).apply();

        TransitionManager.beginDelayedTransition(container, null);
        vibrationChoosePanel.setVisibility(View.GONE);
    }

    @Override
    public void enableFlashlight() {
        // Makes the switch clickable whatever the permission state; a later refreshState makes it
        // unclickable again if CAMERA is not granted.
        if (!flashlightSwitch.isClickable())
            flashlightSwitch.setClickable(true);
        flashlightSwitch.setChecked(true);
        TransitionManager.beginDelayedTransition(container, null);
        flashlightChoosePanel.setVisibility(View.VISIBLE);
        // With a Prefs.currentFlashlight of 1, the label resolves "Settings_Mode1".
        flashlightChooseText.setText(
                getStringResId("Settings_Mode" + Prefs.currentFlashlight));

        Prefs.flashOn = true;
        Prefs.prefs.edit().putBoolean("isFlashlightOn", Prefs.flashOn).apply();
    }

    public final void disableFlashlight() {
        flashlightSwitch.setChecked(false);

        TransitionManager.beginDelayedTransition(container, null);
        flashlightChoosePanel.setVisibility(View.GONE);

        Prefs.flashOn = false;
        Prefs.prefs.edit().putBoolean("isFlashlightOn", Prefs.flashOn).apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDoubleClap:
            case R.id.switchDoubleClap:
                // The switch and log use the old flag before it flips. For example, with
                // doubleClap false the switch is checked, "ON" is logged, and true is saved under
                // "isDoubleClap". Unlike the vibration and flashlight branches, this one sends no
                // service update.
                AdManager.interstitialCounter++;
                if (Prefs.doubleClap) {
                    doubleClapSwitch.setChecked(false);
                    MainActivity.analytics.logEvent("BTN_Settings_DoubleClapOFF", null);
                } else {
                    doubleClapSwitch.setChecked(true);
                    MainActivity.analytics.logEvent("BTN_Settings_DoubleClapON", null);
                }
                Prefs.doubleClap = !Prefs.doubleClap;
                Prefs.prefs.edit().putBoolean("isDoubleClap", Prefs.doubleClap).apply();
                break;
            case R.id.buttonFlashlight:
            case R.id.switchFlashlight:
                // Counter increments per tap: locked adds 1, missing permission adds 1, and a
                // successful toggle adds 2.
                AdManager.interstitialCounter++;
                // Three outcomes. If the feature is locked, the host is asked to unlock it. If it
                // is unlocked but hasPermission(CAMERA) is false, showPermissionRationale(431) is
                // called. Otherwise the flashlight toggles, the counter gets a second increment,
                // and the host is told to update the service.
                if (Prefs.openFlashlight) {
                    if (host != null && host.hasPermission(Manifest.permission.CAMERA)) {
                        AdManager.interstitialCounter++;
                        if (Prefs.flashOn) {
                            MainActivity.analytics.logEvent("BTN_Settings_FlashlightOFF", null);
                            disableFlashlight();
                        } else {
                            MainActivity.analytics.logEvent("BTN_Settings_FlashlightON", null);
                            enableFlashlight();
                        }
                        if (host != null)
                            host.sendServiceAction("find.my.phone.by.clapping.service.update");
                    } else if (host != null)
                        host.showPermissionRationale(431);
                } else if (host != null)
                    host.unlockFeature(AdManager.Feature.OPEN_FLASHLIGHT);
                break;
            case R.id.buttonMoreGames:
                MainActivity.analytics.logEvent("BTN_Settings_MoreApps", null);
                AdManager.interstitialCounter++;
                // Opens the link stored in the GoogleConsoleLink string resource with ACTION_VIEW,
                // so whichever app handles that URI takes over.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.GoogleConsoleLink)));
                startActivity(intent);
                break;
            // Acts only while sound is locked, by asking the host to unlock it. Picking a sound
            // goes through panelChooseMusic, and switchMusic has no case here, so taps on the
            // music switch do nothing in this method.
            case R.id.buttonMusic:
                MainActivity.analytics.logEvent("BTN_Settings_Music", null);
                if (!Prefs.openSound) {
                    if (host != null)
                        host.unlockFeature(AdManager.Feature.OPEN_MUSIC);
                }
                break;
            case R.id.buttonRate:
                // The rate dialog is shown by the host; this branch only counts and logs the tap.
                AdManager.interstitialCounter++;
                MainActivity.analytics.logEvent("BTN_Settings_Rate", null);
                if (host != null)
                    host.showRateDialog();
                break;
            case R.id.buttonSafeEnergy:
            case R.id.switchSafeEnergy:
                AdManager.interstitialCounter++;
                // The power-save switch is backed by Prefs.powerSaveMode, which is stored under
                // "isPowerSafeMode".
                if (Prefs.powerSaveMode) {
                    powerSafeSwitch.setChecked(false);
                    MainActivity.analytics.logEvent("BTN_Settings_EnergyOFF", null);
                } else {
                    powerSafeSwitch.setChecked(true);
                    MainActivity.analytics.logEvent("BTN_Settings_EnergyON", null);
                }
                // Flips the flag after the switch is set from the old value, the same order as the
                // double-clap branch.
                Prefs.powerSaveMode = !Prefs.powerSaveMode;
                Prefs.prefs.edit().putBoolean("isPowerSafeMode", Prefs.powerSaveMode).apply();
                break;
            // Unlike most branches, theme taps do not touch AdManager.interstitialCounter.
            case R.id.buttonTheme:
                MainActivity.analytics.logEvent("BTN_Settings_Theme", null);
                if (Prefs.openTheme) {
                    if (listener != null)
                        listener.showThemeChooser();
                } else if (host != null)
                    host.unlockFeature(AdManager.Feature.OPEN_THEMES);
                break;
            case R.id.buttonVibration:
            case R.id.switchVibration:
                // The counter is incremented only when vibration is unlocked, whereas the
                // flashlight branch increments it before checking its lock.
                if (Prefs.openVibration) {
                    AdManager.interstitialCounter++;
                    if (Prefs.vibrationOn) {
                        MainActivity.analytics.logEvent("BTN_Settings_VibrationOFF", null);
                        disableVibration();
                    } else {
                        MainActivity.analytics.logEvent("BTN_Settings_VibrationON", null);
                        enableVibration();
                    }
                    // Toggling vibration or flashlight is the only change that asks the host to
                    // send the service update action.
                    if (host != null)
                        host.sendServiceAction("find.my.phone.by.clapping.service.update");
                } else if (host != null)
                    host.unlockFeature(AdManager.Feature.OPEN_VIBRATION);
                break;
            // None of the three chooser panels increments the counter; flashlight and vibration
            // choosers go to listener, while the music chooser goes to host.
            case R.id.panelChooseFlashlight:
                MainActivity.analytics.logEvent("BTN_Settings_ChooseFlashlight", null);
                if (listener != null)
                    listener.showFlashlightChooser();
                break;
            case R.id.panelChooseMusic:
                MainActivity.analytics.logEvent("BTN_Settings_ChooseMusic", null);
                if (host != null)
                    host.showMusicChooser();
                break;
            case R.id.panelChooseVibration:
                MainActivity.analytics.logEvent("BTN_Settings_ChooseVibration", null);
                if (listener != null)
                    listener.showVibrationChooser();
                break;
            case R.id.textPrivacyPolicy:
                AdManager.interstitialCounter++;
                MainActivity.analytics.logEvent("BTN_Settings_Privacy", null);
                if (listener != null)
                    listener.showPrivacyPolicy();
                break;
        }
    }

    @Override
    public void refreshState() {
        {
            if (Prefs.openSound) {
                musicLockIcon.setVisibility(View.GONE);
                // The music switch only reflects the unlocked state and stays unclickable in both
                // branches; it is set checked here but never unchecked.
                musicSwitch.setChecked(true);
                musicSwitch.setClickable(false);

                musicChoosePanel.setVisibility(View.VISIBLE);
                volumePanel.setVisibility(View.VISIBLE);
                // Sound 7 means the user's own sound and has a fixed label. Any other value
                // maps by name; for example, 3 resolves "sound3".
                if (Prefs.currentMusic != 7)
                    musicChooseText.setText(
                            getStringResId("sound" + Prefs.currentMusic));
                else
                    musicChooseText.setText(R.string.sound_your);
                if (audioManager != null) {
                    // The bar mirrors the system music stream. For example, with a maximum of 15
                    // and a current level of 7, it shows 7 of 15, and each key press moves it by
                    // one volume step.
                    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekBar.setKeyProgressIncrement(1);
                    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            } else musicSwitch.setClickable(false);

            if (Prefs.openVibration) {
                vibrationLockIcon.setVisibility(View.GONE);

                vibrationSwitch.setClickable(true);
                // The label is refreshed even when vibration is off; whether the panel is visible
                // is decided by enableVibration and disableVibration.
                vibrationChooseText.setText(
                        getStringResId("Settings_Mode" + Prefs.currentVibration));
            } else vibrationSwitch.setClickable(false);

            if (Prefs.openFlashlight) {
                flashlightLockIcon.setVisibility(View.GONE);

                // The flashlight switch is clickable only when the feature is unlocked and
                // hasPermission(CAMERA) is true.
                if (host != null && host.hasPermission(Manifest.permission.CAMERA)) {
                    flashlightSwitch.setClickable(true);
                    flashlightChooseText.setText(
                            getStringResId("Settings_Mode" + Prefs.currentFlashlight));
                } else flashlightSwitch.setClickable(false);
            } else flashlightSwitch.setClickable(false);

            // Unlocking themes only hides the icon; what a theme tap does is decided in onClick
            // from Prefs.openTheme.
            if (Prefs.openTheme) {
                themeLockIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both casts use the same context, so a context that implements only one of the two interfaces
     * still fails with a ClassCastException carrying its toString.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SettingsListener) context;
            host = (ScreenHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Covers the flashlight, theme and vibration choosers and the privacy policy; the music
     * chooser, unlocking, permission checks, rating and service actions go through ScreenHost
     * instead.
     */
    public interface SettingsListener {
        void showFlashlightChooser();

        void showThemeChooser();

        void showPrivacyPolicy();

        void showVibrationChooser();
    }
}
