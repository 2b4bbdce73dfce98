package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

/** Stand-in for the ad SDK's show operation: the SDK is not rebuilt, so the deferred calls do nothing. */
public class ShowOperationState {
    public static void b(ShowOperationState state, String placementId) {
    }

    public static void d(ShowOperationState state, UnityAds.UnityAdsShowCompletionState completionState) {
    }
}
