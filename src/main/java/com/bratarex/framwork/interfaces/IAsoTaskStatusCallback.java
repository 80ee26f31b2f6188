package com.bratarex.framwork.interfaces;

/**
 * Handed in by the host: the ASO task's status changes.
 */
public interface IAsoTaskStatusCallback {
    void onAsoTaskStatus(String taskId, int status);
}
