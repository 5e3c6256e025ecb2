/*
 * The start (see README.md): launches the launcher activity the manifest names, as Android would,
 * with the vaporizer stand-in switched on and in range and the service stand-in up, prints the
 * texts the screen then shows and saves a PNG of it as target/start.png.
 *
 *   mvn -q test -Dtest=Start -Dquiet.tests=false
 */
package com.mibetia.evaptor.device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.mibetia.evaptor.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Server server = null;
		try {
			server = new Server(8089, "1.0", "1.0");
		} catch (BindException alreadyUp) {
			// the service stand-in was started by its own command
		}
		Application application = RuntimeEnvironment.getApplication();
		Host host = new Host(application);
		host.add(new Vaporizer("00:11:22:33:44:55", "Evaptor", 0x1234abcd));
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		host.run(1000);
		print(activity.getWindow().getDecorView(), "target/start.png");
		if (server != null) {
			server.stop();
		}
	}

	/** Draws the view, prints each text drawn and saves the picture as a PNG file. */
	public static void print(View root, String png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		TextCanvas canvas = new TextCanvas(bitmap);
		root.draw(canvas);
		System.out.println("The screen shows:");
		for (String text : canvas.texts) {
			System.out.println("  " + text);
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A canvas that notes each text drawn on it. */
	static class TextCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();

		TextCanvas(Bitmap bitmap) {
			super(bitmap);
		}

		private void note(CharSequence text) {
			if (text.toString().trim().length() > 0) {
				texts.add(text.toString());
			}
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			note(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
			note(new String(text, index, count));
			super.drawText(text, index, count, x, y, paint);
		}

		@Override
		public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
			note(text.subSequence(start, end));
			super.drawText(text, start, end, x, y, paint);
		}

		@Override
		public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x,
				float y, boolean isRtl, Paint paint) {
			note(new String(text, index, count));
			super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
		}

		@Override
		public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
				float y, boolean isRtl, Paint paint) {
			note(text.subSequence(start, end));
			super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
		}
	}
}
