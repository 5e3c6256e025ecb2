package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (270 degrees) that fills with progress / max, with the text and a percent sign in
 * its centre: the battery gauge.
 */
public class ArcProgress extends View {
	private static final float ARC_ANGLE = 270f;
	private int max = 100;
	private int progress;
	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ArcProgress(Context context) {
		super(context);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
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
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
				getHeight() / 2f + radius);
		float start = 270 - ARC_ANGLE / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.rgb(204, 204, 204));
		canvas.drawArc(rect, start, ARC_ANGLE, false, paint);
		paint.setColor(Color.rgb(128, 215, 205));
		canvas.drawArc(rect, start, ARC_ANGLE * Math.min(progress, max) / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius / 2);
		canvas.drawText(text + "%", getWidth() / 2f, getHeight() / 2f + radius / 6, paint);
	}
}
