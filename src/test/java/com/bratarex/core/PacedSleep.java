package com.bratarex.core;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep returns at once, which turns the usage check's one-second poll
 * into a busy loop; here it sleeps for real, at a twentieth of the time.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PacedSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis / 20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
