package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for Unity Ads. With no network: initialize keeps the listener, every placement is ready
 * once initialized, and show makes the start call and then the COMPLETED finish call.
 */
public final class UnityAds {

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean isReady(String placementId) {
        return listener != null;
    }

    public static void show(Activity activity, String placementId) {
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /** No error arises with no network. */
    public enum UnityAdsError { }
}
