package com.mibetia.evaptor.activity.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mibetia.evaptor.R;

/**
 * One static dialog is shared by every caller. A second show call reuses it while the reference is
 * not null.
 */
public class RoundDialog {
	private static Dialog mDialog;

	/**
	 * 显示等待中的弹出式对话框
	 * 
	 * @param mContext
	 */
	public static void showRoundProcessDialog(Context mContext) {
		final Context mActivity = mContext;

		// The back key dismisses the dialog and finishes the activity passed in, so that context
		// must be an Activity. Any other key keeps the dialog, so cancelRoundDialog can still
		// close it. Returning false lets the dialog handle the key as well.
		DialogInterface.OnKeyListener keyListener = (DialogInterface dialog, int keyCode,
				KeyEvent event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				((Activity) mActivity).finish();
			}
			return false;
		};

		// An activity hosted inside a parent activity has its dialog built on the parent's
		// context.
		if (((Activity) mContext).getParent() != null) {
			mContext = ((Activity) mContext).getParent();
		}
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(mContext).create();
		}
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// AlertDialog installs its own layout when first shown, so the loading layout is set after
		// show() to replace it.
		mDialog.setContentView(R.layout.dialog_loading);
	}

	/**
	 * 取消等待对话框
	 */
	public static void cancelRoundDialog() {
		if (isCancelRoundDialog()) {
			return;
		}

		if (mDialog.isShowing()) {
			if (mDialog.getWindow() != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}

	}

	/**
	 * 是否取消了等待对话框
	 * 
	 * @return
	 */
	public static Boolean isCancelRoundDialog() {
		// True whenever no dialog is held, including before the first show.
		return mDialog == null;
	}
}
