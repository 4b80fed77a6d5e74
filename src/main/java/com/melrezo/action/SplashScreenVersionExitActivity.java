/*
 * Screen that shows the splashscreenversion layout and closes itself when exit runs; exit takes a
 * View so it can serve as a click handler.
 */
package com.melrezo.action;

import android.os.Bundle;
import android.view.View;

public class SplashScreenVersionExitActivity extends CommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreenversion);
    }

    public void exit(View v) {
        finish();
    }


}
