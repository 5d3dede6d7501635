/*
 * Collects the DataWedge names for scan-result extras, for magnetic-stripe track data and for the
 * soft-trigger and plugin-control actions with their parameter values. Only endScan has logic: it
 * inspects the source extra of a received broadcast and returns the decoded text only when the
 * data came from the barcode scanner.
 */
package cz.zenrario.mobilewms;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Podpora skenování pro Motorola (DataWedge API).
 *
 */
public final class ScannerMotorola 
{
	public static final String EXTRA_PARAM = "com.motorolasolutions.emdk.datawedge.api.EXTRA_PARAMETER";

	/**
	 * Uses the app's own package namespace, unlike the DataWedge names below.
	 */
	public static final String ACTION_SCANNER="cz.zenrario.android.scanner";
	public static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";
	public static final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
	public static final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
	public static final String DECODE_DATA_TAG = "com.motorolasolutions.emdk.datawedge.decode_data";
	public static final String MSR_DATA_TAG = "com.motorolasolutions.emdk.datawedge.msr_data";
	public static final String MSR_TRACK1_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1";
	public static final String MSR_TRACK2_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2";
	public static final String MSR_TRACK3_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3";
	public static final String MSR_TRACK1_STATUS_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1_status";
	public static final String MSR_TRACK2_STATUS_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2_status";
	public static final String MSR_TRACK3_STATUS_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3_status";
	public static final String MSR_TRACK1_ENCRYPTED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1_encrypted";
	public static final String MSR_TRACK2_ENCRYPTED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2_encrypted";
	public static final String MSR_TRACK3_ENCRYPTED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3_encrypted";
	public static final String MSR_TRACK1_HASHED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track1_hashed";
	public static final String MSR_TRACK2_HASHED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track2_hashed";
	public static final String MSR_TRACK3_HASHED_TAG = "com.motorolasolutions.emdk.datawedge.msr_track3_hashed";

	/**
	 * Sent with EXTRA_PARAM set to one of the START/STOP/TOGGLE values below to drive the scanner
	 * by software.
	 */
	public static final String ACTION_SCANTRIGGER = "com.motorolasolutions.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
	/**
	 * Takes PARAM_ENABLE or PARAM_DISABLE as its EXTRA_PARAM value.
	 */
	public static final String ACTION_SCANPLUGIN = "com.motorolasolutions.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
	
	public static final String PARAM_START_SCANNING = "START_SCANNING";
	public static final String PARAM_STOP_SCANNING = "STOP_SCANNING";
	public static final String PARAM_TOGGLE_SCANNING = "TOGGLE_SCANNING";

	public static final String PARAM_ENABLE = "ENABLE_PLUGIN";
	public static final String PARAM_DISABLE = "DISABLE_PLUGIN";


	// ending: reading data from intent
    public static String endScan(Intent scannerIntent)
    {
    	// The source extra separates barcode reads from other inputs such as the magnetic-stripe
    	// reader.
    	String source = scannerIntent.getStringExtra(SOURCE_TAG);
    	// A missing or empty source is treated as the scanner; "scanner" in any letter case
    	// returns the data string, which may itself be null; any other source, for example "msr",
    	// yields "". So source "Scanner" with data "ABC123" returns "ABC123".
    	return (!TextUtils.isEmpty(source) && !source.equalsIgnoreCase("scanner")) ? "" : scannerIntent.getStringExtra(DATA_STRING_TAG);}
}
