package com.bratarex.core.interfaces;

public interface INetChangeLogicalCallback {
    /**
     * 1 network back, 0 network lost.
     */
    void onNetworkStatusChanged(int currentStatus);
}
