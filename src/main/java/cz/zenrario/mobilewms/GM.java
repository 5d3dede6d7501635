/*
 * Static helpers used by the activity and the dialog: a connectivity check, alert dialogs for
 * errors, questions, information and plain messages, and formatting of exceptions and dates. The
 * ShowError, ShowQuestion and ShowInfo overloads resolve string resources and exception text, then
 * pass everything to one builder per kind, which attaches the optional dismiss listener.
 * ShowErrorAndFinish variants add a listener that finishes the activity when the dialog closes.
 * GetExceptionText builds the long error body from the exception message, app version, package
 * entry time and stack trace.
 */
package cz.zenrario.mobilewms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GM {
	/**
	 * Exclusive bounds for formatDate. Month arguments are zero-based, so 0 and 11 are the first
	 * and last month of the year.
	 */
	public static long MIN_DATE = (new GregorianCalendar(1900, 0, 1, 0, 0, 0)).getTimeInMillis();
	public static long MAX_DATE = (new GregorianCalendar(2900, 11, 31, 0, 0, 0)).getTimeInMillis();

	/**
	 * Returns false when the connectivity service is missing, no network is active, or the active
	 * network is not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = (cm == null? null: cm.getActiveNetworkInfo());
		return networkInfo != null && networkInfo.isConnected();
		}

	public  static void ShowMessageBox(Context context, String strMsg)
	{
	    ShowMessageBox(context, strMsg, R.drawable.ic_dialog_alert);
	}
	
	/**
	 * No dismiss listener is attached, and the button's focusability is left as the builder made
	 * it.
	 */
	public  static void ShowMessageBox(Context context, String strMsg, int iconID)
	{
	     AlertDialog dlg;
		 	 
		 dlg = new AlertDialog.Builder(context)
		.setTitle(R.string.app_name)
		.setIcon(iconID)
		.setMessage(strMsg)
		.setNeutralButton(R.string.labelOk, null)
		.create();
		dlg.show();
	}
	public  static void ShowError(Context context, Exception ex, int stringID)
    {
    	ShowError(context, ex, stringID, null);
    }
    
    /**
     * The message is the resource text, a blank line, and then the text from GetExceptionText.
     */
    public  static void ShowError(Context context, Exception ex, int stringID, DialogInterface.OnDismissListener onFinish)
    {
    	ShowError(context,
    			String.format("%s\n\n%s",
    					context.getString(stringID),
    					    GetExceptionText(context, ex)
    					), 
    	  onFinish);
    }
    
	public  static void ShowErrorAndFinish(Context context, Exception ex, int stringID)
    {
    	ShowErrorAndFinish(context,
    			String.format("%s\n\n%s",
    					context.getString(stringID),
    					    GetExceptionText(context, ex)
    					));
    }
	
	public  static void ShowError(Context context, Exception ex, String msg)
    {
    	ShowError(context,
    			String.format("%s\n\n%s",
    					msg,
    					    GetExceptionText(context, ex)
    					), 
    	  null);
    }
    
	public  static void ShowErrorAndFinish(Context context, Exception ex, String msg)
    {
    	ShowErrorAndFinish(context,
    			String.format("%s\n\n%s",
    					msg,
    					    GetExceptionText(context, ex)
    					));
    }
	
	/**
	 * Starts from the exception message and appends, in order: the top stack frame as
	 * file:method:ln.N (for example at GM.java:ShowError:ln.12), the version name, a slash and the
	 * classes.dex entry time from formatDate, a dashed separator, and the full printed stack
	 * trace.
	 */
	private static String GetExceptionText(Context context, Exception ex)
	{
	   String retVal = ex.getMessage();
	   
	   try{
	     StackTraceElement[] arrStack = ex.getStackTrace();
	     if (arrStack != null && arrStack.length > 0)
	     {
		     StackTraceElement ln = arrStack[0];
		     retVal += String.format("\nat %s:%s:ln.%d", ln.getFileName(), ln.getMethodName(), ln.getLineNumber());
	     }
	     
	     if (context != null)
	     {
	         PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	         if (pi != null)
	        	 retVal += "\n\nVerze: " + pi.versionName;
	         
	         // Reading the package file is optional. Any failure here, such as a missing
	         // classes.dex entry, is ignored and only the date part is left out.
	         try
	         {
		         ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		         
		         ZipFile zf = new ZipFile(ai.sourceDir);
		        ZipEntry ze = zf.getEntry("classes.dex");
	            GregorianCalendar dt = new GregorianCalendar();
	            dt.setTimeInMillis(ze.getTime());
	            retVal += "/" + formatDate(dt);
	            
	            zf.close();
	         }
	         catch (Exception ign) { }
	     }

	     retVal += "\n----------\n";
	     
	     ByteArrayOutputStream bos = new ByteArrayOutputStream();
	     PrintStream ps = new PrintStream(bos);
	     ex.printStackTrace(ps);
	     ps.flush();
	     
	     retVal += bos.toString();
	   }
	   catch (Exception ignore) { }
	   
	   return retVal;
	}
    
    public  static void ShowError(Context context, int stringID)
    {
    	ShowError(context, context.getString(stringID), null);
    }
    
    public  static void ShowError(Context context, int stringID, DialogInterface.OnDismissListener onFinish)
    {
    	ShowError(context, context.getString(stringID), onFinish);
    }
    
    public  static void ShowErrorAndFinish(Context context, int stringID)
    {
    	ShowErrorAndFinish(context, context.getString(stringID));
    }
    
    public static void ShowError(Context context, String msg)
    {
    	ShowError(context, msg, null);
    }
    
    public static void ShowErrorAndFinish(Context context, String msg)
    {
    	// Requires an Activity context. The listener finishes that activity once the dialog is
    	// dismissed by any means.
    	final Activity act = (Activity) context;
    	
       	DialogInterface.OnDismissListener onFinish = new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				act.finish();
			}
		};
    	ShowError(context, msg, onFinish);
    }
    
    /**
     * The neutral OK button has no click listener, so pressing it only dismisses the dialog, which
     * runs onDismiss; a null listener means nothing more happens.
     */
    public static void ShowError(Context context, String msg, DialogInterface.OnDismissListener onDismiss)
    {
    	 
    	 AlertDialog dlg = new AlertDialog.Builder(context)
 		.setTitle(R.string.app_name)
 		.setMessage(msg)
 		.setIcon(R.drawable.ic_dialog_alert)
 		.setNeutralButton(R.string.labelOk, null)
 		.create();
    	 dlg.setOnDismissListener(onDismiss);
    	 dlg.show();
    	 // getButton returns the button only after show() has built the views, so this line must
    	 // come after dlg.show().
    	 dlg.getButton(DialogInterface.BUTTON_NEUTRAL).setFocusable(false);
     }
    
    public static void ShowQuestion(Context context, int stringID, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick)
    {
    	ShowQuestion(context, context.getString(stringID), onYesClick, onNoClick, null);
    }
    
    public static void ShowQuestion(Context context, int stringID, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick, DialogInterface.OnDismissListener onDismiss)
    {
    	ShowQuestion(context, context.getString(stringID), onYesClick, onNoClick, onDismiss);
    }
    
    public static void ShowQuestion(Context context, String msg, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick)
    {
    	ShowQuestion(context, msg, onYesClick, onNoClick, null);
    }
    
    /**
     * Each Yes or No listener runs on its own button. The dismiss listener runs after either
     * button and also on cancel, so onDismiss alone does not mean a choice was made.
     */
    public static void ShowQuestion(Context context, String msg, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick, DialogInterface.OnDismissListener onDismiss)
    {
    	 AlertDialog dlg = new AlertDialog.Builder(context)
 		.setTitle(R.string.app_name)
 		.setMessage(msg)
 		.setIcon(R.drawable.ic_dialog_question)
 		.setPositiveButton(R.string.labelYes, onYesClick)
 	    .setNegativeButton(R.string.labelNo, onNoClick)
 		.create();
    	 dlg.setOnDismissListener(onDismiss);
     	 dlg.show();
     	 dlg.getButton(DialogInterface.BUTTON_POSITIVE).setFocusable(false);
     	 dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setFocusable(false);
    }


	public static void ShowInfo(Context context, int messageID)
	{
		ShowInfo(context, context.getString(messageID));
	}
	
	public static void ShowInfo(Context context, int messageID, DialogInterface.OnDismissListener onFinish)
	{
		ShowInfo(context, context.getString(messageID), onFinish);
	}
	
	public static void ShowInfo(Context context, String msg)
	{
		ShowInfo(context, msg, null);
	}
	
	/**
	 * Same as ShowError except for the info icon.
	 */
	public static void ShowInfo(Context context, String msg, DialogInterface.OnDismissListener onDismiss)
	{
		 	AlertDialog dlg = new AlertDialog.Builder(context)
		.setTitle(R.string.app_name)
		.setMessage(msg)
		.setIcon(R.drawable.ic_dialog_info)
		.setNeutralButton(R.string.labelOk, null)
		.create();
	   	 dlg.setOnDismissListener(onDismiss);
	   	 dlg.show();
	   	 dlg.getButton(DialogInterface.BUTTON_NEUTRAL).setFocusable(false);
	}
    
    public interface CustomActionListener
    {
   	 void onAction(String xml);
    }
    
    /**
     * Returns day.month.year without zero padding, adding 1 to the zero-based Calendar.MONTH.
     * Example: DAY_OF_MONTH 5 and MONTH 2 give 5.3. followed by the year. Times at or beyond
     * MIN_DATE or MAX_DATE give an empty string.
     */
    public static String formatDate(GregorianCalendar dt)
    {
        long ms = dt.getTimeInMillis();
        return (ms > MIN_DATE && ms < MAX_DATE ? String.format("%d.%d.%d", dt.get(Calendar.DAY_OF_MONTH),
                dt.get(Calendar.MONTH) + 1,
                dt.get(Calendar.YEAR)) : "");
    }
}
