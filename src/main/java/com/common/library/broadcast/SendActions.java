package com.common.library.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the SDK's broadcasts inside the app; each extra action sends a copy under that action.
 */
public class SendActions {

    public static void sendActs(Context context, Intent intent, String... actions) {
        if (context == null || intent == null) return;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
        if (actions != null) {
            for (String action : actions) {
                manager.sendBroadcast(new Intent(intent).setAction(action));
            }
        }
    }
}
