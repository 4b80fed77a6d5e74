/*
 * Single-method callback that performs a toolbar action given a Context.
 */
package com.markupartist.android.navigation;

import android.content.Context;

public interface ToolbarAction {
    void execute(Context context);
}
