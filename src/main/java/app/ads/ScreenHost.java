/*
 * Lists the requests a screen sends back to its host: dialogs, feature unlocks with or without a
 * level, detector service start, stop and actions, and permission checks.
 */
package app.ads;

/**
 * What the screens ask of the activity that hosts them. AdManager reports through its nested
 * AdCallback, not through this interface.
 */
public interface ScreenHost {
    void showMusicChooser();
    void showRateDialog();
    void unlockFeature(AdManager.Feature feature);
    void unlockFeature(AdManager.Feature feature, int level);
    void sendServiceAction(String action);
    void stopDetectorService();
    boolean hasPermission(String permission);
    void showPermissionRationale(int requestCode);
    void startDetectorService();
}
