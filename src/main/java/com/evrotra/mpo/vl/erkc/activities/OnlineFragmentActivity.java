/*
 * Base for tabbed screens whose pages are OnlineFragment instances: server responses go back to
 * the fragment that sent the query, and an account change is passed to the fragments around the
 * visible tab. Subclasses must assign viewPager before any account change, since
 * onAccountNumberChanged reads it without a null check; getFragmentTabPagerAdapter adds tabs in
 * argument order.
 */
package com.evrotra.mpo.vl.erkc.activities;

import androidx.fragment.app.Fragment;

import com.evrotra.mpo.vl.erkc.adapters.FragmentTabPagerAdapter;
import com.evrotra.mpo.vl.erkc.fragments.OnlineFragment;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.views.ViewPager;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.google.android.material.tabs.TabLayout;

public abstract class OnlineFragmentActivity extends OnlineActivity {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected void onRespondReceived(Query request, Response respond) {
        OnlineFragment sender;
        if (request.getSender() instanceof OnlineFragment) {
            sender = (OnlineFragment) request.getSender();
        } else sender = null;
        // Responses whose sender is not an OnlineFragment, or whose fragment is not resumed, are
        // dropped here with no further handling.
        if (sender != null && sender.isResumed()) {
            sender.onRespondReceived(request, respond);
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber newAccountNumber) {
        super.onAccountNumberChanged(newAccountNumber);
        if (viewPager.getAdapter() instanceof FragmentTabPagerAdapter) {
            FragmentTabPagerAdapter adapter = (FragmentTabPagerAdapter) viewPager.getAdapter();
            // Covers the visible page and its two neighbours; with current item 0 the indexes are
            // -1, 0, 1, and the bounds check below skips -1.
            int[] fragmentIndexes = new int[3];
            fragmentIndexes[0] = viewPager.getCurrentItem() - 1;
            fragmentIndexes[1] = viewPager.getCurrentItem();
            fragmentIndexes[2] = viewPager.getCurrentItem() + 1;
            for (int i : fragmentIndexes) {
                if (i >= 0 && i < adapter.getCount()) {
                    Fragment fragment = adapter.getItem(i);
                    if (fragment instanceof OnlineFragment)
                        ((OnlineFragment) fragment).onAccountNumberChanged(newAccountNumber);
                }
            }
        }
    }

    protected FragmentTabPagerAdapter getFragmentTabPagerAdapter(OnlineFragment... fragments) {
        FragmentTabPagerAdapter adapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        for (OnlineFragment fragment : fragments)
            adapter.addTab(fragment);
        return adapter;
    }
}
