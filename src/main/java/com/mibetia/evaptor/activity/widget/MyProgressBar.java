/*
 * Draws a horizontal bar filled from the left in the finished color in proportion to progress/max,
 * with the progress number in white near the fill's right edge. Nothing is drawn while max is 0.
 * setProgress must be called before a draw with a nonzero max, since the label text is set only
 * there.
 */
package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mibetia.evaptor.R;

public class MyProgressBar extends View {

	private int max;
	private int progress;
	Paint progressPaint;
	Paint textPaint;
	String text;

	/**
	 * Pixels by which the label is pulled left of the fill's right edge.
	 */
	final int XOFFSET = 20;

	public MyProgressBar(Context context) {
		super(context);
		initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	private void initText() {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(18f);

		progressPaint = new Paint();
		progressPaint.setColor(getResources().getColor(R.color.finished_color));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (max != 0) {

			Rect r = new Rect();
			// Example: width 300, progress 50, max 200 gives a fill 75 pixels wide.
			canvas.drawRect(0, 0, getWidth() * progress / max, getHeight(),
					progressPaint);
			textPaint.getTextBounds(text, 0, text.length(), r);

			// Centers the label on the fill's right edge and then shifts it XOFFSET pixels left.
			int x = getWidth() * progress / max - r.centerX() - XOFFSET;
			// Text bounds are measured from the baseline, so subtracting centerY sets the baseline
			// so the text is centered vertically.
			int y = getHeight() / 2 - r.centerY();

			canvas.drawText(text, x, y, textPaint);
		}
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		text = String.valueOf(progress);
		this.progress = progress;
	}

}
