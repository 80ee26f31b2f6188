package com.common.library.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the SDK's broadcasts inside the app; extra actions are ignored.
 */
public class SendActions {

    public static void sendActs(Context context, Intent intent, String... actions) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
