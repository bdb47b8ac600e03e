/*
 * Drives the meter-reading screen with Robolectric. Each test reseeds the harness's service and
 * fixes its current day, then opens the counters screen from a signed-in Home. It types readings
 * into the list rows by child position and checks what the app shows, sends or refuses. The seed
 * day, the 20th, lies inside the 15–25 input window, so input is open unless a test moves the day.
 * The first test follows a sent reading into the counter's own history screen.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.open;
import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.rows;
import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Meter readings of account 100200300 (counters ВК-123456 and ГВ-654321), the window being days 15–25. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CounterReadingsTest extends AppHarness {

	@Before
	public void seed() {
		// Each test starts from reseeded service data, with a day inside the window fixed on the
		// line below.
		service.reset();
		service.setToday(LocalDate.of(2026, 12, 20));
	}

	static InputCounterIndicationsActivity countersScreen() {
		// The rows result is dropped here; the call is made only for its effect on the list before
		// callers index its children.
		InputCounterIndicationsActivity input = open(signIn(), R.id.countersCard, InputCounterIndicationsActivity.class);
		rows(input.findViewById(R.id.countersRecyclerView));
		return input;
	}

	/**
	 * row is a child index among laid-out views, not an adapter position, so the counter's row
	 * must be laid out for getChildAt to reach it.
	 */
	static void type(InputCounterIndicationsActivity input, int row, String value) {
		RecyclerView list = input.findViewById(R.id.countersRecyclerView);
		((EditText) list.getChildAt(row).findViewById(R.id.currentIndication)).setText(value);
	}

	@Test
	public void sentReadingsShowInTheCounterHistory() {
		InputCounterIndicationsActivity input = countersScreen();
		RecyclerView list = input.findViewById(R.id.countersRecyclerView);
		String shown = text(list);
		assertTrue(shown, shown.contains("ВК-123456|Последнее показание: 137.50 от 20.11.2026|") && shown.contains("ГВ-654321|Последнее показание: 79.90 от 20.11.2026|"));

		// A comma decimal is typed on purpose: the history check below expects 140.200, so "140,2"
		// must be read as 140.2.
		type(input, 0, "140,2");
		type(input, 1, "81.3");
		input.findViewById(R.id.sendButton).performClick();
		assertEquals(input.getString(R.string.counterInputSent), toast());

		list.getChildAt(0).findViewById(R.id.counterNumber).performClick();
		CounterActivity counter = next(input, CounterActivity.class);
		String history = rows(counter.findViewById(R.id.counterIndicationsRecyclerView));
		assertTrue(history, history.contains("20 December 2026") && history.contains("140.200"));
		assertEquals("ВК-123456|Счётчик холодной воды|Холодное водоснабжение|14 May 2020|", text(counter.findViewById(R.id.counterNumber))
				+ text(counter.findViewById(R.id.counterName)) + text(counter.findViewById(R.id.service)) + text(counter.findViewById(R.id.installationDate)));
	}

	@Test
	public void readingBelowTheLastIsRefusedAndOutsideTheWindowInputIsOff() {
		InputCounterIndicationsActivity input = countersScreen();
		type(input, 0, "100");
		input.findViewById(R.id.sendButton).performClick();
		// Typing 100 under the last reading of 137.50 is refused, and the toast quotes the
		// previous value.
		assertTrue(toast().contains("меньше предыдущего (137.5)"));

		ShadowToast.reset();
		// Day 10 falls before the window opens on the 15th, so the reopened screen must disable
		// both the row input and the send button.
		service.setToday(LocalDate.of(2026, 12, 10));
		input = countersScreen();
		RecyclerView list = input.findViewById(R.id.countersRecyclerView);
		assertFalse(list.getChildAt(0).findViewById(R.id.currentIndication).isEnabled());
		assertFalse(input.findViewById(R.id.sendButton).isEnabled());
		// text joins view texts with "|", so the separators are stripped before comparing with the
		// closed-window string formatted for days 15 and 25.
		assertEquals(input.getString(R.string.counterInputClosed, 15, 25), text(input.findViewById(R.id.inputPeriodMessage)).replace("|", ""));
	}
}
