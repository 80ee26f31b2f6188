package com.bratarex.core.interfaces;

import android.content.Context;

public interface IJSBridge {
    Context getContext();
}
