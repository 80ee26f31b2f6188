package com.common.library.interfaces;

import android.content.Context;
import android.view.View;

/**
 * Handed in by the host: the view a toast shows for a text.
 */
public interface ViewFacotry {
    View createView(Context context, String text);
}
