package com.bratarex.framwork.interfaces;

/**
 * Handed in by the host: the comment task's status changes.
 */
public interface IHighCommentTaskStatusCallback {
    void onCommentTaskStatus(String taskId, int status);
}
