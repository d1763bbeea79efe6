package app.ads;

/**
 * AdManager reports through its nested AdCallback, not through this interface.
 */
public interface AdController {
    void onBannerLoaded();
    void onInterstitialReady();
    void onFeatureSelected(AdManager.Feature feature);
    void onFeatureRewarded(AdManager.Feature feature, int level);
    void onEventLogged(String eventName);
    void onAdClosed();
    boolean isPlacementReady(String eventName);
    void onRewardCounted(int rewardCount);
    void onTimeout();
}
