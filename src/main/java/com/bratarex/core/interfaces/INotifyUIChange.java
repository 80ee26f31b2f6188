package com.bratarex.core.interfaces;

public interface INotifyUIChange {
    void setTitle(String title);

    void notifyInited();
}
