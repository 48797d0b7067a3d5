// Stand-in for MobSDK (com.mob): records the privacy-policy consent it is given; nothing is sent anywhere.
package com.mob;

public final class MobSDK {
    private static volatile Boolean policyGrantResult;

    private MobSDK() {
    }

    /**
     * The callback (the SDK's operation callback; the app passes null) is not called.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGrantResult = granted;
    }
}
