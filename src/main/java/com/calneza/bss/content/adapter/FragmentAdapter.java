/*
 * Serves a fixed list of BaseFragment pages and their titles to a ViewPager through
 * FragmentStatePagerAdapter, and keeps track of the fragment the pager marks as primary.
 */
package com.calneza.bss.content.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calneza.bss.content.fragment.BaseFragment;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Set on each setPrimaryItem call to the fragment the pager currently marks as primary.
     */
    private Fragment primaryFragment;
    private List<BaseFragment> fragments;
    private String[] pageTitles;

    protected FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] pageTitles) {
        super(fm);
        this.fragments = fragments;
        this.pageTitles = pageTitles;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // pageTitles must have at least as many entries as fragments, or this index throws.
        return pageTitles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager passes the object it got from instantiateItem, which here is one of the listed
        // fragments, so the cast holds.
        primaryFragment = (Fragment) object;
    }
}
