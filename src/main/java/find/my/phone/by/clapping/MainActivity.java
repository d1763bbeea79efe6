/*
 * Runs the app's main window: onCreate copies saved preferences into the static Prefs fields,
 * creates the billing manager and the AdManager, and then opens either the privacy dialog or the
 * game screen. Taps on the bottom bar, the back key and the choosers opened from settings screens
 * all ask the AdManager for a screen by tag, and the activity answers through its callbacks
 * (showScreen, onGiveRewardAfterVideoAds, onAdsUnlocked, onReset). Permission requests use codes
 * 429, 430 and 431. Their results open screens, start ServiceDetector, or save refusal flags that
 * decide which rationale dialog comes next. Work that must survive a recreate is queued in
 * Prefs.pendingAction and run in onPostResume.
 */
package find.my.phone.by.clapping;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.c.b.a.h.a.cf;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdManager;
import app.ads.BaseFragment;
import app.ads.ConfirmDialogClickListener;
import app.ads.GameFragment;
import app.ads.InformationDialogFragment;
import app.ads.MainDelayTimer;
import app.ads.NavigationClickListener;
import app.ads.Prefs;
import app.ads.PurchaseUpdateListener;
import app.ads.RatingDialog;
import app.ads.ReturnDialogClickListener;
import app.ads.ScreenHost;
import app.ads.SettingsFragment;
import app.ads.SkinsFragment;
import app.ads.SoundPlayer;
import app.ads.StoragePermissionDialogListener;
import app.ads.StoreFragment;
import app.privacy.PrivacyFragment;
import app.purchase.BillingManager;
import app.purchase.BillingProvider;
import app.purchase.PurchaseHandler;
import app.purchase.QuerySkuDetailsTask;
import app.purchase.SkuCatalog;
import app.selection.BaseChoiceFragment;
import app.selection.ChooseMusicFragment;
import app.selection.FlashlightFragment;
import app.selection.MusicFragment;
import app.selection.VibrationPickerFragment;
import app.tutorial.TutorialFragment;
import find.my.phone.by.clapping.vipdialog.SaleOkDialog;
import find.my.phone.by.clapping.vipdialog.SaleVipDialog;
import find.my.phone.by.clapping.vipdialog.SaleVipFirstDialog;

import find.my.phone.by.clapping.service.ServiceDetector;

import java.util.List;

/**
 * A single activity hosts every screen in R.id.layout and tells the screens apart by tag ("Game",
 * "Settings", "Store", "Music", ...). Screens are requested by tag through
 * navigator.showInterstitial. showScreen builds the fragment for each of those tags.
 */
