/*
 * Screen helpers: the default display's size in pixels, and a dp to pixel conversion.
 */
package com.melrezo.utilility;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public class Utils {

    public static Point getDisplaySize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int dpToPx(int dp) {
        // Uses the system density and truncates: at density 2.75, 5 dp gives 13.75, returned as
        // 13.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
