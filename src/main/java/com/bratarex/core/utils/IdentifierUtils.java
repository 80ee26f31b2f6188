package com.bratarex.core.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class IdentifierUtils {

    /**
     * Inflates the layout of that name from the app's resources.
     */
    public static View getLayout(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return LayoutInflater.from(context).inflate(id, null);
    }
}
