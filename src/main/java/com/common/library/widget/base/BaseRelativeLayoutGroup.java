package com.common.library.widget.base;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseRelativeLayoutGroup extends RelativeLayout {
    protected Context mContext;

    public BaseRelativeLayoutGroup(Context context) {
        super(context);
        this.mContext = context;
    }
}
