// Stand-in for the unserved Iconify SimpleLineIcons font module: registers under its own font name with no icons,
// since the app draws none of them, so Iconify never loads its font.
package com.joanzapata.iconify.fonts;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class SimpleLineIconsModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconify/android-iconify-simplelineicons.ttf";
    }

    @Override
    public Icon[] characters() {
        return new Icon[0];
    }
}
