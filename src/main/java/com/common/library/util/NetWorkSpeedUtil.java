package com.common.library.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Download speed of this app from the bytes it received since the last reading.
 */
public class NetWorkSpeedUtil {
    private final int mUid;
    private long mLastBytes;
    private long mLastTime;

    public NetWorkSpeedUtil(Context context) {
        mUid = context.getApplicationInfo().uid;
        mLastBytes = rxBytes();
        mLastTime = SystemClock.elapsedRealtime();
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(mUid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    public String displaySpeed() {
        long now = SystemClock.elapsedRealtime();
        long bytes = rxBytes();
        long speed = now > mLastTime ? (bytes - mLastBytes) * 1000 / (now - mLastTime) : 0;
        mLastBytes = bytes;
        mLastTime = now;
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", speed / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1fKB/s", Math.max(speed, 0) / 1024f);
    }
}
