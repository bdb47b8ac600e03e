/*
 * Drives the references screen as a signed-in user and checks the PDFs it saves to the device's
 * Downloads folder. referencesScreen() grants the storage permission, points the emulated external
 * storage at the folder that holds Downloads, and waits until the form's spinners have adapters.
 * make() taps the form button, checks the saved-file dialog text, and checks that the PDF exists
 * under its expected name. One test covers references, including a refusal shown as a toast. The
 * other covers a receipt for a chosen month.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.TypeReport;

/** References card: a reference or a receipt of account 100200300 (which has a debt) saved as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class ReferencesTest extends AppHarness {

	/** Opens the screen, lets the user grant the storage permission and waits for the form. */
	static ReferencesActivity referencesScreen() {
		ReferencesActivity references = open(signIn(), R.id.referencesCard, ReferencesActivity.class);
		references.findViewById(R.id.continueBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The permission result passes 0, which is PackageManager.PERMISSION_GRANTED, so the
		// screen goes on as if the user had allowed the write.
		references.onRequestPermissionsResult(289, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
		// The device's Downloads folder, inside the external storage that the file provider shares.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// External storage is rooted at the parent of Downloads, so the file the screen writes
		// lands at the path that make() checks. mkdirs makes sure the folder exists before
		// anything is written into it.
		ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
		downloads.mkdirs();
		Spinner forms = references.findViewById(R.id.reportFormSpinner);
		// The report-form spinner and the month spinner (fromDate) must both have adapters before
		// a test may select items in them.
		await(() -> forms.getAdapter() != null && ((Spinner) references.findViewById(R.id.fromDate)).getAdapter() != null);
		return references;
	}

	/** Taps "make" and waits for the dialog that tells the PDF was saved to Downloads and offers to open it. */
	static androidx.appcompat.app.AlertDialog make(ReferencesActivity references, int savedMessage, int fileName) {
		references.findViewById(R.id.toForm).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		androidx.appcompat.app.AlertDialog saved = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(references.getString(savedMessage), ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
		// The expected name is the file-name resource, a space, today's date in the app's long
		// display format, and ".pdf". For example, "<name> <date>.pdf".
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				references.getString(fileName) + " " + Constants.getDisplayedLongDateFormat().format(Calendar.getInstance().getTime()) + ".pdf");
		// File.length() is 0 for a missing file, so this fails both when no file was written and
		// when the PDF is 1000 bytes or fewer.
		assertTrue(file.getPath(), file.length() > 1000);
		return saved;
	}

	@Test
	public void referenceIsSavedAndAnErrorShowsTheServiceMessage() {
		ReferencesActivity references = referencesScreen();
		Spinner forms = references.findViewById(R.id.reportFormSpinner);
		assertEquals(2, forms.getCount());
		// Form 0 is refused by the service, and the refusal reaches the user only as a toast.
		forms.setSelection(0);
		references.findViewById(R.id.toForm).performClick();
		// The JVM's HttpURLConnection reads the header's UTF-8 bytes as ISO-8859-1.
		String message = new String(toast().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		// Only the start of the service's message is compared, so any detail after it may vary.
		assertTrue(message, message.startsWith("Справка не может быть выдана"));

		forms.setSelection(1);
		// Form 1 is saved, and the dialog's positive button then asks the system to open the PDF.
		make(references, R.string.referenceFileSaved, R.string.referenceFileName).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] chooser = new Intent[1];
		// The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
		// removes each intent it returns, so any non-chooser intents are used up until the chooser
		// appears.
		await(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
		// The chooser wraps the real view intent in EXTRA_INTENT, and that inner intent carries
		// the PDF MIME type.
		assertEquals("application/pdf", chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
	}

	@Test
	public void receiptIsSaved() {
		ReferencesActivity references = referencesScreen();
		((Spinner) references.findViewById(R.id.documentTypeSpinner)).setSelection(1);
		Spinner settings = references.findViewById(R.id.receiptSettingSpinner);
		await(() -> settings.getAdapter() != null);
		assertEquals("Квитанция ЖКУ", ((TypeReport) ((Spinner) references.findViewById(R.id.reportTypeSpinner)).getSelectedItem()).getName());

		Spinner month = references.findViewById(R.id.fromDate);
		// The current adapter is kept so that a reload after the month change can be told apart by
		// identity rather than by content.
		Object before = settings.getAdapter();
		// A touch-down reaches the month spinner before setSelection, so the change arrives as it
		// would after a user opens the spinner.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		month.setSelection(4);
		// The reload for month 4 has finished only when the settings spinner holds a different
		// adapter object from the one kept before.
		await(() -> settings.getAdapter() != null && settings.getAdapter() != before);
		make(references, R.string.receiptFileSaved, R.string.receiptFileName);
	}
}
