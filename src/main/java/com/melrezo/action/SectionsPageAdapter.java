/*
 * Supplies a FragmentPagerAdapter with its tabs; the order of addFragment calls sets both the tab
 * order and each tab's title.
 */
package com.melrezo.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs in the order they are added, each with its title.
 */
public class SectionsPageAdapter extends FragmentPagerAdapter {

    /**
     * Kept parallel by addFragment, so index i names the fragment and the title of the same tab;
     * getCount reads only fragmentList.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public SectionsPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
