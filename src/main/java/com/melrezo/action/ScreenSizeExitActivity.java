package com.melrezo.action;

import android.os.Bundle;
import android.view.View;

/**
 * Exit screen for displays under 240x400. Its button only finishes this activity.
 */
public class ScreenSizeExitActivity extends CommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screensizeexit);
    }

    public void exit(View v) {
        finish();
    }
}
