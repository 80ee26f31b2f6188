package com.bratarex.core.interfaces;

public interface ICalcMd5Callback {
    void onCalcResult(String md5);
}
