/*
 * A filter panel for payments that shows and edits one PaymentSetting object. setPaymentSetting
 * loads the setting into the period selector, the agent spinner and the checkboxes, and attaches
 * all their listeners. User actions then write straight back into that same object before the
 * filter, period or agent listeners are notified. Because the listeners are attached only there,
 * and every handler reads the setting, setPaymentSetting must be called before the panel can react
 * to input.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.PaymentAgentSpinnerAdapter;
import com.evrotra.mpo.vl.erkc.models.PaymentAgent;
import com.evrotra.mpo.vl.erkc.models.PaymentSetting;
import com.evrotra.mpo.vl.erkc.models.Period;

import java.util.ArrayList;

public class PaymentFilterView extends LinearLayout implements AdapterView.OnItemSelectedListener {

	private PeriodSelectorView periodSelectorView;
	private AppCompatCheckBox hideClosedService;
	private AppCompatCheckBox withInsurance;
	private AppCompatCheckBox enterPaymentByService;
	private AppCompatCheckBox FKRPayment;
	private AppCompatCheckBox withoutPenalties;
	private AppCompatSpinner paymentAgents;
	private EnterPaymentByServiceChangeListener enterPaymentByServiceChangeListener;
	private FilterChangeListener filterChangeListener;
	private PaymentAgentChangeListener paymentAgentChangeListener;
	private PaymentSetting paymentSetting;
	/**
	 * Remembers the last agent the spinner reported, so that a later setPaymentSetting can
	 * reselect an agent with the same id instead of falling back to position 0.
	 */
	private PaymentAgent userManualSelection = null;

	public interface EnterPaymentByServiceChangeListener {
		void enterPaymentByServiceChanged(boolean enterPaymentByService);
	}

	public interface FilterChangeListener {
		void filterChanged(PaymentSetting newValue, PaymentSetting.PaymentActions action);
	}

	public interface PaymentAgentChangeListener {
		void paymentAgentChanged(PaymentAgent newValue);
	}

	public PaymentFilterView(Context context) {
		super(context);
		init();
	}

	public PaymentFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaymentFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_payment_filter, this);

		periodSelectorView = findViewById(R.id.periodSelectorView);
		paymentAgents = findViewById(R.id.paymentAgents);
		hideClosedService = findViewById(R.id.hideClosedService);
		withInsurance = findViewById(R.id.withInsurance);
		enterPaymentByService = findViewById(R.id.enterPaymentByService);
		withoutPenalties = findViewById(R.id.withoutPenalties);
		FKRPayment = findViewById(R.id.FKRPayment);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any selection the spinner reports lands here, including one made by setSelection, so
		// userManualSelection then holds that agent as well.
		PaymentAgent paymentAgent = (PaymentAgent) parent.getAdapter().getItem(position);

		userManualSelection = paymentAgent;
		getPaymentSetting().setSelectPaymentServiceId(paymentAgent.getPaymentServiceId());
		if (getPaymentAgentChangeListener() != null) {
			getPaymentAgentChangeListener().paymentAgentChanged(paymentAgent);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Shared click handler for all checkboxes. enterPaymentByService copies the current period
	 * first, so the setting is consistent when its listener reads it. The other boxes are written
	 * into the setting, and the filter listener hears the action of the box clicked (db for FKR).
	 */
	private void onClick(View v) {
		if (v.getId() == R.id.enterPaymentByService) {
			getPaymentSetting().setSelectedPeriod(periodSelectorView.getSelectedPeriod());
			getPaymentSetting().setPaymentByService(enterPaymentByService.isChecked());
			if (getEnterPaymentByServiceChangeListener() != null) {
				getEnterPaymentByServiceChangeListener().enterPaymentByServiceChanged(getPaymentSetting().isPaymentByService());
			}
		} else {
			// The "hide" and "without" boxes are stored inverted: checked hideClosedService means
			// withClose is false, and checked withoutPenalties means withPeny is false.
			getPaymentSetting().setWithClose(!hideClosedService.isChecked());
			getPaymentSetting().setInsurance(withInsurance.isChecked());
			getPaymentSetting().setWithPeny(!withoutPenalties.isChecked());
			getPaymentSetting().setWithFKR(FKRPayment.isChecked());
			if (getFilterChangeListener() != null) {
				getFilterChangeListener().filterChanged(getPaymentSetting(),
						v.getId() == R.id.hideClosedService ? PaymentSetting.PaymentActions.CloseServices
						: v.getId() == R.id.withInsurance ? PaymentSetting.PaymentActions.Insurance
						: v.getId() == R.id.withoutPenalties ? PaymentSetting.PaymentActions.WithPeny
						: PaymentSetting.PaymentActions.db);
			}
		}
	}

	/**
	 * A period change always reports the db action, using the setting object that has just been
	 * updated.
	 */
	private void onPeriodChange(Period period) {
		getPaymentSetting().setSelectedPeriod(period);
		if (getFilterChangeListener() != null) {
			getFilterChangeListener().filterChanged(getPaymentSetting(), PaymentSetting.PaymentActions.db);
		}
	}

	public PaymentSetting getPaymentSetting() {
		return paymentSetting;
	}

	public void setPaymentSetting(PaymentSetting paymentSetting) {
		this.paymentSetting = paymentSetting;

		//Установка доступного диапазона дат
		if (getPaymentSetting().getPeriodRange() != null) {
			periodSelectorView.setAvailableDates(getPaymentSetting().getPeriodRange());
		}

		//Установка выбранной даты
		if (getPaymentSetting().getSelectedPeriod() != null) {
			periodSelectorView.setSelectedPeriod(getPaymentSetting().getSelectedPeriod());
		}

		//Установка события изменения выбранной даты
		periodSelectorView.setPeriodChangeListener((sender, period) -> onPeriodChange(period));

		//Установка доступных источников оплаты
		paymentAgents.setAdapter(new PaymentAgentSpinnerAdapter(getContext(), getPaymentSetting().getPaymentAgents()));
		// With zero or one agent the spinner is hidden and, unless an earlier call listened to it,
		// never reports a selection, so the selected payment service id keeps its prior value. A
		// later call with several agents shows it again.
		if (getPaymentSetting().getPaymentAgents() != null && getPaymentSetting().getPaymentAgents().size() > 1) {
			paymentAgents.setOnItemSelectedListener(this);
			paymentAgents.setVisibility(VISIBLE);
		} else {
			paymentAgents.setVisibility(GONE);
		}

		//Установка выбранного источника
		boolean found = false;
		if (userManualSelection != null) {
			ArrayList<PaymentAgent> paymentAgentList = getPaymentSetting().getPaymentAgents();
			// The loop reads getPaymentAgents without a null check, unlike the size check above.
			for (int i = 0; i < paymentAgentList.size(); i++) {
				if (userManualSelection.getId() == paymentAgentList.get(i).getId()) {
					paymentAgents.setSelection(i);
					found = true;
					break;
				}
			}
		}
		if (!found) {
			paymentAgents.setSelection(0);
		}

		//Установка HideClosedService
		hideClosedService.setOnClickListener(this::onClick);
		hideClosedService.setChecked(!getPaymentSetting().isWithClose());

		//Установка WithInsurance
		withInsurance.setOnClickListener(this::onClick);
		withInsurance.setChecked(getPaymentSetting().isInsurance());

		//Установка EnterPaymentByService
		enterPaymentByService.setOnClickListener(this::onClick);
		enterPaymentByService.setChecked(getPaymentSetting().isPaymentByService());

		//Установка WithoutPenalties
		withoutPenalties.setOnClickListener(this::onClick);
		// Stored inverted, matching onClick: the box is checked when penalties are excluded.
		withoutPenalties.setChecked(!getPaymentSetting().isWithPeny());

		//Установка FKRPayment
		FKRPayment.setOnClickListener(this::onClick);
		FKRPayment.setChecked(getPaymentSetting().isWithFKR());
		// A positive FKR request id forces the by-service box and the setting on, overriding the
		// value set above. setChecked does not fire the click listener, so
		// enterPaymentByServiceChanged does not learn of it.
		if (getPaymentSetting().getFKRRequestId() > 0) {
			getPaymentSetting().setPaymentByService(true);
			enterPaymentByService.setChecked(true);
		}
	}

	public EnterPaymentByServiceChangeListener getEnterPaymentByServiceChangeListener() {
		return enterPaymentByServiceChangeListener;
	}

	public void setEnterPaymentByServiceChangeListener(EnterPaymentByServiceChangeListener enterPaymentByServiceChangeListener) {
		this.enterPaymentByServiceChangeListener = enterPaymentByServiceChangeListener;
	}

	public FilterChangeListener getFilterChangeListener() {
		return filterChangeListener;
	}

	public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
		this.filterChangeListener = filterChangeListener;
	}

	public PaymentAgentChangeListener getPaymentAgentChangeListener() {
		return paymentAgentChangeListener;
	}

	public void setPaymentAgentChangeListener(PaymentAgentChangeListener paymentAgentChangeListener) {
		this.paymentAgentChangeListener = paymentAgentChangeListener;
	}
}
