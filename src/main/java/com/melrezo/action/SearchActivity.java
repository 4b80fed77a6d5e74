/*
 * Builds a three-tab search screen: a ViewPager holding basic, advanced and username search
 * fragments, linked to a TabLayout, under a toolbar showing a logo and an empty title. A submit
 * click goes through submitSearch, which reads the selected page index and passes that tab's
 * layout view to the matching fragment.
 */
package com.melrezo.action;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrezo.listener.KillReceiver;

public class SearchActivity extends SignedInActivity {

    private static final String TAG = "MainActivity";
    private SectionsPageAdapter mSectionsPageAdapter;
    private ViewPager mViewPager;
    private SectionsPageAdapter adapter;
    private KillReceiver killReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchscreen);

        // Only the separate adapter field below is used for paging and submit lookups.
        mSectionsPageAdapter = new SectionsPageAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        setupViewPager(mViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        final Toolbar toolbar = findViewById(R.id.top_toolbar);
        toolbar.setLogo(R.drawable.melrezo3);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        super.initToolbar();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Kept in a field so submitSearch can fetch a fragment by page index; the order of
        // addFragment calls fixes the indexes 0, 1 and 2 that submitSearch relies on.
        adapter = new SectionsPageAdapter(getSupportFragmentManager());
        adapter.addFragment(new SearchTab1Activity(), "SEARCH");
        adapter.addFragment(new SearchTab2Activity(), "ADV SEARCH");
        adapter.addFragment(new SearchUsernameActivity(), "USERNAME");

        viewPager.setAdapter(adapter);
    }


    /**
     * Unregister the receiver that picks up exit messages for the activity
     */
    private void removeKillReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, so the null check plus
        // clearing the field makes repeated calls do nothing.
        if (killReceiver != null) {
            unregisterReceiver(killReceiver);
            killReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        removeKillReceiver();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Forwards the search to the fragment of the selected tab.
     *
     * @param view
     */
    public void submitSearch(View view) {
        int currIndex = mViewPager.getCurrentItem();
        // The casts below rely on the tab order from setupViewPager; reordering the tabs there
        // needs the same change here.
        Fragment currentFragment = adapter.getItem(currIndex);
        View sView = null;
        if (currIndex == 0) {
            sView = findViewById(R.id.searchFrag);
            SearchTab1Activity st1 = (SearchTab1Activity)currentFragment;
            st1.submitSearch(sView);

        }else if (currIndex == 1) {
            sView = findViewById(R.id.advSearchFrag);
            SearchTab2Activity st2 =(SearchTab2Activity) currentFragment;
            st2.submitSearch(sView);

        }else {
            // Any index other than 0 or 1, such as 2 for the username tab, lands here.
            sView = findViewById(R.id.searchUsernameFlag);
            SearchUsernameActivity sName =(SearchUsernameActivity ) currentFragment;
            sName.submitSearch(sView);
        }
    }
}
