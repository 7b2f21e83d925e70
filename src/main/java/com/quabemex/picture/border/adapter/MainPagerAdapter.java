/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter. Tab titles
 * are optional.
 */
package com.quabemex.picture.border.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quabemex.picture.border.base.BaseFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public MainPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;

        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }

        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the stored instance itself; no new fragment is created per call.
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are used only when their count matches the page count. Otherwise the superclass
        // default is returned, so a short title list is never indexed out of range.
        return (titles != null && titles.size() == fragments.size()) ? titles.get(position) : super.getPageTitle(position);
    }

}
