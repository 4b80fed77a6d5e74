/*
 * Highlights the selected tab each time the selection changes: every tab indicator is painted
 * white, then the current tab's view, if there is one, is painted red.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import com.melrezo.action.R;

public class SeachTabListener implements TabHost.OnTabChangeListener {

    private final TabHost tabHost;
    private final Activity activity;

    public SeachTabListener(final Activity activity, final TabHost tabHost) {
        this.tabHost   = tabHost;
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {

        // Painting all tabs first clears the red left on the previously selected tab.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(activity.getResources().getColor(R.color.white)); //unselected
        }

        View view = tabHost.getCurrentTabView();
        if (view!=null) {

            view.setBackgroundColor(activity.getResources().getColor(R.color.Red)); // selected
        }
    }
}
