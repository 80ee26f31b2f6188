package com.bratarex.framwork.interfaces;

import com.bratarex.framwork.bean.task.HighTaskDetail;

/**
 * Handed in by the host: "return" tapped on the ASO float window.
 */
public interface IAsoTaskClickReturnCallback {
    void onAsoTaskClickReturn(HighTaskDetail task);
}
