package com.unity3d.ads;

/** Stand-in for the ad SDK's load listener: the SDK is not rebuilt. */
public interface IUnityAdsLoadListener {
}
