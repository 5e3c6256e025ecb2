package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * What DonutProgress and ArcProgress share: progress out of max, drawn on a ring that fills the
 * view.
 */
abstract class RingProgress extends View {
	protected int max = 100;
	protected int progress;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF rect = new RectF();

	RingProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/** The share of the ring that is filled, 0..1. */
	protected float filled() {
		return (float) Math.min(progress, max) / max;
	}

	/** Sets rect to the ring and the paint to its stroke; returns the ring's radius. */
	protected float ring() {
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
				getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		return radius;
	}
}
