package com.unity3d.services.ads.gmascar.models;

/** Stand-in for the ad SDK's bidding signals: the SDK is not rebuilt. */
public class BiddingSignals {
}
