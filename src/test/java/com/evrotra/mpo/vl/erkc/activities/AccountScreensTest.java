package com.evrotra.mpo.vl.erkc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.fragments.CalculationsFragment;
import com.evrotra.mpo.vl.erkc.fragments.ResidentsFragment;
import com.evrotra.mpo.vl.erkc.views.ViewPager;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home's balance and the account screens that only show data: services, parameters, residents, operations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AccountScreensTest extends AppHarness {

	/**
	 * next() checks that the started screen is the expected class and then builds it as the system
	 * would.
	 */
	static <T extends Activity> T open(HSCActivity home, int card, Class<T> screen) {
		home.findViewById(card).performClick();
		return next(home, screen);
	}

	/** The texts a view shows, joined with "|". */
	static String text(View view) {
		// Null and invisible views add nothing, and the check repeats for each child, so hidden
		// parts of a visible group drop out too.
		if (view == null || view.getVisibility() != View.VISIBLE) return "";
		// A view's own text comes before its children's, depth first. A row whose TextViews show
		// "Период" and "Nov 2026" gives "Период|Nov 2026|".
		StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(text(((ViewGroup) view).getChildAt(i)));
		return s.toString();
	}

	/** Waits until the list has rows and returns what they show. */
	static String rows(RecyclerView list) {
		// It waits for laid-out children as well as adapter items, because text() reads the child
		// views, not the adapter.
		await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
		return text(list);
	}

	/**
	 * Returns the first attached fragment of the type and fails with the type's name if there is
	 * none.
	 */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError(type.getSimpleName());
	}

	@Test
	public void balanceCardShowsTheAccountBalanceAndZeroOnABadReply() {
		// Written with commit before signIn, so the setting is already stored when Home starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showAccountNumberBalance", true).commit();
		HSCActivity home = signIn();
		TextView balance = home.findViewById(R.id.balanceText);
		await(() -> balance.getText().toString().contains("4851.62"));

		// A balance query built the usual way, paired with a reply in another number format, must
		// give the errorBalanceLoad toast and a shown balance of 0.00.
		home.onRespondReceived(LKService.getBalanceByAccountNumberQuery(home, home.getUser()), new Response(200, "<balance>4 851,62</balance>"));
		assertEquals(home.getString(R.string.errorBalanceLoad), toast());
		assertTrue(balance.getText().toString(), balance.getText().toString().contains("0.00"));
	}

	@Test
	public void servicesAndCalculations() {
		ServicesActivity services = open(signIn(), R.id.servicesCard, ServicesActivity.class);
		String shown = rows(services.findViewById(R.id.serviceRecyclerView));
		assertTrue(shown, shown.contains("Холодное водоснабжение по прибору учёта|Тип услуги|Коммунальные услуги|Поставщик|МУП «Водоканал»|Тариф|47.10 ₽|Единица измерения|м³|Дата открытия|01.03.2015|"));

		((TabLayout) services.findViewById(R.id.tabLayout)).getTabAt(1).select();
		// Tab 1 holds CalculationsFragment, so its rows are read from that fragment's view.
		shown = rows(fragment(services, CalculationsFragment.class).getView().findViewById(R.id.calculationsRecyclerView));
		assertTrue(shown, shown.contains("Холодное водоснабжение|Период|Nov 2026|Начислено|193.11|47.10 руб. × 4.1 м³ = 193.11 руб.|"));
		// Once the page has settled, a drag from the margin above the month picker turns back to the services.
		ViewPager pager = services.findViewById(R.id.viewPager);
		pager.setCurrentItem(0, false);  // the tab's smooth scroll is not drawn here
		pager.setCurrentItem(1, false);
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		// Five events, 10 ms apart, 2 px below the pager's top. The x positions are 2/16, 5/16,
		// 8/16, 11/16 and 14/16 of the width: a down, three moves and an up, dragging rightward
		// across 12/16 of the pager.
		for (int i = 0; i <= 4; i++)
			services.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					at[0] + pager.getWidth() * (2 + 3 * i) / 16f, at[1] + 2, 0));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void parametersResidentsAndVacations() {
		ParametersActivity parameters = open(signIn(), R.id.parametersCard, ParametersActivity.class);
		TextView rooms = parameters.findViewById(R.id.roomCount);
		await(() -> rooms.getText().length() > 0);
		// The six parameter fields are compared in layout order as one joined string.
		assertEquals("ООО «УК Центр»|Квартира|2|3 чел.|32.40 м²|54.70 м²", String.join("|", parameters.<TextView>findViewById(R.id.managementCompany).getText(),
				parameters.<TextView>findViewById(R.id.apartmentType).getText(), rooms.getText(), parameters.<TextView>findViewById(R.id.residentsCount).getText(),
				parameters.<TextView>findViewById(R.id.livingSquare).getText(), parameters.<TextView>findViewById(R.id.totalSquare).getText()));

		((TabLayout) parameters.findViewById(R.id.tabLayout)).getTabAt(1).select();
		RecyclerView residents = fragment(parameters, ResidentsFragment.class).getView().findViewById(R.id.residentsRecyclerView);
		String shown = rows(residents);
		assertTrue(shown, shown.contains("Иванова Ольга Сергеевна|Дата рождения|30 September 1983|"));

		// The second resident has one absence and the first has none, so each click exercises a
		// different VacationActivity path.
		residents.getChildAt(1).performClick();
		VacationActivity vacations = next(parameters, VacationActivity.class);
		ListView list = vacations.findViewById(R.id.vacations);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The row is built through the adapter's getView instead of being read from the list's
		// children.
		shown = text(list.getAdapter().getView(0, null, list));
		assertTrue(shown, shown.contains("Временное отсутствие") && shown.contains("31 July 2026"));

		residents.getChildAt(0).performClick();
		VacationActivity none = next(parameters, VacationActivity.class);
		// The empty case shows a message view instead of a list, so the test waits for that view
		// to exist.
		await(() -> none.findViewById(R.id.message) != null);
		assertEquals("Периодов временного отсутствия нет|", text(none.findViewById(R.id.message)));
	}

	@Test
	public void operationsOfTheChosenMonth() {
		OperationsActivity operations = open(signIn(), R.id.operationsCard, OperationsActivity.class);
		RecyclerView list = operations.findViewById(R.id.operationsRecyclerView);
		String shown = rows(list);
		AppCompatSpinner month = operations.findViewById(R.id.fromDate);
		assertEquals(View.GONE, operations.findViewById(R.id.toDate).getVisibility());  // one month at a time
		// Six months are offered, and November 2026 is selected at first; replace drops the
		// separators that text() adds.
		assertEquals(6, month.getCount());
		assertEquals("November 2026", text(month.getSelectedView()).replace("|", ""));
		assertTrue(shown, shown.contains("Оплата|Дата|10 November 2026|Период|November 2026|Сумма|1612.64 ₽|"));

		// A down event goes to the spinner before setSelection, so the change comes after a touch,
		// as it would from a user.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		month.setSelection(4);
		// After the switch the list must show the October payment and no November row, so it holds
		// only the chosen month.
		await(() -> text(list).contains("12 October 2026"));
		assertTrue(text(list), !text(list).contains("November"));
	}
}
