/*
 * The three fragments are made with their titles from string resources and put into a pager whose
 * tabs are linked to the TabLayout.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.os.Bundle;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.FragmentTabPagerAdapter;
import com.evrotra.mpo.vl.erkc.fragments.ContactsFragment;
import com.evrotra.mpo.vl.erkc.fragments.FAQFragment;
import com.evrotra.mpo.vl.erkc.fragments.FeedbackFragment;
import com.evrotra.mpo.vl.erkc.views.ViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Help screen with three tabs, FAQ, contacts and a message to support, built from fragments passed
 * to getFragmentTabPagerAdapter.
 */
public class HelpActivity extends OnlineFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The small action bar is chosen before setContentView inflates the layout.
        setSmallActionBar();
        setContentView(R.layout.activity_help);
        setupLayout();
    }

    private void setupLayout() {
        // viewPager and tabLayout are fields inherited from the base activity.
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(getFragmentAdapter());
        tabLayout = findViewById(R.id.tabLayout);
        // The adapter is set before setupWithViewPager, so the tabs are built from the pages
        // already in the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    private FragmentTabPagerAdapter getFragmentAdapter() {
        // The order of the arguments gives the tab order: FAQ, then contacts, then feedback.
        return getFragmentTabPagerAdapter(FAQFragment.newInstance(getString(R.string.FAQ)), ContactsFragment.newInstance(getString(R.string.contacts)), FeedbackFragment.newInstance(getString(R.string.feedback)));
    }

    /**
     * This screen sends no queries of its own, so both progress hooks are left empty.
     */
    @Override
    protected void showProgressBar() {

    }

    @Override
    protected void hideProgressBar() {

    }
}
