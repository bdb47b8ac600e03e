/*
 * Shows account operations for a selected period. Setup disables the period selector and requests
 * closed periods; when that reply arrives, its first period (or a blank Period) fills the
 * selector, which is re-enabled, and the operations request goes out. The operations reply is
 * stored in `operations` and filtered against the selected period by OperationSorter, whose result
 * reaches operationFound to fill the list or show the empty message. Changing the period filters
 * the stored list again without a new request, while changing the account or refreshing requests
 * operations again.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.OperationsRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.common.OperationSorter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.Operation;
import com.evrotra.mpo.vl.erkc.models.Period;
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.PeriodSelectorView;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.evrotra.mpo.vl.erkc.webService.soap.SOAPQuery;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/** Операции по счетам. */
public class OperationsActivity extends OnlineActivity {
	/**
	 * Large progress dialog, created once in setupView and reused; onDestroy dismisses it.
	 */
	private AlertDialog progressDialog;
	private PeriodSelectorView periodSelectorView;
	private RecyclerView operationsRecyclerView;
	private AppCompatTextView emptyMessage;

	/**
	 * Full unfiltered list from the last Operations reply; null until that reply arrives, and the
	 * source that every period change is filtered from.
	 */
	private ArrayList<Operation> operations;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operations);

		setupView();
	}

	private Toolbar toolbar;

	private void setupView() {
		if (progressDialog == null) {
			progressDialog = Dialogs.progressBarLarge(OperationsActivity.this);
		}

		setPercentageToShowTitleAtToolbar(0.55f);

		ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
		actionBarWithAccountNumberView.setTitle(R.string.operations);
		actionBarWithAccountNumberView.setUser(getUser());
		actionBarWithAccountNumberView.setBackButtonClickListener(v -> OperationsActivity.this.onBackPressed());
		// An account switch reloads operations only; the period range from the first request is
		// kept.
		actionBarWithAccountNumberView.setAccountNumberChangeListener(OperationsActivity.this::onAccountNumberChanged);

		toolbar = findViewById(R.id.toolbar);
		AppCompatTextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
		toolbarTitle.setText(R.string.operations);
		View toolbarBackButton = toolbar.findViewById(R.id.toolbarBackButton);
		toolbarBackButton.setOnClickListener((View v) -> onBackPressed());

		AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
		appBarLayout.addOnOffsetChangedListener((AppBarLayout layout, int verticalOffset) -> {
			onAppBarOffsetChanged(toolbar, layout, verticalOffset);
		});

		handleToolbarTitleVisibility(1f, toolbar);

		operationsRecyclerView =  findViewById(R.id.operationsRecyclerView);
		periodSelectorView = findViewById(R.id.periodSelectorView);
		periodSelectorView.setPeriodChangeListener((view, period) -> onPeriodChange());
		emptyMessage = findViewById(R.id.message);

		// Periods load first, and the first operations request is sent from the GetClosePeriod
		// reply, so the selector already has its range when those operations are filtered.
		loadPeriods();
	}

	/** Обработчик получения ответа от сервиса на запрос Query. */
	@Override protected void onRespondReceived(Query query, Response response) {
		switch (query.getName()) {
			case Operations :
				// Replaces the stored list and filters it at once; operationFound hides the
				// progress too, so this second hide changes nothing visible.
				operations = new Operation().parseFromXML(response.getMessage());
				findByCreated();
				hideProgressBar();

			break;
			case GetClosePeriod :
				ArrayList<Period> periods = new Period().parseFromXML(response.getMessage());
				// A null or empty reply falls back to a blank Period, so the selector is still set
				// and enabled and loading goes on.
				Period period = periods != null && periods.size() > 0 ? periods.get(0) : new Period();
				periodSelectorView.setAvailableDates(period);
				periodSelectorView.setEnabled(true);
				loadOperations();
				break;
		}
	}

	/** Обработчик смены лицевого счёта. */
	@Override protected void onAccountNumberChanged(AccountNumber accountNumber) {
		super.onAccountNumberChanged(accountNumber);
		loadOperations();
	}

	@Override protected void showProgressBar() {
		progressDialog.show();
	}

	@Override protected void hideProgressBar() {
		progressDialog.hide();
	}

	@Override protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}

	/** Обновляем данные на экране. */
	public void onRefresh() {
		operationsRecyclerView.setVisibility(View.VISIBLE);
		emptyMessage.setVisibility(View.INVISIBLE);
		loadOperations();
	}

	/**
	 * Загружаем операции.
	 */
	private void loadOperations() {
		showProgressBar();
		// The list is cleared right after sending, so rows from the previous account or load do
		// not stay on screen while the reply is pending.
		sendQuery(LKService.getOperationsQuery(getApplicationContext(), getUser()));

		operationsRecyclerView.setAdapter(null);
	}

	/**
	 * Загружаем данные о выбранном периоде и период для выбора.
	 */
	private void loadPeriods() {
		showProgressBar();
		SOAPQuery getPeriodsQuery = LKService.getClosePeriodQuery(getApplicationContext(), getUser());

		// The selector stays disabled until the GetClosePeriod reply re-enables it, so the period
		// cannot change before a range exists.
		periodSelectorView.setEnabled(false);

		sendQuery(getPeriodsQuery);
	}

	/** Обработчик изменения периода. */
	public void onPeriodChange() {
		// No request is sent here: only the already loaded list is filtered again.
		showProgressBar();
		findByCreated();
	}

	private ArrayList<Operation> getAllOperations() {
		return operations;
	}

	/**
	 * Запускаем поиск операций.
	 */
	private void findByCreated() {

		// Sorting runs only when a period is selected and at least one operation was loaded; for
		// example, a reply with zero operations goes straight to the empty state.
		if (periodSelectorView.getSelectedPeriod() != null && getAllOperations() != null && getAllOperations().size() > 0) {
			OperationSorter.OperationSorterParams params = new OperationSorter.OperationSorterParams(getAllOperations(), periodSelectorView.getSelectedPeriod());
			new OperationSorter(this::operationFound).execute(params);
		} else {
			// Искать нечего: скрываем прогресс и показываем пустое сообщение
			operationFound(null);
		}
	}

	/**
	 * Обработчик события находим операцию.
	 */
	private void operationFound(ArrayList<Operation> operations) {
		// Hidden first so the dialog closes on both the filled and the empty outcome.
		hideProgressBar();

		if (operations != null && operations.size() > 0) {
			OperationsRecyclerViewAdapter adapter = new OperationsRecyclerViewAdapter(getApplicationContext(), operations);
			operationsRecyclerView.setAdapter(adapter);
			operationsRecyclerView.setVisibility(View.VISIBLE);
			emptyMessage.setVisibility(View.INVISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the list's space in the layout while the empty
			// message shows.
			operationsRecyclerView.setAdapter(null);
			operationsRecyclerView.setVisibility(View.INVISIBLE);
			emptyMessage.setVisibility(View.VISIBLE);
		}
	}

}
