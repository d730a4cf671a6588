/*
 * Feeds a ViewPager from a caller-supplied fragment list and title list, and lets fragments be
 * added, removed or swapped after the pager is shown. Each fragment's hash code serves as its item
 * id. Every mutator edits the list, removes any dropped fragment from the FragmentManager at once,
 * and then calls refreshFragments. During that refresh, getItemPosition compares old and new
 * positions so the pager discards fragments that disappeared or moved and keeps the rest.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.util.List;

/** 支持刷新的Fragment数据源 **/
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager mFragmentManager;
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Both maps go from item id (the fragment's hash code) to position as a string: previous holds
     * the layout the pager last saw, current holds the list as it now stands.
     */
    private SparseArray<String> previousItemIds;
    private SparseArray<String> currentItemIds;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        mFragmentManager = fm;
        this.fragments = fragments;
        previousItemIds = new SparseArray<>();
        currentItemIds = new SparseArray<>();
        updatePreviousItemIds();
        updateCurrentItemIds();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    private void updatePreviousItemIds() {
        previousItemIds.clear();
        for (int i = 0; i < fragments.size(); i++) {
            // The id is an int hash code widened to long, so narrowing it back loses nothing; two
            // fragments with equal hash codes share one key and the later position wins.
            previousItemIds.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void updateCurrentItemIds() {
        currentItemIds.clear();
        for (int i = 0; i < fragments.size(); i++) {
            currentItemIds.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment absent from the current map was removed and gets POSITION_NONE; one at its
        // old position is unchanged; one at a new position is dropped and placed again. Example:
        // removing B from [A,B,C] gives current {A:0,C:1} against previous {A:0,B:1,C:2}, so A
        // stays while B and C get POSITION_NONE.
        int newObjectHashCode = object.hashCode();
        String newIdPosition = currentItemIds.get(newObjectHashCode);
        if (newIdPosition == null) {
            return POSITION_NONE;
        }

        for (int i = 0, count = previousItemIds.size(); i < count; i++) {
            int itemHashCode = previousItemIds.keyAt(i);

            if (itemHashCode == newObjectHashCode) {
                String oldIdPosition = previousItemIds.get(itemHashCode);
                if (newIdPosition.equals(oldIdPosition)) {
                    return POSITION_UNCHANGED;
                } else {
                    return POSITION_NONE;
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    public void replaceFragment(Fragment oldFragment, Fragment newFragment) {
        int index = fragments.indexOf(oldFragment);
        if (index != -1) {
            removeFragmentNow(oldFragment);
            fragments.set(index, newFragment);
            refreshFragments();
        }
    }

    /** 直接设置指定位置的新fragment. **/
    public void setFragment(int position, Fragment fragment) {
        removeFragmentNow(fragments.get(position));
        fragments.set(position, fragment);
        refreshFragments();
    }

    /**
     * Remove目标Fragment.
     *
     * @param fragment 目的Fragment.
     */
    public void removeFragment(Fragment fragment) {
        // The index is read before removal so the matching title can be dropped; if the fragment
        // is not in the list, the titles stay untouched but the manager removal and refresh still
        // run.
        int index = fragments.indexOf(fragment);
        if (fragments.remove(fragment)) {
            titles.remove(index);
        }
        removeFragmentNow(fragment);
        refreshFragments();
    }

    /**
     * Remove指定位置的Fragment.
     *
     * @param pos 位置.
     */
    public void removeFragmentAt(int pos) {
        Fragment fragment = fragments.get(pos);
        fragments.remove(fragment);
        titles.remove(pos);
        removeFragmentNow(fragment);
        refreshFragments();
    }

    public void removeAllFragments() {
        while (!fragments.isEmpty()) {
            Fragment fragment = fragments.get(0);
            fragments.remove(fragment);
            titles.remove(0);
            removeFragmentNow(fragment);
        }
        refreshFragments();
    }

    /** 添加新Fragment. **/
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        refreshFragments();
    }

    /** 在指定位置添加新Fragment. **/
    public void addFragmentAt(int position, Fragment fragment) {
        fragments.add(position, fragment);
        refreshFragments();
    }

    private void refreshFragments() {
        // Current ids must match the new list before notifyDataSetChanged queries getItemPosition,
        // and previous ids are rebuilt afterwards so the next change is compared against this one.
        updateCurrentItemIds();
        notifyDataSetChanged();
        updatePreviousItemIds();
    }

    private void removeFragmentNow(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        // commitNow applies the removal synchronously, so the fragment has left the manager before
        // the list changes and the pager is notified.
        fragmentTransaction.commitNow();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
