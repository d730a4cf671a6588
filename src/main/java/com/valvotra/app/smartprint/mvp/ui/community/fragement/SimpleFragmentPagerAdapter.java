/*
 * Serves a fixed list of fragments and matching titles to a ViewPager. Both lists are read by the
 * same position, so the title list needs at least as many entries as there are fragments, and the
 * adapter offers no way to change either list afterwards.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> fragments;
    private List<String> titles;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mContext = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
