/*
 * Calls each scanner class's static endScan directly on hand-built intents, with no activity, to
 * pin down how it reads the code from its extras.
 */
package cz.zenrario.mobilewms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannersTest {

	@Test
	public void motorolaPassesOnlyScannerInput() {
		Intent msr = new Intent().putExtra(ScannerMotorola.SOURCE_TAG, "msr").putExtra(ScannerMotorola.DATA_STRING_TAG, "%B123");
		// Input from a source other than scanner, here msr, gives an empty string, while an intent
		// with no source extra passes its data through.
		assertEquals("", ScannerMotorola.endScan(msr));
		assertEquals("123", ScannerMotorola.endScan(new Intent().putExtra(ScannerMotorola.DATA_STRING_TAG, "123")));
	}

	@Test
	public void byteScansKeepTheirLengthAndEmptyGivesEmpty() {
		// The array ends in two zero bytes, and the length extra of 5 cuts the result to 12345.
		byte[] padded = "12345\0\0".getBytes();
		assertEquals("12345", ScannerPointMobile.endScan(new Intent().putExtra("EXTRA_EVENT_DECODE_VALUE", padded).putExtra("EXTRA_EVENT_DECODE_LENGTH", 5)));
		// A length larger than an empty array gives an empty string instead of an error, and
		// CARIBE without any byte extra does the same.
		assertEquals("", ScannerPointMobile.endScan(new Intent().putExtra("EXTRA_EVENT_DECODE_VALUE", new byte[0]).putExtra("EXTRA_EVENT_DECODE_LENGTH", 3)));
		assertEquals("12345", ScannerCARIBE.endScan(new Intent().putExtra("barocode", padded).putExtra("length", 5)));
		assertEquals("", ScannerCARIBE.endScan(new Intent().putExtra("length", 3)));
	}
}
