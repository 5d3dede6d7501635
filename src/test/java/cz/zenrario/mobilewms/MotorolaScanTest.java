/*
 * Runs the shared broadcast scan tests as a Zebra TC52, whose intent marks its source as scanner
 * and carries the code under ScannerMotorola's data string tag.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;

public class MotorolaScanTest extends ScanBroadcastTest {
	public MotorolaScanTest() { super("Zebra", "TC52", "cz.zenrario.android.scanner"); }

	@Override Intent scan(String code) {
		return new Intent(scanAction).putExtra(ScannerMotorola.SOURCE_TAG, "scanner").putExtra(ScannerMotorola.DATA_STRING_TAG, code);
	}
}
