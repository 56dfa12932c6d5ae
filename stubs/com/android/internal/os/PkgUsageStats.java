package com.android.internal.os;

import java.util.HashMap;

/**
 * Stand-in for the device's usage record of one package, gone from today's Android: how often
 * it was launched, how long it was used, and when each of its activities was last resumed.
 */
public class PkgUsageStats {
    public int launchCount;
    public long usageTime;
    public HashMap<String, Long> componentResumeTimes = new HashMap<String, Long>();

    public PkgUsageStats() {
    }
}
