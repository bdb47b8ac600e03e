/*
 * Shows housing characteristics and residents as two tabs of a view pager under a collapsing app
 * bar with an account selector. Selecting a tab copies its text into the toolbar title. Progress
 * display is a no-op on this screen.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.FragmentTabPagerAdapter;
import com.evrotra.mpo.vl.erkc.fragments.ParametersFragment;
import com.evrotra.mpo.vl.erkc.fragments.ResidentsFragment;
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ParametersActivity extends OnlineFragmentActivity implements TabLayout.OnTabSelectedListener {
	private AppCompatTextView toolbarTitle;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parameters);

		setupLayout();
	}

	/**
	 * Left empty: this screen shows no progress indicator of its own, and hideProgressBar below
	 * matches it.
	 */
	@Override protected void showProgressBar() {

	}

	@Override protected void hideProgressBar() {

	}

	private Toolbar toolbar;

	private void setupLayout()  {
		ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
		actionBarWithAccountNumberView.setTitle(R.string.parametersAndResidents);
		actionBarWithAccountNumberView.setUser(getUser());
		actionBarWithAccountNumberView.setBackButtonClickListener(v -> ParametersActivity.this.onBackPressed());
		actionBarWithAccountNumberView.setAccountNumberChangeListener(ParametersActivity.this::onAccountNumberChanged);

		toolbar = findViewById(R.id.toolbar);
		// Kept as a field because onTabSelected rewrites it on each tab change.
		toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
		View toolbarBackButton = toolbar.findViewById(R.id.toolbarBackButton);
		toolbarBackButton.setOnClickListener((View v) -> onBackPressed());

		AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
		appBarLayout.addOnOffsetChangedListener((AppBarLayout layout, int verticalOffset) -> {
			onAppBarOffsetChanged(toolbar, layout, verticalOffset);
		});

		handleToolbarTitleVisibility(1f, toolbar);

		viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(getFragmentAdapter());
		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.addOnTabSelectedListener(this);
		// Once bound, the tabs follow the pager's pages, so a tab tap and a page swipe both end in
		// onTabSelected.
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Заполняем данными адаптер для tabLayout.
	 */
	private FragmentTabPagerAdapter getFragmentAdapter() {
		// Page order is fixed: housing characteristics first, residents second, and each fragment
		// receives its title string.
		return getFragmentTabPagerAdapter(ParametersFragment.newInstance(getString(R.string.housingCharacteristics)), ResidentsFragment.newInstance(getString(R.string.residents)));
	}

	@Override public void onTabSelected(TabLayout.Tab tab) {
		// The title follows the newly selected tab's text; unselecting or reselecting a tab leaves
		// it unchanged.
		toolbarTitle.setText(tab.getText());
	}

	@Override public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override public void onTabReselected(TabLayout.Tab tab) {

	}
}
