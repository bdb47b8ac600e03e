/*
 * Follows payment to other providers. A card slot opens the account-number screen; services keeps
 * or types a number and moves on to the provider's services screen; pay accepts the rules and
 * returns the bank page through PaymentJobsTest.page. row and total read the services list and its
 * header. reading and the per-row sum edits focus, type and then blur each field, and the totals
 * are checked only after the field loses focus. Each test resets the service and clears a fixed
 * day, and the UlEnergo test then sets its own.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static com.evrotra.mpo.vl.erkc.activities.PaymentJobsTest.choose;
import static com.evrotra.mpo.vl.erkc.activities.PaymentJobsTest.dialog;
import static com.evrotra.mpo.vl.erkc.activities.PaymentJobsTest.open;
import static com.evrotra.mpo.vl.erkc.activities.PaymentJobsTest.page;
import static com.evrotra.mpo.vl.erkc.activities.PaymentJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.SaiAccountNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** Paying other providers: Sai, Gas and UlEnergo cards, the saved account numbers, the provider's services, the bank page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOtherProvidersTest extends AppHarness {

	@Before
	public void fresh() {
		service.reset();
		// null clears a day fixed by an earlier test.
		service.setToday(null);
	}

	@Test
	public void paySaiAndGas() throws Exception {
		PaymentsListActivity list = choose(signIn(), R.id.paymentCard);
		OtherServiceAccountNumberActivity number = open(list, 4, OtherServiceAccountNumberActivity.class);
		AutoCompleteTextView field = number.findViewById(R.id.phoneNumberACTV);
		await(() -> field.getAdapter() != null);
		assertEquals("79001112233", field.getText().toString());  // the only saved number is filled in
		field.setText("1122");  // typing offers the saved numbers that contain it
		settle();
		// Typing 1122 narrows the saved numbers to one match, whose displayed name is then put
		// back in the field.
		await(() -> field.getAdapter().getCount() == 1);
		SaiAccountNumber offered = (SaiAccountNumber) field.getAdapter().getItem(0);
		field.setText(offered.getDisplayedName());
		PaymentOtherServicesActivity sai = services(number);
		assertEquals("ИВАНОВ ИВАН ИВАНОВИЧ", ((TextView) sai.getSupportActionBar().getCustomView().findViewById(R.id.toolbarTitle)).getText().toString());
		// Worked sums: 900.00 at first; zeroing the television row leaves 650.00, so that row
		// proposed 250.00; typing 100 gives 650.00 + 100.00 = 750.00.
		assertEquals("900.00 ₽", total(sai));
		EditText television = row(sai, 1).findViewById(R.id.editPaid);
		television.requestFocus();
		television.setText("0");
		television.clearFocus();
		assertEquals("650.00 ₽", total(sai));
		television.requestFocus();
		television.setText("100");
		television.clearFocus();
		assertEquals("750.00 ₽", total(sai));
		sai.findViewById(R.id.rules).performClick();
		await(() -> dialog().contains("Платёж зачисляется в течение трёх рабочих дней"));
		((EditText) sai.findViewById(R.id.emailForPD)).setText("check@example.org");
		String page = pay(sai);
		assertTrue(page, page.contains("<td>Домашний интернет</td><td>650.00</td></tr><tr><td>Цифровое телевидение</td><td>100.00</td>"));
		assertTrue(page, page.contains("Сумма: 750.00 руб., Банковская карта, чек на check@example.org"));

		PaymentOtherServicesActivity gas = services(open(list, 5, OtherServiceAccountNumberActivity.class));
		// The gas row shows the previous reading; its proposed 544.04 is paid as found, and
		// zeroing the sum afterwards brings the total to 0.00.
		assertEquals("15230.000", ((TextView) row(gas, 0).findViewById(R.id.previousIndicationTV)).getText().toString());
		page = pay(gas);
		assertTrue(page, page.contains("Газоснабжение: 4401234567"));
		assertTrue(page, page.contains("Сумма: 544.04 руб."));
		EditText gasSum = row(gas, 0).findViewById(R.id.editPaid);
		gasSum.requestFocus();
		gasSum.setText("0");
		gasSum.clearFocus();
		assertEquals("0.00 ₽", total(gas));
	}

	@Test
	public void payUlEnergoByCountersAndRates() throws Exception {
		service.setToday(LocalDate.of(2026, 11, 20));
		PaymentOtherServicesActivity ue = services(open(choose(signIn(), R.id.paymentCard), 6, OtherServiceAccountNumberActivity.class));
		View counter = row(ue, 0);
		assertEquals("36251487", ((TextView) counter.findViewById(R.id.counterNumber)).getText().toString());
		reading(counter, R.id.rate1NewIndication, "10300");  // day: 50 × 6.43
		reading(counter, R.id.rate2NewIndication, "4150");   // night: 30 × 3.51
		ue.findViewById(R.id.closeOpenButton).performClick();  // opening the sheet recounts the sum (changeSumm)
		// Day 50 × 6.43 = 321.50, night 30 × 3.51 = 105.30, plus the 120.50 debt makes 547.30.
		await(() -> total(ue).equals("547.30 ₽"));  // with the debt of 120.50
		String page = pay(ue);
		assertTrue(page, page.contains("Меркурий 201, День: 10250 → 10300</td><td>321.50"));
		assertTrue(page, page.contains("Сумма: 547.30 руб."));
		assertTrue(page, page.contains("Электроэнергия: 730012345 за ноябрь 2026"));  // the service's current month
	}

	@Test
	public void unknownAccountNumberGetsTheProvidersMessage() {
		PaymentsListActivity list = choose(signIn(), R.id.paymentCard);
		// found is false, so no rows are awaited: an unknown number loads none.
		PaymentOtherServicesActivity sai = services(open(list, 4, OtherServiceAccountNumberActivity.class), "79009998877", false);
		assertEquals("Абонент с номером 79009998877 не найден", toast());
		assertTrue(sai.isFinishing());  // Sai's code 12: back to the number
		PaymentOtherServicesActivity gas = services(open(list, 5, OtherServiceAccountNumberActivity.class), "4400000000", false);
		await(() -> toast().equals("Лицевой счёт 4400000000 не найден"));
		// Gas keeps its screen open on the not-found message, unlike Sai.
		assertFalse(gas.isFinishing());
	}

	// ---- helpers

	/** Continue with the number in the field: the provider's services for it (findLs). */
	private static PaymentOtherServicesActivity services(OtherServiceAccountNumberActivity number) {
		return services(number, null, true);
	}

	/** Types the number (null: keeps the one in the field) and continues to the provider's services for it. */
	private static PaymentOtherServicesActivity services(OtherServiceAccountNumberActivity number, String typed, boolean found) {
		// Waits for the field's adapter before typing or continuing.
		AutoCompleteTextView field = number.findViewById(R.id.phoneNumberACTV);
		await(() -> field.getAdapter() != null);
		if (typed != null)
			field.setText(typed);
		number.findViewById(R.id.nextBtn).performClick();
		PaymentOtherServicesActivity screen = next(number, PaymentOtherServicesActivity.class);
		// Only a known number gives the list an adapter; settle then lays the rows out so row can
		// find their view holders.
		if (found) {
			await(() -> ((RecyclerView) screen.findViewById(R.id.paymentRecyclerView)).getAdapter() != null);
			settle();
		}
		return screen;
	}

	private static View row(PaymentOtherServicesActivity screen, int position) {
		// findViewHolderForAdapterPosition gives null for a row not laid out, so the row asked for
		// must be on screen.
		return ((RecyclerView) screen.findViewById(R.id.paymentRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
	}

	private static void reading(View counter, int field, String value) {
		// Focus, type, then blur, as for the sum fields.
		EditText e = counter.findViewById(field);
		e.requestFocus();
		e.setText(value);
		e.clearFocus();
	}

	private static String total(PaymentOtherServicesActivity screen) {
		return ((TextView) screen.findViewById(R.id.totalSumHeader)).getText().toString();
	}

	/** Accepts the rules, pays and returns the bank page opened. */
	private static String pay(PaymentOtherServicesActivity screen) throws Exception {
		// The rules are accepted first; pressing pay without them shows the acceptance dialog
		// instead of the bank page.
		screen.findViewById(R.id.paymentRulesAcceptText).performClick();
		screen.findViewById(R.id.paymentTotalView).findViewById(R.id.toPay).performClick();
		return page(screen);
	}
}
