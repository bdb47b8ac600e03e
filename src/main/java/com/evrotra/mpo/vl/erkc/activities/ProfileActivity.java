/*
 * Shows the user's profile pages as tabs in a view pager: profile, password change and account
 * numbers. The profile page is left out when the user has no account numbers. onCreate reads an
 * optional tab index from the launching intent, then setupLayout builds the pager and links the
 * tab bar. When that index names an existing tab, setupLayout selects it and makes the other tab
 * headers ignore touches. Account number changes from the base activity go to the page on screen
 * if it is an OnlineFragment. The progress dialog is made in setupLayout, so showing, hiding or
 * dismissing it needs onCreate to have run.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.FragmentTabPagerAdapter;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.fragments.AccountNumbersFragment;
import com.evrotra.mpo.vl.erkc.fragments.ChangePasswordFragment;
import com.evrotra.mpo.vl.erkc.fragments.OnlineFragment;
import com.evrotra.mpo.vl.erkc.fragments.ProfileFragment;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;

import java.util.Objects;

public class ProfileActivity extends OnlineFragmentActivity {
    private AlertDialog progressBar;
    /**
     * Tab index asked for by the launching intent, counted in the three-tab order; -1 means none,
     * and then every tab stays touchable.
     */
    private int currentTab = -1;

    public ProfileActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_profile);
        this.setSmallActionBar();
        // Read before setupLayout because setupLayout shifts and applies this index.
        this.setCurrentTab(this.getIntent().getIntExtra(AppActivity.EXTRAS.CURRENT_TAB.toString(), -1));
        this.setupLayout();
    }

    protected void onAccountNumberChanged(AccountNumber accountNumber) {
        super.onAccountNumberChanged(accountNumber);
        // Only a FragmentTabPagerAdapter can report its current page, and only a page that is an
        // OnlineFragment is told of the change.
        if (this.viewPager.getAdapter() != null && this.viewPager.getAdapter() instanceof FragmentTabPagerAdapter) {
            FragmentTabPagerAdapter adapter = (FragmentTabPagerAdapter)this.viewPager.getAdapter();
            if (adapter.getCurrentFragment() instanceof OnlineFragment) {
                ((OnlineFragment)adapter.getCurrentFragment()).onAccountNumberChanged(accountNumber);
            }
        }

    }

    protected void showProgressBar() {
        this.progressBar.show();
    }

    protected void hideProgressBar() {
        this.progressBar.hide();
    }

    protected void onDestroy() {
        this.progressBar.dismiss();
        super.onDestroy();
    }

    private void setupLayout() {
        this.viewPager = this.findViewById(R.id.viewPager);
        this.tabLayout = this.findViewById(R.id.tabLayout);
        this.viewPager.setAdapter(this.getFragmentAdapter());
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.progressBar = Dialogs.progressBarLarge(this);
        // The index counts the profile tab. With no account numbers that tab is left out, so the
        // index shifts down by one (an asked-for profile tab finds none), and it must then exist.
        if (this.getCurrentTab() != -1 && this.getUser().getAccountNumbers().size() == 0)
            this.setCurrentTab(this.getCurrentTab() - 1);
        // getTabAt gives null for an index past the last tab, so an out-of-range extra leaves
        // every tab touchable and selects nothing.
        if (this.getCurrentTab() != -1 && this.tabLayout.getTabAt(this.getCurrentTab()) != null) {
            this.disableTabs(this.getCurrentTab());
            Objects.requireNonNull(this.tabLayout.getTabAt(this.getCurrentTab())).select();
        }

    }

    /**
     * Treats the tab bar's first child as the strip holding one view per tab. Every tab view
     * except currentTab gets a touch listener that returns true, so the touch is consumed and
     * tapping it does not switch tabs.
     */
    private void disableTabs(int currentTab) {
        LinearLayout tabStrip = (LinearLayout)this.tabLayout.getChildAt(0);

        for(int i = 0; i < tabStrip.getChildCount(); ++i) {
            if (i != currentTab) {
                tabStrip.getChildAt(i).setOnTouchListener((v, event) -> true);
            }
        }

    }

    /**
     * Tab order follows argument order. With account numbers: profile 0, password 1, account
     * numbers 2. Without: password 0, account numbers 1, so an asked-for index 2 becomes 1 and
     * still reaches the account numbers page.
     */
    private FragmentTabPagerAdapter getFragmentAdapter() {
        if (this.getUser().getAccountNumbers().size() > 0) {
            return getFragmentTabPagerAdapter(ProfileFragment.newInstance(this.getString(R.string.profile)), ChangePasswordFragment.newInstance(this.getString(R.string.password)), AccountNumbersFragment.newInstance(this.getString(R.string.accountNumbers)));
        } else {
            return this.getFragmentTabPagerAdapter(ChangePasswordFragment.newInstance(this.getString(R.string.password)), AccountNumbersFragment.newInstance(this.getString(R.string.accountNumbers)));
        }
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
}
