/*
 * Fetches an APK from downurl and starts the package installer on it. checkVersion shows a yes/no
 * dialog with the version and info, and only yes starts the download; forceCheckVersion shows a
 * toast and downloads at once. The download runs on a new thread, and the result is posted back to
 * the main looper for the toast and the install intent.
 */
package com.mibetia.evaptor.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.widget.SocoolDialog;
import com.mibetia.evaptor.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app from the service's address and hands it to the installer.
 * checkVersion asks first (an optional update); forceCheckVersion downloads at once (the installed
 * version is no longer supported).
 */
public class UpdateManager {
	public static final String APK_NAME = "evaptor.apk";

	private final Context context;
	private String curVersion;
	private String info;
	private final String downurl;
	/**
	 * Bound to the main looper, so the toasts and startActivity after a download run on the UI
	 * thread, whatever thread built this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String curVersion, String info, String downurl) {
		this(context, downurl);
		this.curVersion = curVersion;
		this.info = info;
	}

	public UpdateManager(Context context, String downurl) {
		this.context = context;
		this.downurl = downurl;
	}

	/** Offers the update; yes downloads it. */
	public void checkVersion() {
		SocoolDialog dialog = new SocoolDialog(context);
		dialog.setTitleText(R.string.software_update);
		dialog.setMsgText(context.getString(R.string.software_update_prompt) + "\n" + curVersion
				+ (info == null ? "" : "\n" + info));
		dialog.setConfirmButtonText(context.getString(R.string.yes));
		dialog.setCancelButtonText(context.getString(R.string.no));
		dialog.setConfirmButtonListener(dialog.new ZteDialogOnclickListener(
				new SocoolDialog.OnButtonClickListener() {
					public void OnConfirmButtonClick() {
						download();
					}

					public void OnCancelButtonClick() {
					}
				}));
		dialog.show();
	}

	/** The update is a must: downloads it without asking. */
	public void forceCheckVersion() {
		Utils.showToast(context, R.string.software_mustupdate);
		download();
	}

	private void download() {
		Utils.showToast(context, R.string.start_download);
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory takes its place. An existing file of the same name is overwritten.
		final File apk = new File(dir != null ? dir : context.getFilesDir(), APK_NAME);
		new Thread(new Runnable() {
			public void run() {
				// Network and file work stay off the main thread; only the result crosses back
				// through handler.
				final boolean done = save(apk);
				handler.post(new Runnable() {
					public void run() {
						if (!done) {
							Utils.showToast(context, R.string.app_upgrade_download_fail);
							return;
						}
						Utils.showToast(context, R.string.app_upgrade_download_sucess);
						Intent install = new Intent(Intent.ACTION_VIEW);
						// A file URI with the APK MIME type lets the system installer open the
						// file; NEW_TASK is needed when context is not an Activity.
						install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(install);
					}
				});
			}
		}).start();
	}

	private boolean save(File apk) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(downurl).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			// Any status other than 200 counts as a failure, and nothing is written.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
