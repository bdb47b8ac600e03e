/*
 * Feeds a pager with fragments and tab titles kept in two parallel lists, which the addTab
 * overloads fill in order. A title comes either from an OnlineFragment's own title or from a
 * string resource. Only the current page's fragment is resumed.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrotra.mpo.vl.erkc.fragments.OnlineFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    private int currentPosition;
    private Context context;
    private List<String> tabs;
    private List<Fragment> fragments;

    public FragmentTabPagerAdapter(FragmentManager fm, Context context){
        // With this behavior, only the visible fragment reaches the resumed state, and the others
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.tabs = new ArrayList<>();
        this.fragments = new ArrayList<>();
    }

    @Override
    public CharSequence getPageTitle(int position){
        return tabs.get(position);
    }

    @Override
    public Fragment getItem(int position){
        // Records the requested position as current. getCurrentPosition then reports the last page
        // asked for here, unless setCurrentPosition changes it.
        currentPosition = position;
        return fragments.get(position);
    }

    @Override
    public int getCount(){
        return tabs.size();
    }

    public void addTab(OnlineFragment currentFragment){
        addTab(currentFragment.getTitle(), currentFragment);
    }

    /**
     * This is the only place either list grows, which keeps each title and its fragment at the
     * same index. getCount and getItem rely on that.
     */
    private void addTab(String Title, Fragment currentFragment){
        tabs.add(Title);
        fragments.add(currentFragment);
    }

    public void addTab(int TitleId, OnlineFragment currentFragment){
        addTab(getContext().getString(TitleId), currentFragment);
    }

    public void addTab(int TitleId, Fragment currentFragment){
        addTab(getContext().getString(TitleId), currentFragment);
    }

    public int getCurrentPosition(){return currentPosition;}
    public void setCurrentPosition(int position){currentPosition = position;}

    public Fragment getCurrentFragment()
    {
        return getItem(getCurrentPosition());
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
