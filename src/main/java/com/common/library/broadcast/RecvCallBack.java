package com.common.library.broadcast;

import android.content.Context;
import android.content.Intent;

public interface RecvCallBack {
    void onReceive(Context context, Intent intent);

    void onDestroy();
}
