/*
 * Exercises the Help screen's three tabs on a signed-in Home: the FAQ list with its expanding
 * answers and two document links, the administration picker and its contacts, and the
 * support-message form. help opens the screen and selects a tab, and send clicks the send button
 * and returns the toast that click raised. The message test first changes the e-mail in Profile
 * through ProfileJobsTest's helpers and goes back Home. It then checks that the support form is
 * prefilled with that address, that each empty required field is reported, and that the printed
 * send line and the success dialog carry what was typed.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.open;
import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Help: the FAQ, the contacts of the territorial administrations and a message to support. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HelpJobsTest extends AppHarness {

	/**
	 * Tab 0 is the FAQ, 1 the contacts and 2 the support form, as the tests use them.
	 */
	static HelpActivity help(int tab) {
		HelpActivity help = open(signIn(), R.id.helpCard, HelpActivity.class);
		((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(tab).select();
		return help;
	}

	static String send(HelpActivity help) {
		// Reset first, so the returned toast is the one this click raises and not a leftover from
		// an earlier send.
		ShadowToast.reset();
		help.findViewById(R.id.sendFeedbackButton).performClick();
		return toast();
	}

	@Test
	public void faqAnswersAndLinks() {
		HelpActivity help = help(0);
		ListView faq = help.findViewById(R.id.faqListView);
		// The list fills asynchronously, so its two rows are awaited before being read.
		await(() -> faq.getChildCount() == 2);
		assertEquals("Как передать показания счётчиков?|Когда поступит оплата?|", text(faq));
		View row = faq.getChildAt(1);
		// Clicking the second item must turn its answer visible inside the same row view that is
		// then read.
		faq.performItemClick(row, 1, 0);
		TextView answer = row.findViewById(R.id.answerText);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("В течение трёх рабочих дней.", answer.getText().toString());

		// Each click starts a VIEW intent, and getNextStartedActivity consumes one per call, so
		// the two reads take the privacy intent and then the terms intent, in click order.
		help.findViewById(R.id.privacyPolicy).performClick();
		Intent privacy = shadowOf(help).getNextStartedActivity();
		help.findViewById(R.id.userTerms).performClick();
		Intent terms = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + Intent.ACTION_VIEW, privacy.getAction() + " " + terms.getAction());
		assertTrue(privacy.getDataString(), privacy.getDataString().endsWith("/PrivacyPolicy.pdf"));
		assertTrue(terms.getDataString(), terms.getDataString().endsWith("/AceptPolice.pdf"));
	}

	@Test
	public void contactsOfTheChosenAdministration() {
		HelpActivity help = help(1);
		AppCompatAutoCompleteTextView administration = help.findViewById(R.id.territorialAdministration);
		administration.performClick();
		// The dropdown popup is not public, so it is read from the field's mPopup by reflection;
		// its second entry is tapped once all three are listed.
		ListPopupWindow popup = ReflectionHelpers.getField(administration, "mPopup");
		await(() -> popup.isShowing() && popup.getListView() != null && popup.getListView().getChildCount() == 3);
		popup.getListView().performItemClick(popup.getListView().getChildAt(1), 1, 0);
		assertEquals("Северное территориальное управление", administration.getText().toString());
		String contacts = ((TextView) help.findViewById(R.id.contactsText)).getText().toString();
		assertTrue(contacts, contacts.contains("north@billing.example"));
	}

	@Test
	public void messageToSupport() {
		// The e-mail changed in the profile is the one Help offers.
		HSCActivity home = signIn();
		ProfileActivity profile = ProfileJobsTest.profile(home, 0);
		assertEquals(profile.getString(R.string.emailSuccessfullyChanged), ProfileJobsTest.edit(profile, R.id.email, "i.ivanov@post.example"));
		ProfileJobsTest.backHome(profile, home);
		HelpActivity help = open(home, R.id.helpCard, HelpActivity.class);
		((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(2).select();
		// settle steps the looper 16 ms at a time; the tab's views and the spinner's four types
		// appear only after such steps.
		ProfileJobsTest.settle(() -> help.findViewById(R.id.feedBackTypeSpinner) != null);
		Spinner types = help.findViewById(R.id.feedBackTypeSpinner);
		ProfileJobsTest.settle(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
		EditText email = help.findViewById(R.id.email), message = help.findViewById(R.id.feedbackTextEditText);
		assertEquals("i.ivanov@post.example", email.getText().toString());
		// With the message empty, sending reports the required fields; with a message but an empty
		// e-mail, it asks for the e-mail.
		assertEquals(help.getString(R.string.feelRequiredFields), send(help));
		message.setText("Прошу проверить платёж за ноябрь");
		email.setText("");
		assertEquals(help.getString(R.string.enterEmail), send(help));

		email.setText("ivan@example.net");
		types.setSelection(2);
		// System.out is swapped for a buffer to catch the line the send prints, and the finally
		// restores it even if the dialog never shows.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			ShadowDialog.reset();
			help.findViewById(R.id.sendFeedbackButton).performClick();
			ProfileJobsTest.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		} finally {
			System.setOut(out);
		}
		String kept = log.toString(StandardCharsets.UTF_8);
		// The captured line holds the login, the type chosen at spinner position 2 and the message
		// text.
		assertTrue(kept, kept.contains("SendMessageToSupport: 79001112233 #1 [Оплата] Прошу проверить платёж за ноябрь"));
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(help.getString(R.string.messageSentSuccessfully, "ivan@example.net")));
		// A successful send empties the message field.
		assertFalse(message.getText().length() > 0);
	}
}
