package com.unity3d.services.ads;

import com.unity3d.ads.IUnityAdsLoadListener;

/** Stand-in for the ad SDK's implementation: the SDK is not rebuilt, so the deferred call does nothing. */
public class UnityAdsImplementation {
    public static void a(IUnityAdsLoadListener listener, String placementId) {
    }
}
