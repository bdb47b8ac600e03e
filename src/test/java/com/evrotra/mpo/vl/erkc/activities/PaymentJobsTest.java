/*
 * Covers paying the account's own bills: from Home's payment or balance card to the list of
 * provider cards, into one card's payment screen, and on to the bank page opened in
 * WebViewActivity. choose opens the card list and waits for it, and open taps one of the eight
 * card slots. pay and payAsFound press pay and hand over to page, which fetches the loaded URL
 * over HTTP and returns the HTML for the text checks. Spinners are set for the whole class to
 * report selections on layout, the property is cleared after the class, and each test starts from
 * reset service data.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.VladimirERKCPaymentRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.models.Payment;
import com.evrotra.mpo.vl.erkc.models.PaymentSetting;
import com.evrotra.mpo.vl.erkc.views.PaymentFilterView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Paying the account's own bills, from Home's payment card to the bank page the stand-in service made. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends AppHarness {

	/** A spinner tells its listener of a selection on its next layout, as on a device, not inside setSelection. */
	@BeforeClass
	public static void realSpinners() {
		// A JVM-wide system property, so it is set once before the class and cleared after it,
		// keeping other test classes on the default spinner behaviour.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Before
	public void fresh() {
		service.reset();
	}

	@Test
	public void paymentAndBalanceCardsOfferWhatCanManyPaymentAllows() {
		// The preference turns on Home's balance view, which the test then uses as a second way to
		// the same cards; commit writes it synchronously, before signIn.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showAccountNumberBalance", true).commit();
		HSCActivity home = signIn();
		assertEquals(View.VISIBLE, home.findViewById(R.id.balanceView).getVisibility());
		PaymentsListActivity list = choose(home, R.id.paymentCard);
		// 100200300 has housing, settlement-centre and hot-water services: every card.
		// HSC, RKC, KF (titled as RKC), TP, Sai, Gas, UlEnergo.
		assertEquals(titles(list, R.string.HSC, R.string.paymentHSCRKC, R.string.paymentHSCRKC, R.string.tp, R.string.sai,
				R.string.gasProm, R.string.ulEnergo), cards(list));
		// Opening the list through the balance view must show exactly the cards the payment card
		// shows.
		assertEquals(cards(list), cards(choose(home, R.id.balanceView)));
		// 100200311 has neither: no RKC card, no TP card.
		Spinner accounts = list.findViewById(R.id.accountNumbersSpinner);
		// Opening the dropdown and running the looper lets the spinner lay out, so the selection
		// below reaches its listener on the next layout.
		accounts.performClick();
		settle();
		accounts.setSelection(1);
		// Seven cards drop to five: one of the two RKC-titled cards and the TP card go.
		await(() -> cards(list).size() == 5);
		assertEquals(titles(list, R.string.HSC, R.string.paymentHSCRKC, R.string.sai, R.string.gasProm, R.string.ulEnergo), cards(list));
	}

	@Test
	public void payTheHousingBill() throws Exception {
		PaymentActivity pay = open(choose(signIn(), R.id.paymentCard), 0, PaymentActivity.class);
		RecyclerView rows = pay.findViewById(R.id.paymentRecyclerView);
		await(() -> rows.getAdapter() != null);
		VladimirERKCPaymentRecyclerViewAdapter grouped = (VladimirERKCPaymentRecyclerViewAdapter) rows.getAdapter();
		assertEquals(3, grouped.getItemCount());  // housing: one line per provider (UK1, VK, REO)
		// The header total must equal the sum of getPaid over the ungrouped lines, formatted to
		// two decimals with the ruble sign.
		double total = 0;
		for (Payment p : grouped.getNotGrouped())
			total += p.getPaid();
		assertEquals(String.format("%.2f ₽", total), text(pay, R.id.totalSumHeader));

		// Period: October (db) -> its bill.
		Spinner months = pay.findViewById(R.id.fromDate);
		// A down touch is dispatched first, as a user opening the spinner would; the
		// second-to-last month is October, as the title check then shows.
		months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		months.setSelection(months.getCount() - 2);
		await(() -> text(pay, R.id.toolbarTitle).equals("October 2026"));
		await(() -> text(pay, R.id.totalSumHeader).equals("932.21 ₽"));
		// Insurance: the box goes into the setting and the bill is asked for again.
		PaymentFilterView filter = pay.findViewById(R.id.paymentFilterView);
		// The setting is captured before the click: the box must set insurance on this very
		// object, and a new setting object appearing shows the bill was asked for again.
		PaymentSetting asked = filter.getPaymentSetting();
		pay.findViewById(R.id.withInsurance).performClick();
		assertTrue(asked.isInsurance());
		await(() -> filter.getPaymentSetting() != asked);
		// New total (changeSumm), the agent with a commission (CalcCommissions), the rules, the receipt e-mail.
		editTotal(pay, "2000");
		await(() -> text(pay, R.id.totalSumHeader).equals("2000.00 ₽"));
		((Spinner) pay.findViewById(R.id.paymentAgents)).setSelection(1);
		// The agent at position 1 charges 24.00 on 2000.00, that is 1.2%.
		await(() -> text(pay, R.id.commission).equals("24.00 ₽"));
		pay.findViewById(R.id.rules).performClick();
		await(() -> dialog().contains("Платёж зачисляется в течение трёх рабочих дней"));
		((EditText) pay.findViewById(R.id.emailForPD)).setText("check@example.org");
		pay.findViewById(R.id.paymentRulesAcceptText).performClick();
		String page = pay(pay);
		assertTrue(page, page.contains("за октябрь 2026"));
		assertTrue(page, page.contains("Сумма: 2000.00 + комиссия 24.00 руб., Почта Банк (с комиссией), чек на check@example.org"));
	}

	@Test
	public void payNeedsTheRulesAcceptedAndASumAboveZero() {
		PaymentActivity pay = open(choose(signIn(), R.id.paymentCard), 0, PaymentActivity.class);
		await(() -> ((RecyclerView) pay.findViewById(R.id.paymentRecyclerView)).getAdapter() != null);
		pay.findViewById(R.id.paymentTotalView).findViewById(R.id.toPay).performClick();
		assertEquals(pay.getString(R.string.paymentRulesAcceptMessage), dialog());
		editTotal(pay, "0");
		await(() -> text(pay, R.id.totalSumHeader).equals("0.00 ₽"));
		pay.findViewById(R.id.paymentRulesAcceptText).performClick();
		pay.findViewById(R.id.paymentTotalView).findViewById(R.id.toPay).performClick();
		// A zero sum, with the rules accepted, is refused with the 1 to 150000 range message, and
		// no activity is started.
		assertEquals(pay.getString(R.string.amountMustBeGreater, 1.0, 150000.0), dialog());
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void payCapitalRepairAndHotWater() throws Exception {
		PaymentsListActivity list = choose(signIn(), R.id.paymentCard);
		// Slot indexes count every slot, shown or not; slots 2 and 3 of this account's seven cards
		// are capital repair and hot water.
		String kf = payAsFound(open(list, 2, PaymentActivity.class));  // the third card: capital repair (KF)
		assertTrue(kf, kf.contains("<td>Взнос на капремонт</td>"));
		String tp = payAsFound(open(list, 3, PaymentActivity.class));
		assertTrue(tp, tp.contains("<td>Горячее водоснабжение</td>"));
	}

	@Test
	public void bankPageLinkToAnAppOpensThatApp() {
		PaymentActivity pay = open(choose(signIn(), R.id.paymentCard), 0, PaymentActivity.class);
		await(() -> ((RecyclerView) pay.findViewById(R.id.paymentRecyclerView)).getAdapter() != null);
		pay.findViewById(R.id.paymentRulesAcceptText).performClick();
		pay.findViewById(R.id.paymentTotalView).findViewById(R.id.toPay).performClick();
		WebViewActivity web = next(pay, WebViewActivity.class);
		WebView view = web.findViewById(R.id.webView);
		// A link with a non-http scheme: the client must return true and start an activity whose
		// data is exactly this link.
		Uri link = Uri.parse("bankapp://pay?order=5001");
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
			public Uri getUrl() { return link; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Map.of(); }
		}));
		assertEquals(link, shadowOf(web).getNextStartedActivity().getData());
	}

	// ---- helpers

	static PaymentsListActivity choose(HSCActivity home, int card) {
		// The list is read only after its nsv container turns visible.
		home.findViewById(card).performClick();
		PaymentsListActivity list = next(home, PaymentsListActivity.class);
		await(() -> list.findViewById(R.id.nsv).getVisibility() == View.VISIBLE);
		return list;
	}

	/**
	 * The eight card slots in layout order, two per row; cards and open index into this array, so
	 * an index names a slot, not a position among the visible cards.
	 */
	private static final int[] SQUARES = {R.id.rect00, R.id.rect01, R.id.rect10, R.id.rect11, R.id.rect20, R.id.rect21, R.id.rect30, R.id.rect31};

	/** Headers of the cards shown, in order. */
	private static List<String> cards(Activity list) {
		// Hidden slots are skipped, and each shown header is read from the view tagged "header"
		// inside its slot.
		List<String> shown = new ArrayList<>();
		for (int id : SQUARES)
			if (list.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(((TextView) list.findViewById(id).findViewWithTag("header")).getText().toString());
		return shown;
	}

	/**
	 * Resolves the string ids in the order given, for comparison with cards.
	 */
	private static List<String> titles(Activity list, int... ids) {
		List<String> titles = new ArrayList<>();
		for (int id : ids)
			titles.add(list.getString(id));
		return titles;
	}

	static <T extends Activity> T open(Activity list, int card, Class<T> screen) {
		list.findViewById(SQUARES[card]).performClick();
		return next(list, screen);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void editTotal(PaymentActivity pay, String sum) {
		// The pencil on the total opens an AlertDialog; settle lets it show before getLatestDialog
		// is read.
		pay.findViewById(R.id.totalSum).findViewById(R.id.editButton).performClick();
		settle();
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.editText)).setText(sum);
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Accepts the rules, pays what the bill proposes and returns the bank page opened. */
	private static String payAsFound(PaymentActivity pay) throws Exception {
		// Waits for the bill rows to load before accepting the rules and paying.
		await(() -> ((RecyclerView) pay.findViewById(R.id.paymentRecyclerView)).getAdapter() != null);
		pay.findViewById(R.id.paymentRulesAcceptText).performClick();
		return pay(pay);
	}

	private static String pay(PaymentActivity pay) throws Exception {
		pay.findViewById(R.id.paymentTotalView).findViewById(R.id.toPay).performClick();
		return page(pay);
	}

	/** The page opened (no browser with custom tabs here, so in WebViewActivity), as the stand-in serves it. */
	static String page(Activity from) throws Exception {
		WebViewActivity web = next(from, WebViewActivity.class);
		// The WebView records the URL it was told to load; the test fetches that URL itself to
		// read the served HTML.
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:8095/pay/"));
		// try-with-resources closes the stream, and the whole body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String dialog() {
		// Runs a second of main-looper time so a dialog posted by the click is shown, then reads
		// android.R.id.message of the latest dialog.
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static void settle() {
		// Advances the main looper by one second, running whatever falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
