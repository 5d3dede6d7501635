/*
 * Tests GM's dialog helpers and date formatting against a started ActMain. The error helper's
 * message joins the given string resource, the exception text with its source position, a version
 * line and the full stack trace, and the activity finishes only after the neutral button is
 * pressed. The question and info helpers each use their own icon, and the question helper wires
 * the given listeners to its buttons. formatDate returns an empty string for dates on or beyond
 * the bounds shown.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GMTest {

	@Test
	public void errorShowsTextVersionAndStackThenFinishes() {
		ActMain act = Host.start(Host.URL).get();
		GM.ShowErrorAndFinish(act, new IllegalStateException("sklad nenalezen"), R.string.errBarcodeRead);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(dlg).getMessage().toString();
		// After the resource text and a blank line come the exception message and the position
		// where it was created; since this test creates it, that position is in GMTest.java.
		assertTrue(msg, msg.startsWith(act.getString(R.string.errBarcodeRead) + "\n\nsklad nenalezen\nat GMTest.java:"));
		assertTrue(msg, msg.contains("\n\nVerze: 1.0"));
		assertTrue(msg, msg.contains("java.lang.IllegalStateException: sklad nenalezen\n\tat "));
		assertEquals(act.getString(R.string.app_name), shadowOf(dlg).getTitle());
		assertEquals(R.drawable.ic_dialog_alert, shadowOf(dlg).getIconId());

		// The error dialog does not finish the activity by itself; the finish comes from the
		// neutral button's click, handled once the looper runs.
		dlg.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void questionAndInfo() {
		ActMain act = Host.start(Host.URL).get();
		final String[] answer = new String[1];
		// The listeners write into a one-element array because a lambda may only change the
		// contents of an effectively final variable.
		GM.ShowQuestion(act, R.string.labelConnSrv, (d, w) -> answer[0] = "ano", (d, w) -> answer[0] = "ne");
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.labelConnSrv), shadowOf(dlg).getMessage());
		assertEquals(R.drawable.ic_dialog_question, shadowOf(dlg).getIconId());
		assertEquals("Ne", dlg.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("ano", answer[0]);

		GM.ShowInfo(act, "Hotovo");
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hotovo", shadowOf(dlg).getMessage());
		assertEquals(R.drawable.ic_dialog_info, shadowOf(dlg).getIconId());
		assertFalse(act.isFinishing());
	}

	@Test
	public void formatDateKeepsWithinBounds() {
		// 2 January 1900 and 30 December 2900 format as day.month.year without leading zeros; one
		// day further out at either end, 1 January 1900 or 31 December 2900, gives an empty
		// string.
		assertEquals("2.1.1900", GM.formatDate(new GregorianCalendar(1900, 0, 2)));
		assertEquals("", GM.formatDate(new GregorianCalendar(1900, 0, 1)));
		assertEquals("30.12.2900", GM.formatDate(new GregorianCalendar(2900, 11, 30)));
		assertEquals("", GM.formatDate(new GregorianCalendar(2900, 11, 31)));
	}
}
