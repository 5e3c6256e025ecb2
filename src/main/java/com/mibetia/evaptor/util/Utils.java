/*
 * Static helpers shared by the screens: wiping stored settings, converting dp to pixels, reading
 * the app's version, and showing dialogs and toasts. Both dialog helpers build a SocoolDialog, set
 * its texts, attach a ZteDialogOnclickListener created from that same dialog, and show it.
 * clearAllData works in two passes, one per preference file; each pass removes its own key list
 * and then commits.
 */
package com.mibetia.evaptor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.widget.SocoolDialog;
import com.mibetia.evaptor.io.PreferenceHelper;

public class Utils {

	/**
	 * Clears the stored preferences the screens read: the plans, the user, smoke and cigarette
	 * info and the voltage dial. The database is cleared by the callers.
	 */
	public static void clearAllData(Context context) {
		// The first file's name comes from MyApplication.configueName, which JobTest's
		// returningUser sets to the device id, so these keys are kept per device.
		SharedPreferences.Editor settings = context.getSharedPreferences(
				MyApplication.configueName, Context.MODE_PRIVATE).edit();
		for (String key : new String[] { PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM,
				PreferenceHelper.ESMOKING_PLAN_PUFFS_DECEASE,
				PreferenceHelper.ESMOKING_PLAN_A_START_DATE, PreferenceHelper.ESMOKING_PLAN_A_END_DATE,
				PreferenceHelper.ESMOKING_PLAN_B_START_DATE, PreferenceHelper.ESMOKING_PLAN_B_END_DATE,
				PreferenceHelper.ESMOKING_USER_INFO }) {
			settings.remove(key);
		}
		// commit writes synchronously, so these keys are gone before the second file is touched.
		settings.commit();
		// The other keys live in a fixed file named eVaper, whatever device is connected.
		SharedPreferences.Editor eVaper = context.getSharedPreferences("eVaper",
				Context.MODE_PRIVATE).edit();
		for (String key : new String[] { PreferenceHelper.USER_INFO_NAME,
				PreferenceHelper.USER_INFO_AGE, PreferenceHelper.USER_INFO_SEX,
				PreferenceHelper.SMOKE_INFO_BRAND, PreferenceHelper.SMOKE_INFO_FLAVOR,
				PreferenceHelper.SMOKE_INFO_NICOTINE, PreferenceHelper.SMOKE_INFO_PRICE,
				PreferenceHelper.CIGARETTES_INFO_COUNT, PreferenceHelper.CIGARETTES_INFO_NICOTINE,
				PreferenceHelper.CIGARETTES_INFO_PRICE, PreferenceHelper.ESMOKING_VOLTAGE_VALUE,
				PreferenceHelper.ESMOKING_VOLTAGE_VALUE_INDEX, PreferenceHelper.THUMBX,
				PreferenceHelper.THUMBY }) {
			eVaper.remove(key);
		}
		eVaper.commit();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dp at
		// density 1.5 is 16.5, and adding 0.5 gives 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The app's version name, "" when it cannot be read. */
	public static String getLocalAndroidVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure is swallowed, so callers never have to handle an exception here.
			return "";
		}
	}

	/** An alert with a title, a message and one button that closes it. */
	public static void showCustomAlert(Context context, int title, int msg) {
		SocoolDialog dialog = new SocoolDialog(context);
		dialog.setTitleText(title);
		dialog.setMsgText(msg);
		dialog.setCancelButtonText(null);
		dialog.setConfirmButtonListener(dialog.new ZteDialogOnclickListener(null));
		dialog.show();
	}

	/** A question with yes and no buttons; listener hears which was pressed. */
	public static void showSocoolDialog(Context context, int title, int msg,
			SocoolDialog.OnButtonClickListener listener, int yes, int no, int subject) {
		// Unlike showCustomAlert, this one passes the dialog theme and the subject to the
		// constructor.
		SocoolDialog dialog = new SocoolDialog(context, R.style.zteDialogTheme, subject);
		dialog.setTitleText(title);
		dialog.setMsgText(msg);
		dialog.setConfirmButtonText(context.getString(yes));
		dialog.setCancelButtonText(context.getString(no));
		// One inner listener, tied to this dialog as its outer instance, serves both buttons.
		SocoolDialog.ZteDialogOnclickListener buttons = dialog.new ZteDialogOnclickListener(listener);
		dialog.setConfirmButtonListener(buttons);
		dialog.setCancelButtonListener(buttons);
		dialog.show();
	}

	public static void showToast(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
