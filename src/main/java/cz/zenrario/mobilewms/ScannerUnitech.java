package cz.zenrario.mobilewms;

import android.content.Intent;

/**
 * Part of module. Scanning support for Unitech readers.
 */
public final class ScannerUnitech {
	// ending: reading data from intent
	public static String endScan(Intent scannerIntent) {
		return scannerIntent.getStringExtra("text");
	}
}
