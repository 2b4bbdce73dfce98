package com.unity3d.services.store.core.api;

/** Stand-in for the ad SDK's store API: the SDK is not rebuilt, so the deferred call does nothing. */
public class Store {
    public static void a(Integer operationId, String result) {
    }
}
