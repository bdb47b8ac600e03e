/*
 * Shows a two-page screen, services first and calculation formulas second, in a ViewPager linked
 * to a TabLayout under a collapsing app bar. setupLayout wires the account-number action bar to
 * the current user and to onAccountNumberChanged. It also sets up the toolbar back button, an
 * offset listener that drives toolbar title visibility, and the pager with its tabs. The toolbar
 * title follows the selected tab. viewPager and tabLayout are inherited fields assigned here.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.FragmentTabPagerAdapter;
import com.evrotra.mpo.vl.erkc.fragments.CalculationsFragment;
import com.evrotra.mpo.vl.erkc.fragments.ServicesFragment;
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ServicesActivity extends OnlineFragmentActivity implements TabLayout.OnTabSelectedListener {

    private AppCompatTextView toolbarTitle;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        setupLayout();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The collapsed toolbar title is replaced with the selected tab's label.
        toolbarTitle.setText(tab.getText());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * No progress indicator is shown here; both hooks do nothing.
     */
    @Override
    protected void showProgressBar() {

    }

    @Override
    protected void hideProgressBar() {

    }

    private void setupLayout() {
        ActionBarWithAccountNumberView actionBarView = findViewById(R.id.actionBarView);
        actionBarView.setTitle(R.string.servicesAndConsumption);
        actionBarView.setUser(getUser());
        actionBarView.setBackButtonClickListener(v -> onBackPressed());
        actionBarView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(view -> onBackPressed());

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // The cast selects the addOnOffsetChangedListener overload that takes an
        // OnOffsetChangedListener for the lambda.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) ->
                onAppBarOffsetChanged(toolbar, appBarLayout1, verticalOffset));
        // Applies title visibility once with 1f, so the toolbar starts in a defined state before
        // the first offset callback arrives.
        handleToolbarTitleVisibility(1f, toolbar);

        viewPager = findViewById(R.id.viewPager);
        // With a limit of one and only two pages, both fragments stay created while either is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(getFragmentAdapter());
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    private FragmentTabPagerAdapter getFragmentAdapter() {
        // The argument order fixes the tab order: ServicesFragment is page 0 and
        // CalculationsFragment is page 1.
        return getFragmentTabPagerAdapter(
                ServicesFragment.newInstance(getString(R.string.services)),
                CalculationsFragment.newInstance(getString(R.string.calculationFormulas)));
    }
}
