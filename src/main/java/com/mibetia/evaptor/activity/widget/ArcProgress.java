/*
 * Draws a 270-degree gauge on the ring RingProgress lays out: a grey track, a teal arc over the
 * filled share, and the text plus a percent sign centred inside.
 */
package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * An open arc (270 degrees) that fills with progress / max, with the text and a percent sign in
 * its centre: the battery gauge.
 */
public class ArcProgress extends RingProgress {
	private static final float ARC_ANGLE = 270f;
	private String text = "";

	public ArcProgress(Context context) {
		super(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ring();
		// Angles run clockwise from three o'clock, so starting at 135 degrees the 270-degree sweep
		// ends at 45, leaving the gap at the bottom.
		float start = 270 - ARC_ANGLE / 2;
		paint.setColor(Color.rgb(204, 204, 204));
		canvas.drawArc(rect, start, ARC_ANGLE, false, paint);
		paint.setColor(Color.rgb(128, 215, 205));
		canvas.drawArc(rect, start, ARC_ANGLE * filled(), false, paint);
		// ring() left the paint stroking, and the text needs fill.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius / 2);
		canvas.drawText(text + "%", getWidth() / 2f, getHeight() / 2f + radius / 6, paint);
	}
}
