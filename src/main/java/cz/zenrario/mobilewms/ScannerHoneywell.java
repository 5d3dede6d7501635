/*
 * Starts a barcode scan by launching an external activity through the SCAN_ACTION intent and reads
 * the barcode text back from the intents that come in. startScan must come first; the result
 * intent the parent activity receives is then handed to endScan, which also beeps through the
 * shared static tone generator. d75eEndScan reads scanner data from a different extra and plays no
 * tone.
 */
package cz.zenrario.mobilewms;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Součást modulu. Podpora skenování pro čtečky Honeywell.
 */
public final class ScannerHoneywell {

	public static final int SCANKEY=148;
	public static final int LEFTSCANKEY=87;
	public static final int RIGHTSCANKEY=88;
	
	/**
	 * Intent action that startScan launches; a scanner app must handle it, or the start fails and
	 * an error is shown.
	 */
	public static final String SCAN_ACTION =	"com.google.zxing.client.android.SCAN";

	/*
	 * For incoming intents:
	 */
	public static final int SCAN_MODE_SHOW_NO_RESULT		=0;
	public static final int SCAN_MODE_SHOW_RESULT_UI		=1;
	public static final int SCAN_MODE_SHARE_BY_SMS			=2;
	public static final int SCAN_MODE_SHARE_BY_MMS			=3;
	public static final int SCAN_MODE_SHARE_BY_EMAIL		=4;
	public static final int SCAN_MODE_RESULT_AS_URI		=5;
	
	public static final String EXTRA_SCAN_MODE				="scan_mode";

	/*
	 * For outgoing intent:
	 */
	public static final String EXTRA_RESULT_BARCODE_DATA	="barcode_data";
	public static final String EXTRA_RESULT_BARCODE_FORMAT	="barcode_format";


	/**
	 * Kod výsledku: úspěch 
	 */
	public static final int SCAN_RESULT_SUCCESSED	=-9999;
	
	/**
	 * Kod výsledku: chyba 
	 */
	public static final int SCAN_RESULT_FAILED	=-1000;

	/**
	 * Created once when the class loads and shared by every endScan call, so the confirmation tone
	 * uses a single generator at maximum notification volume.
	 */
	public static ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME); 

    public static void startScan(Activity actParent)
	{
		try
		{
			Intent intent = new Intent(SCAN_ACTION);
			
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Clearing the activities above the target keeps repeated scans from stacking new
			// scanner screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// Asks for the result as a URI. Request code 0 means the parent's onActivityResult
			// must treat code 0 as a scan result.
			intent.putExtra(EXTRA_SCAN_MODE, SCAN_MODE_RESULT_AS_URI);
			actParent.startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			// Any failure here, such as no activity handling the action, is shown to the user
			// instead of being thrown.
			GM.ShowError(actParent, e, "Starting scanner failed!");
		}
	}

	/**
	 * Ukončení skenování z intentu
	 * @param scannerIntent
	 */
	public static String endScan(Intent scannerIntent)
	{
		// getStringExtra returns null when the extra is absent, so callers may get null back, and
		// the tone still plays.
		String bc=scannerIntent.getStringExtra(EXTRA_RESULT_BARCODE_DATA);
		tg.startTone(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
		return bc;
	}
	
	/*
	 * Skenování ze čtečky on click
	 */
    public static final String D75E_ACTION_SCANNER = "com.honeywell.sample.action.BARCODE_DATA";
    
	public static final String D75E_EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    public static final String D75E_EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    public static final String D75E_EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";
    public static final String D75E_ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    public static final String D75E_ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    
	public static String d75eEndScan(Intent scannerIntent) {
    	// Reads the plain "data" extra instead of EXTRA_RESULT_BARCODE_DATA.
    	return scannerIntent.getStringExtra("data");
	}
}
