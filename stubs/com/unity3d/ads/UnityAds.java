package com.unity3d.ads;

/** Stand-in for the ad SDK's entry class: the SDK is not rebuilt, only the type DispatchRunnable names. */
public class UnityAds {
    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }
}
