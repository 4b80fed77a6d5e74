/*
 * Holds a reference to a menu row's title TextView, set and read through plain accessors.
 */
package com.melrezo.utilility;

import android.widget.TextView;

public class MenuViewHolder {
    private TextView menuTitle;

    public TextView getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(TextView menuTitle) {
        this.menuTitle = menuTitle;
    }
}