public class MainActivity extends AppCompatActivity implements BillingProvider, AdManager.AdCallback,
        PrivacyFragment.PrivacyFragmentListener, PurchaseHandler.PurchaseListener,
        MusicFragment.CustomSoundListener, SettingsFragment.SettingsListener,
        SkinsFragment.SkinSelectionListener, SaleVipFirstDialog.VipDialogListener,
        ScreenHost {

    /**
     * Static, and assigned only in onCreate, so every handler that logs an event depends on
     * onCreate having run on some instance first.
     */
    public static FirebaseAnalytics analytics;

    /**
     * Created by initBilling in each onCreate and destroyed in onDestroy. The Store screen is
     * handed this activity as billing provider only once setupResponse is above -1. Otherwise
     * onReset does it later.
     */
    public BillingManager billing;
    /**
     * Built with this activity for both constructor arguments. Almost every screen change goes
     * through its showInterstitial, and lastEventName is overwritten with the tag of each screen
     * this class opens.
     */
    public AdManager navigator;
    /**
     * Looked up in onCreate. showGame and handlePendingAction change its selection, with or
     * without navItemListener attached, depending on whether the change should request a screen.
     */
    public BottomNavigationView bottomNav;
    /**
     * Null-checked before every setText, unlike backButton, which is used without a check once
     * onCreate has found it.
     */
    public TextView titleView;
    public ImageView backButton;

    /**
     * Game and Settings are requested only when no visible fragment has that tag. Store instead
     * compares the bar's current selection with the tapped item, so tapping the store tab again
     * does nothing. Returning true lets the bar mark the item as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home: {
                    // findFragmentByTags ignores fragments that are not visible, so a Game
                    // fragment that is added but hidden still counts as absent, and the screen is
                    // requested again.
                    GameFragment f = (GameFragment) findFragmentByTags("Game");
                    if (f == null) {
                        analytics.logEvent("BTN_Main_Game", null);
                        navigator.showInterstitial("Game");
                    }
                    return true;
                }
                case R.id.navigation_settings: {
                    SettingsFragment f = (SettingsFragment) findFragmentByTags("Settings");
                    if (f == null) {
                        analytics.logEvent("BTN_Main_Settings", null);
                        navigator.showInterstitial("Settings");
                    }
                    return true;
                }
                case R.id.navigation_store: {
                    // While this callback runs, getSelectedItemId still reports the previously
                    // selected tab, so the ids differ only when the user moves from another tab.
                    if (bottomNav.getSelectedItemId() != item.getItemId()) {
                        analytics.logEvent("BTN_Main_Store", null);
                        navigator.showInterstitial("Store");
                    }
                    return true;
                }
            }
            // Any other menu id returns false, so the bar does not select that item.
            return false;
        }
    };

    /**
     * Passes false as the first-show flag, which selects the reopened form of the privacy dialog
     * rather than the startup form from onCreate.
     */
    @Override
    public void showPrivacyPolicy() {
        showPrivacy(false);
    }

    /**
     * Cancelling the sale offer needs no action from this activity.
     */
    @Override
    public void onCancelSale() {
    }

    /**
     * In showScreen the "SaleVipFirst" tag builds no fragment. It only calls restoreServiceState
     * on a visible game screen.
     */
    @Override
    public void onSaleDismissed() {
        navigator.showInterstitial("SaleVipFirst");
    }

    /**
     * Screens are checked in a fixed order (Music, UserMusic, Flashlight, Vibration, Skins,
     * Privacy), and the first visible one decides where back goes. Only when none matches does
     * super.onBackPressed run. Because showFragment keeps no back stack, that default handling
     * does not return to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fManager = getSupportFragmentManager();
        MusicFragment musicFragment = (MusicFragment) fManager.findFragmentByTag("Music");
        Fragment someFragment = null;
        if (musicFragment != null && musicFragment.isVisible()) {
            // Music returns to the tab that is still selected. With the store tab selected no case
            // matches, so the back press is consumed and nothing happens.
            switch (bottomNav.getSelectedItemId()) {
                case R.id.navigation_home:
                    navigator.showInterstitial("Game");
                    break;
                case R.id.navigation_settings:
                    navigator.showInterstitial("Settings");
                    break;
            }
        } else {
            // The user-music picker may be playing a preview. Its player is stopped and released
            // before leaving so playback does not go on behind the Music screen.
            ChooseMusicFragment userMusicFragment = (ChooseMusicFragment) fManager.findFragmentByTag("UserMusic");
            if (userMusicFragment != null && userMusicFragment.isVisible()) {
                try {
                    if (userMusicFragment.mediaPlayer != null) {
                        userMusicFragment.mediaPlayer.stop();
                        userMusicFragment.mediaPlayer.release();
                    }
                } catch (IllegalStateException e) {
                    // stop() on a player in the wrong state throws IllegalStateException. It is
                    // logged, and navigation to Music still happens.
                    e.printStackTrace();
                }
                navigator.showInterstitial("Music");
            } else {
                // Flashlight, Vibration and Skins are opened from the Settings screen, so back
                // from any of them returns to Settings.
                someFragment = (FlashlightFragment) fManager.findFragmentByTag("Flashlight");
                if (someFragment != null && someFragment.isVisible()) {
                    navigator.showInterstitial("Settings");
                } else {
                    someFragment = (VibrationPickerFragment) fManager.findFragmentByTag("Vibration");
                    if (someFragment != null && someFragment.isVisible()) {
                        navigator.showInterstitial("Settings");
                    } else {
                        someFragment = (SkinsFragment) fManager.findFragmentByTag("Skins");
                        if (someFragment != null && someFragment.isVisible()) {
                            navigator.showInterstitial("Settings");
                        } else {
                            // The privacy screen can only be left with back once it has been accepted
                            if (Prefs.prefs.getBoolean("PrivacyPoliticsApplied", false)) {
                                someFragment = (PrivacyFragment) fManager.findFragmentByTag("Privacy");
                                if (someFragment != null && someFragment.isVisible()) {
                                    navigator.showInterstitial("Settings");
                                    return;
                                }
                            }
                            // Reached when no known screen is visible, or when the privacy dialog
                            // is visible but not yet accepted.
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    /**
     * An existing "Privacy" fragment is reused with whatever arguments it was created with. The
     * isFirstShow flag reaches only a newly built instance.
     */
    public final void showPrivacy(boolean isFirstShow) {
        FragmentManager f = getSupportFragmentManager();
        PrivacyFragment privacyFragment = (PrivacyFragment) f.findFragmentByTag("Privacy");
        if (privacyFragment == null) {
            privacyFragment = new PrivacyFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("Privacy", isFirstShow);
            privacyFragment.setArguments(bundle);
        }
        try {
            // Guards against showing the same dialog twice, for example when onCreate and
            // showPrivacyPolicy both ask for it.
            if (!privacyFragment.isAdded() && !privacyFragment.isVisible()) {
                privacyFragment.show(f, "Privacy");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it. Prefs.prefs is not assigned yet, so the preferences are read directly. The
        // stored "currentSkin" must be a valid index into Prefs.themeResIds.
        setTheme(Prefs.themeResIds[PreferenceManager.getDefaultSharedPreferences(this).getInt("currentSkin", 0)]);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Every later preference read and write in this class goes through this static field, so
        // the other methods assume onCreate has set it.
        Prefs.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Each field is filled from the key written on its own line, and several field names
        // differ from their keys (powerSaveMode from "isPowerSafeMode", serviceOn from "isOn").
        // Code that saves a setting must use the key, not the field name. Absent keys give false
        // or 0, except "isOn", which gives true, and "mUserMusicId", which gives -1.
        Prefs.tutorialSeen = Prefs.prefs.getBoolean("main_tutorial", false);
        Prefs.ratingCount = Prefs.prefs.getInt("mCountRating", 0);
        Prefs.openSound = Prefs.prefs.getBoolean("OpenSound", false);
        Prefs.openTheme = Prefs.prefs.getBoolean("OpenTheme", false);
        // Indexes 0 and 1 are never loaded from storage here. They keep the values Prefs already
        // holds. For example, with a length of 5, keys "OpenSound2" to "OpenSound4" are read.
        for (int i = 2; i < Prefs.soundFlags.length; i++)
            Prefs.soundFlags[i] = Prefs.prefs.getBoolean("OpenSound" + i, false);
        Prefs.currentMusic = Prefs.prefs.getInt("currentMusic", 0);
        Prefs.currentVibration = Prefs.prefs.getInt("currentVibration", 0);
        Prefs.currentFlashlight = Prefs.prefs.getInt("currentFlashlight", 0);
        // Read from the same key that chose the theme above, so themeIndex matches the applied
        // theme.
        Prefs.themeIndex = Prefs.prefs.getInt("currentSkin", 0);
        // Index 0 of vibrationFlags and flashlightFlags is not read from storage. Reading starts
        // at key suffix 1.
        for (int i = 1; i < Prefs.vibrationFlags.length; i++)
            Prefs.vibrationFlags[i] = Prefs.prefs.getBoolean("OpenVibration" + i, false);
        for (int i = 1; i < Prefs.flashlightFlags.length; i++)
            Prefs.flashlightFlags[i] = Prefs.prefs.getBoolean("OpenFlashlight" + i, false);

        Prefs.powerSaveMode = Prefs.prefs.getBoolean("isPowerSafeMode", false);
        Prefs.openVibration = Prefs.prefs.getBoolean("OpenVibration", false);
        Prefs.openFlashlight = Prefs.prefs.getBoolean("OpenFlashlight", false);
        Prefs.vibrationOn = Prefs.prefs.getBoolean("isVibrationOn", false);
        Prefs.flashOn = Prefs.prefs.getBoolean("isFlashlightOn", false);
        Prefs.serviceOn = Prefs.prefs.getBoolean("isOn", true);

        Prefs.userMusicId = Prefs.prefs.getLong("mUserMusicId", -1L);
        Prefs.doubleClap = Prefs.prefs.getBoolean("isDoubleClap", false);

        // Any of the four purchase keys stored as 1 makes the user premium. For example,
        // "BuyRewarded" = 1 with the others absent gives true, while 0 or 2 in all four gives
        // false.
        Prefs.isPremium = Prefs.prefs.getInt("BuyAds", 0) == 1
                || Prefs.prefs.getInt("BuyRewarded", 0) == 1
                || Prefs.prefs.getInt("BuyAdsAndRewarded", 0) == 1
                || Prefs.prefs.getInt("Premium", 0) == 1;

        // Runs after all values above have been loaded, so whatever resetDefaults assigns
        // overrides the stored settings for premium users.
        if (Prefs.isPremium) {
            Prefs.resetDefaults();
        }

        analytics = FirebaseAnalytics.getInstance(this);
        SoundPlayer.loadSounds(this);

        initBilling();
        // The hardware volume keys adjust media volume while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Must exist before the first showGame or showPrivacy call, because showGame writes
        // navigator.lastEventName.
        navigator = new AdManager(this, this);

        // These views are looked up before the first showGame call, which uses backButton without
        // a null check.
        bottomNav = findViewById(R.id.nav_view);
        titleView = findViewById(R.id.textTitle);
        backButton = findViewById(R.id.buttonBack);

        backButton.setOnClickListener(new NavigationClickListener(this));

        // Until "PrivacyPoliticsApplied" is true, no screen fragment is built here. Accepting the
        // privacy dialog reaches onAccepted, which calls showGame(true).
        if (!Prefs.prefs.getBoolean("PrivacyPoliticsApplied", false)) {
            showPrivacy(true);
        } else {
            showGame(true);
        }
    }

    /**
     * needSaleDialog is true at startup and after privacy acceptance. It resets the bottom bar to
     * home and, for non-premium users, shows the sale dialog over the game screen. In every other
     * case the game fragment gets the argument "Game" = 3. The sale path leaves it with no
     * arguments, and the pending accent actions use 0 or 1.
     */
    public final void showGame(boolean needSaleDialog) {
        navigator.lastEventName = "Game";
        if (titleView != null) {
            titleView.setText(R.string.app_name);
        }
        backButton.setImageResource(R.drawable.btn_info);
        GameFragment gameFragment = new GameFragment();
        if (needSaleDialog) {
            // The listener is detached during the programmatic selection. Otherwise the home case
            // would find no visible Game fragment, log BTN_Main_Game and request another Game
            // screen.
            bottomNav.setOnNavigationItemSelectedListener(null);
            bottomNav.setSelectedItemId(R.id.navigation_home);
            bottomNav.setOnNavigationItemSelectedListener(navItemListener);
            if (!Prefs.isPremium) {
                // Overwrites the "Game" value set at the top, so lastEventName reflects the dialog
                // while it is shown.
                navigator.lastEventName = "SaleVipFirst";
                SaleVipFirstDialog f = (SaleVipFirstDialog) findFragmentByTags("SaleVipFirst");
                if (f == null) {
                    f = new SaleVipFirstDialog();
                }
                try {
                    // A dialog that is already added is not shown again. The exception caught
                    // below covers calls made after the state was saved.
                    if (!f.isAdded() && !f.isVisible())
                        f.show(getSupportFragmentManager(), "SaleVipFirst");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                Bundle b = new Bundle();
                b.putInt("Game", 3);
                gameFragment.setArguments(b);
            }
        } else {
            Bundle b = new Bundle();
            b.putInt("Game", 3);
            gameFragment.setArguments(b);
        }
        // The game fragment replaces the container content in every branch. The sale dialog, if
        // shown, sits on top of it.
        showFragment(gameFragment, "Game");
    }

    /**
     * Every screen shares the single container R.id.layout, and replace removes whatever fragment
     * was there. Nothing is added to the back stack, so back navigation is handled by
     * onBackPressed. A commit after the state is saved throws, and that screen change is dropped.
     */
    public final void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout, fragment, tag);
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaleClosed() {
        // Only a visible game screen is told to restore its service state. If another screen is
        // showing, nothing happens.
        GameFragment gameFragment = (GameFragment) findFragmentByTags("Game");
        if (gameFragment != null) {
            gameFragment.restoreServiceState();
        }
    }

    // Returns the first fragment with one of the given tags that is currently visible
    public final Fragment findFragmentByTags(String... tags) {
        // Tags are tried in the order given, and an empty list returns null. A fragment committed
        // moments ago is not visible until its transaction executes, so it is not found yet.
        for (String tag : tags) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.isVisible())
                return f;
        }
        return null;
    }

    @Override
    public void showFlashlightChooser() {
        // The chooser screens are requested through the AdManager, like the bottom bar tabs.
        navigator.showInterstitial("Flashlight");
    }

    @Override
    public void showVibrationChooser() {
        navigator.showInterstitial("Vibration");
    }

    @Override
    public void showThemeChooser() {
        navigator.showInterstitial("Skins");
    }

    @Override
    public BillingManager getBillingManager() {
        // May return the manager before its setup has finished. Callers such as the Store screen
        // only get it here through setBillingProvider or onReset.
        return billing;
    }

    @Override
    public void onSkinSelected() {
        // The activity is recreated so that onCreate applies the new theme. The static
        // Prefs.pendingAction outlives this instance, and handlePendingAction on the new instance
        // reopens the Skins screen.
        Prefs.pendingAction = PendingAction.SHOW_THEME_FRAGMENT;
        // Restarting with the same intent keeps its extras for the new instance.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void showInfoDialog(String text) {
        // The counter is increased even when the dialog is already shown and this call does
        // nothing.
        AdManager.interstitialCounter++;
        FragmentManager fManager = getSupportFragmentManager();
        // A reused "Info" fragment keeps its original text. The new text reaches only a newly
        // created dialog.
        InformationDialogFragment fragment = (InformationDialogFragment) fManager.findFragmentByTag("Info");
        if (fragment == null) {
            fragment = new InformationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            fragment.setArguments(bundle);
        }
        try {
            if (!fragment.isAdded() && !fragment.isVisible())
                fragment.show(fManager, "Info");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("3201", e.toString());
        }
    }

    @Override
    public void onCustomSoundRequested() {
        // Permission granted opens the picker directly. Otherwise the dialog depends on the
        // second check and on "ShowAcceptStorage". That flag is set only by a denied request 430,
        // so the last dialog appears only after a refusal.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            // With permission, the picker is still opened through the AdManager, which leads to
            // showUserMusic.
            navigator.showInterstitial("UserMusic");
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            showPermissionDialog(R.string.permission_storage_info, new ReturnDialogClickListener(this), true);
        } else if (!Prefs.prefs.getBoolean("ShowAcceptStorage", false))
            showPermissionDialog(R.string.permission_storage, new ConfirmDialogClickListener(this), true);
        else {
            showPermissionDialog(R.string.permission_storage_last, new StoragePermissionDialogListener(this), true);
        }
    }

    @Override
    public void stopDetectorService() {
        // Only stops the service. Prefs.serviceOn and the stored "isOn" key are left unchanged.
        if (Prefs.serviceOn)
            stopService(new Intent(getApplicationContext(), ServiceDetector.class));
    }

    @Override
    public void onAdsUnlocked() {
        // Premium users lose the banner. Others get it reloaded and shown again.
        if (navigator.bannerView != null) {
            if (Prefs.isPremium) {
                navigator.bannerView.setVisibility(View.GONE);
            } else {
                navigator.reloadBanner();
                navigator.bannerView.setVisibility(View.VISIBLE);
            }
        }
        // Only one of these screens can be visible at a time, because they all replace the same
        // container. Its lock icons are refreshed to match the new purchase state.
        BaseFragment baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings", "Store");
        if (baseFragment != null)
            baseFragment.updateLockIcons();
        SaleVipDialog f = (SaleVipDialog) findFragmentByTags("SaleVip");
        // When the purchase came from the sale dialog, that dialog is closed and the thank-you
        // fragment takes over the main container.
        if (f != null) {
            f.dismiss();
            showFragment(new SaleOkDialog(), "ThanksVip");
        }
    }

    @Override
    public void showMusicChooser() {
        navigator.showInterstitial("Music");
    }

    /**
     * Called both from showScreen and directly after a granted storage request 430. The second
     * route bypasses the AdManager. The back button is left as the previous screen set it.
     */
    public final void showUserMusic() {
        if (titleView != null)
            titleView.setText(R.string.sound_your);
        navigator.lastEventName = "UserMusic";
        showFragment(new ChooseMusicFragment(), "UserMusic");
    }

    /**
     * Static, so any holder of the activity can open the tutorial. The lookup only finds a visible
     * tutorial, so a hidden one is not reused.
     */
    public static void showTutorial(MainActivity mainActivity) {
        TutorialFragment tutorialFragment = (TutorialFragment) mainActivity.findFragmentByTags("TutorialMain");
        if (tutorialFragment == null)
            tutorialFragment = new TutorialFragment();
        try {
            if (!tutorialFragment.isAdded() && !tutorialFragment.isVisible())
                tutorialFragment.show(mainActivity.getSupportFragmentManager(), "TutorialMain");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showScreen(String tag) {
        Fragment fragment;
        BillingManager bm;
        // Tags with no case, such as "Privacy", are ignored. The top-level screens (Store, Game,
        // Settings) show the info icon, and the sub-screens show a visible back arrow. No case
        // hides the back button again.
        switch (tag) {
            case "SaleVipFirst":
                GameFragment gameFragment = (GameFragment) findFragmentByTags("Game");
                if (gameFragment != null) gameFragment.restoreServiceState();
                break;
            case "Store":
                if (titleView != null)
                    titleView.setText(R.string.store);
                backButton.setImageResource(R.drawable.btn_info);
                navigator.lastEventName = "Store";
                StoreFragment storeFragment = new StoreFragment();
                showFragment(storeFragment, "Store");
                // The store fragment is given this provider only when billing setup has returned a
                // value above -1. For example, 0 passes and -1 does not. onReset covers the later
                // case.
                bm = billing;
                if (bm != null) {
                    if (bm.setupResponse > -1)
                        storeFragment.setBillingProvider(this);
                }
                break;
            case "Game":
                showGame(false);
                break;
            case "Settings":
                if (titleView != null)
                    titleView.setText(R.string.settings);
                backButton.setImageResource(R.drawable.btn_info);
                navigator.lastEventName = "Settings";
                showFragment(new SettingsFragment(), "Settings");
                break;
            case "Music":
                if (titleView != null)
                    titleView.setText(R.string.Settings_Melody);
                backButton.setImageResource(R.drawable.ic_btn_back);
                backButton.setVisibility(View.VISIBLE);
                navigator.lastEventName = "Music";
                fragment = new MusicFragment();
                showFragment(fragment, "Music");
                break;
            case "UserMusic":
                showUserMusic();
                break;
            case "Flashlight":
                if (titleView != null)
                    titleView.setText(R.string.Settings_Flashlight);
                backButton.setImageResource(R.drawable.ic_btn_back);
                backButton.setVisibility(View.VISIBLE);
                navigator.lastEventName = "Flashlight";
                fragment = new FlashlightFragment();
                showFragment(fragment, "Flashlight");
                break;
            case "Vibration":
                if (titleView != null)
                    titleView.setText(R.string.Settings_Vibration);
                backButton.setImageResource(R.drawable.ic_btn_back);
                backButton.setVisibility(View.VISIBLE);
                navigator.lastEventName = "Vibration";
                fragment = new VibrationPickerFragment();
                showFragment(fragment, "Vibration");
                break;
            case "Skins":
                if (titleView != null)
                    titleView.setText(R.string.Settings_Theme);
                backButton.setImageResource(R.drawable.ic_btn_back);
                backButton.setVisibility(View.VISIBLE);
                navigator.lastEventName = "Skins";
                fragment = new SkinsFragment();
                showFragment(fragment, "Skins");
                break;

        }
    }

    @Override
    public void unlockFeature(AdManager.Feature feature, int level) {
        // level selects the item to unlock and comes back unchanged in onGiveRewardAfterVideoAds.
        navigator.showRewardedAd(feature, level);
    }

    @Override
    public void showPermissionRationale(int requestCode) {
        // Only camera (431) and mic (429) have rationale dialogs here. Code 430 and any other code
        // do nothing.
        switch (requestCode) {
            case 431:
                showCameraRationale();
                break;
            case 429:
                showMicRationale();
                break;
        }
    }

    @Override
    public void onReset() {
        // A visible Store screen is reattached to this provider. Products are reloaded only if its
        // item layout already exists.
        StoreFragment f = (StoreFragment) findFragmentByTags("Store");
        if (f != null) {
            f.billingProvider = this;
            if (f.itemLayout != null) {
                f.loadProducts();
            }
        }
        // After the store refresh, in-app SKU details are queried again and delivered to a new
        // PurchaseUpdateListener.
        PurchaseUpdateListener listener = new PurchaseUpdateListener(this);
        if (billing != null) {
            List<String> skus = SkuCatalog.skusFor("inapp");
            Runnable queryTask = new QuerySkuDetailsTask(billing, skus, "inapp", listener);
            // Runs right away when the billing service is connected, otherwise after connecting
            if (billing.setupDone) {
                queryTask.run();
            } else {
                billing.connect(queryTask);
            }
        }
    }

    @Override
    public void sendServiceAction(String action) {
        // Actions are dropped while the service is switched off, so the service never gets started
        // just to receive one.
        if (Prefs.serviceOn) {
            startDetectorService(action);
        }
    }

    @Override
    public void onGiveRewardAfterVideoAds(AdManager.Feature feature, int level) {
        Log.i("3201", "onGiveRewardAfterVideoAds: " + feature);
        // Log tag "3201" is shared with showInfoDialog.
        BaseFragment baseFragment;
        // Each branch updates both the static Prefs field and the stored key, so the open screens
        // and the next onCreate see the same unlock.
        switch (feature) {
            case OPEN_MUSIC: {
                Prefs.openSound = true;
                Prefs.prefs.edit().putBoolean("OpenSound", true).apply();
                baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings");
                if (baseFragment != null) baseFragment.updateLockIcons();
                break;
            }
            case OPEN_VIBRATION: {
                Prefs.openVibration = true;
                Prefs.prefs.edit().putBoolean("OpenVibration", true).apply();
                baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings");
                if (baseFragment != null) {
                    // Unlocking vibration also switches it on in the visible Game or Settings
                    // screen.
                    baseFragment.updateLockIcons();
                    baseFragment.turnOnVibration();
                }
                break;
            }
            case OPEN_FLASHLIGHT: {
                Prefs.openFlashlight = true;
                Prefs.prefs.edit().putBoolean("OpenFlashlight", true).apply();
                baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings");
                if (baseFragment != null) baseFragment.updateLockIcons();
                break;
            }
            case CHANGE_MUSIC: {
                // level is used directly as an array index. It must be below
                // Prefs.soundFlags.length, or this throws ArrayIndexOutOfBoundsException before
                // the key is saved. onCreate reads "OpenSound" + i back only for indexes 2 and up.
                Prefs.soundFlags[level] = true;
                // For example, level 3 saves key "OpenSound3". The plain "OpenSound" key belongs
                // to OPEN_MUSIC and is separate.
                Prefs.prefs.edit().putBoolean("OpenSound" + level, true).apply();
                BaseChoiceFragment baseChoiceFragment = (BaseChoiceFragment) findFragmentByTags("Music");
                if (baseChoiceFragment != null)
                    baseChoiceFragment.selectItem(level);
                break;
            }
            case CHANGE_VIBRATION: {
                // Same index rule as CHANGE_MUSIC, except that onCreate reads "OpenVibration" + i
                // back from index 1 up.
                Prefs.vibrationFlags[level] = true;
                Prefs.prefs.edit().putBoolean("OpenVibration" + level, true).apply();
                BaseChoiceFragment baseChoiceFragment = (BaseChoiceFragment) findFragmentByTags("Vibration");
                if (baseChoiceFragment != null)
                    baseChoiceFragment.selectItem(level);
                break;
            }
            case CHANGE_FLASHLIGHT: {
                // Index rule as for vibration. onCreate restores "OpenFlashlight" + i from index 1
                // up.
                Prefs.flashlightFlags[level] = true;
                Prefs.prefs.edit().putBoolean("OpenFlashlight" + level, true).apply();
                BaseChoiceFragment baseChoiceFragment = (BaseChoiceFragment) findFragmentByTags("Flashlight");
                if (baseChoiceFragment != null)
                    baseChoiceFragment.selectItem(level);
                break;
            }
            case OPEN_THEMES:
                Prefs.openTheme = true;
                Prefs.prefs.edit().putBoolean("OpenTheme", true).apply();
                // Only the Settings screen shows theme locks, so the Game screen is not updated.
                baseFragment = (BaseFragment) findFragmentByTags("Settings");
                if (baseFragment != null) {
                    baseFragment.updateLockIcons();
                }
                break;
        }
    }

    @Override
    public void unlockFeature(AdManager.Feature feature) {
        navigator.showRewardedAd(feature, 0);
    }

    @Override
    public final void showRateDialog() {
        FragmentManager fManager = getSupportFragmentManager();
        // An existing "Rate" dialog is reused, and the guard below keeps it from being shown
        // twice.
        RatingDialog fragment = (RatingDialog) fManager.findFragmentByTag("Rate");
        if (fragment == null) {
            fragment = new RatingDialog();
        }
        try {
            if (!fragment.isAdded() && !fragment.isVisible())
                fragment.show(fManager, "Rate");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void showMicRationale() {
        // The first branch runs when the system allows a rationale. The second runs on the first
        // request, before any refusal. Once "ShowAcceptMic" is saved and the system no longer
        // allows rationales, the last dialog sends the user to the app's settings page. These
        // dialogs cannot be cancelled, so the user must press accept.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
            showPermissionDialog(R.string.permission_mic_info, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    requestMicPermission();
                }
            }, false);
        } else if (!Prefs.prefs.getBoolean("ShowAcceptMic", false)) {
            showPermissionDialog(R.string.permission_mic, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    requestMicPermission();
                }

            }, false);
        } else {
            showPermissionDialog(R.string.permission_mic_last, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    openAppSettings();
                    // The toast shows the rule text while the settings page opens.
                    Toast.makeText(getApplicationContext(), getText(R.string.permission_mic_rule), Toast.LENGTH_LONG).show();
                }

            }, false);
        }
    }

    public final void showCameraRationale() {
        // Same three stages as the mic dialogs, keyed on "ShowAcceptCamera". These dialogs can be
        // dismissed without pressing accept.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            showPermissionDialog(R.string.permission_camera_info, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    requestCameraPermission();
                }

            }, true);
        } else if (!Prefs.prefs.getBoolean("ShowAcceptCamera", false)) {
            showPermissionDialog(R.string.permission_camera, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    requestCameraPermission();
                }

            }, true);
        } else {
            showPermissionDialog(R.string.permission_camera_last,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            openAppSettings();
                            Toast.makeText(getApplicationContext(), getText(R.string.permission_camera_rule), Toast.LENGTH_LONG).show();
                        }

                    }, true);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        try {
            // Runs once fragments have resumed. The IllegalStateException handler also keeps a
            // failed fragment operation from crashing the resume.
            handlePendingAction();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Runs the action queued before the activity was (re)started, then clears it
    public final void handlePendingAction() {
        // NONE has no case and only reaches the reset below.
        switch (Prefs.pendingAction) {
            case SHOW_RATING:
                analytics.logEvent("EV_Main_ShowRate", null);
                showRateDialog();
                break;
            case ASK_PERMISSION_CAMERA:
                showCameraRationale();
                break;
            // With no Game or Settings screen visible, a new Game fragment is placed with "Game" =
            // 0 for flashlight or 1 for vibration, instead of animating a button.
            case ACCENT_FLASHLIGHT: {
                BaseFragment baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings");
                if (baseFragment != null)
                    baseFragment.animateFlashlightButton();
                else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    GameFragment fragment = new GameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Game", 0);
                    fragment.setArguments(bundle);
                    ft.replace(R.id.layout, fragment, "Game");
                    try {
                        ft.commit();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case ACCENT_VIBRATION: {
                BaseFragment baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings");
                if (baseFragment != null)
                    baseFragment.animateVibrationButton();
                else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    GameFragment fragment = new GameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Game", 1);
                    fragment.setArguments(bundle);
                    ft.replace(R.id.layout, fragment, "Game");
                    try {
                        ft.commit();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case SHOW_THEME_FRAGMENT:
                // navItemListener is attached at this point. If no Settings screen is visible,
                // selecting the tab also requests "Settings" before the Skins screen is requested.
                if (bottomNav != null)
                    bottomNav.setSelectedItemId(R.id.navigation_settings);
                showThemeChooser();
                break;
            case SHOW_INFO_LOW_SOUND:
                analytics.logEvent("EV_Main_ShowLowVolume", null);
                showInfoDialog(getString(R.string.msg_low_volume));
        }
        // This line is reached only when no step above throws. If an IllegalStateException escapes
        // to onPostResume, Prefs.pendingAction stays set and the same action runs again on the
        // next resume.
        Prefs.pendingAction = PendingAction.NONE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The billing connection is released before the rewarded-ad call, which is skipped for
        // premium users and when no AdManager exists.
        if (billing != null)
            billing.destroy();
        if (!Prefs.isPremium && navigator != null)
            ((cf) navigator.rewardedAd).a(navigator.activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The seek bar of a "Settings" fragment is moved one step away from the current music
        // volume. The event still goes to super, so it is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            analytics.logEvent("BTN_Main_VolumeDown", null);
            SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("Settings");
            // Example: at music volume 5, volume down sets the seek bar to 4, and volume up sets
            // it to 6. This happens only when the Settings fragment has its audio manager.
            if (settingsFragment != null && settingsFragment.audioManager != null)
                settingsFragment.volumeSeekBar.setProgress(settingsFragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            analytics.logEvent("BTN_Main_VolumeUp", null);
            SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("Settings");
            if (settingsFragment != null && settingsFragment.audioManager != null)
                settingsFragment.volumeSeekBar.setProgress(settingsFragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Skipped for premium users and when the AdManager was never created. The call runs before
        // super.onPause.
        if (!Prefs.isPremium && navigator != null)
            ((cf) navigator.rewardedAd).b(navigator.activity);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // The request codes match requestMicPermission (429), requestStoragePermission (430) and
        // requestCameraPermission (431). An empty results array changes nothing.
        switch (requestCode) {
            case 431:
                if (results.length > 0) {
                    if (results[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Prefs.serviceOn) {
                            // A granted camera permission sends the update action to a running
                            // service, then refreshes locks and turns the flashlight on in the
                            // visible screen.
                            startDetectorService("find.my.phone.by.clapping.service.update");
                        }
                        BaseFragment baseFragment = (BaseFragment) findFragmentByTags("Game", "Settings");
                        if (baseFragment != null) {
                            baseFragment.updateLockIcons();
                            baseFragment.turnOnFlashlight();
                        }
                    } else {
                        // The next showCameraRationale without a system rationale will show the
                        // settings-page dialog.
                        Prefs.prefs.edit().putBoolean("ShowAcceptCamera", true).apply();
                    }
                }
                break;
            case 430:
                if (results.length > 0) {
                    // A grant opens the picker directly. A refusal makes onCustomSoundRequested
                    // show its last dialog from then on.
                    if (results[0] == PackageManager.PERMISSION_GRANTED)
                        showUserMusic();
                    else
                        Prefs.prefs.edit().putBoolean("ShowAcceptStorage", true).apply();
                }
                break;
            case 429:
                if (results.length > 0) {
                    if (results[0] == PackageManager.PERMISSION_GRANTED) {
                        // The service is started whether or not Prefs.serviceOn is set. The
                        // switch, the flag and the stored "isOn" key are updated only when a Game
                        // fragment exists.
                        startDetectorService();
                        GameFragment gameFragment = (GameFragment) getSupportFragmentManager().findFragmentByTag("Game");
                        if (gameFragment != null) {
                            gameFragment.service.setChecked(true);
                            Prefs.serviceOn = true;
                            Prefs.prefs.edit().putBoolean("isOn", true).apply();
                            if (!Prefs.tutorialSeen)
                                new MainDelayTimer(this, 1500L, 1500L).start();
                        }
                    } else {
                        // The flag is saved before showMicRationale runs, so that call shows the
                        // rationale info dialog or, if the system gives none, the settings-page
                        // dialog.
                        Prefs.prefs.edit().putBoolean("ShowAcceptMic", true).apply();
                        showMicRationale();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Same premium and null conditions as onPause. Here the call runs before super.onResume.
        if (!Prefs.isPremium && navigator != null)
            ((cf) navigator.rewardedAd).c(navigator.activity);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // All three flags must be true. Prefs.listening is not loaded in onCreate, and
        // Prefs.powerSaveMode comes from the key "isPowerSafeMode".
        if (Prefs.serviceOn && Prefs.powerSaveMode && Prefs.listening) {
            startDetectorService("find.my.phone.by.clapping.service.init.detector");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same three-flag condition as onStart, checked again now. The stop action is therefore
        // sent only if the flags still hold when the activity leaves the foreground.
        if (Prefs.serviceOn && Prefs.powerSaveMode && Prefs.listening) {
            startDetectorService("find.my.phone.by.clapping.service.stop.detector");
        }
    }

    public final void startDetectorService(String intentName) {
        // From Android 8 (API 26), services started while the app may be in the background must be
        // started as foreground services. Older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), ServiceDetector.class).setAction(intentName));
        } else
            startService(new Intent(getApplicationContext(), ServiceDetector.class).setAction(intentName));
    }

    @Override
    public boolean hasPermission(String permission) {
        // True only for PERMISSION_GRANTED. Any other result counts as missing.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void startDetectorService() {
        // Same version split as the action variant, but the intent has no action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), ServiceDetector.class));
        } else
            startService(new Intent(getApplicationContext(), ServiceDetector.class));
    }

    @Override
    public void onAccepted() {
        // Accepting privacy follows the same path as a later startup: bottom bar reset to home,
        // and for non-premium users, the sale dialog.
        showGame(true);
    }

    // Shows a dialog with the given message and a single accept button
    public final void showPermissionDialog(int message, DialogInterface.OnClickListener listener, boolean cancel) {
        // cancel decides whether back or a tap outside can close the dialog. Without it, accepting
        // is the only way out. There is no negative button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage(message);
        builder.setCancelable(cancel);
        builder.setPositiveButton(R.string.permission_accept, listener);

        builder.create().show();
    }

    public void initBilling() {
        // This activity listens to the purchase handler. A new handler and manager are built on
        // each onCreate, and onDestroy releases the previous manager.
        PurchaseHandler purchaseHandler = new PurchaseHandler(this);
        billing = new BillingManager(this, purchaseHandler);
    }

    /**
     * Request codes 429, 430 and 431 are also matched in onRequestPermissionsResult and
     * showPermissionRationale, so they must change together.
     */
    public final void requestMicPermission() {
        // A RECORD_AUDIO result arrives as 429, which starts the service when granted or saves
        // "ShowAcceptMic" when refused.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 429);
    }

    public final void requestCameraPermission() {
        // The result arrives as 431, which turns the flashlight on when granted or saves
        // "ShowAcceptCamera" when refused.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 431);
    }

    public final void requestStoragePermission() {
        // The result arrives as 430, which opens the user-music picker or saves
        // "ShowAcceptStorage".
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 430);
    }

    public void openAppSettings() {
        // The URI is "package:" followed by getPackageName(), which opens this app's details page
        // in the system settings.
        final String SCHEME = "package";
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(SCHEME + ":" + getPackageName())));
    }

    /**
     * An action is queued in the static Prefs.pendingAction and run once by handlePendingAction on
     * the next post-resume. NONE does nothing.
     */
    public enum PendingAction {NONE, SHOW_RATING, ASK_PERMISSION_CAMERA, ACCENT_FLASHLIGHT, ACCENT_VIBRATION, SHOW_INFO_LOW_SOUND, SHOW_THEME_FRAGMENT}

}
