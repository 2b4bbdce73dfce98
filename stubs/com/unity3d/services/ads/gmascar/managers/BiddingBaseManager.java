package com.unity3d.services.ads.gmascar.managers;

import com.unity3d.services.ads.gmascar.models.BiddingSignals;

/** Stand-in for the ad SDK's bidding manager: the SDK is not rebuilt, so the deferred calls do nothing. */
public class BiddingBaseManager {
    public static void a(BiddingBaseManager manager, BiddingSignals signals) {
    }

    public static void b(BiddingBaseManager manager, String token) {
    }
}
