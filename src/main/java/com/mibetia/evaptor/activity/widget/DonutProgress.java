/*
 * Draws a full ring on RingProgress's layout: a grey track, a clockwise arc from the top over the
 * filled share, and the prefix text centred, with a smaller line below when that line is shown.
 * With a centre listener set, the view takes every touch and fires the listener on a release
 * inside the circle.
 */
package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that fills clockwise with progress / max, the prefix text in its centre and, below it,
 * the plan value or the sub text. A tap inside the ring calls the centre listener.
 */
public class DonutProgress extends RingProgress {
	private int planValue;
	private String prefixText = "";
	private String subText = "";
	private boolean isShowSubText;
	private int finishedStrokeColor = Color.rgb(204, 204, 204);
	private int unfinishedStrokeColor = Color.rgb(128, 215, 205);
	private View.OnClickListener centerOnClickListener;

	public DonutProgress(Context context) {
		super(context, null);
	}

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrefixText(String prefixText) {
		this.prefixText = prefixText;
		invalidate();
	}

	public String getPrefixText() {
		return prefixText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
		invalidate();
	}

	public void setIsShowSubText(boolean isShowSubText) {
		this.isShowSubText = isShowSubText;
		invalidate();
	}

	public void setPlanValue(int planValue) {
		this.planValue = planValue;
		invalidate();
	}

	/** The colour of the filled part, which tells under plan from over plan. */
	public void setUnfinishedStrokeColor(int color) {
		this.unfinishedStrokeColor = color;
		invalidate();
	}

	public void setCenterOnClickListener(View.OnClickListener listener) {
		this.centerOnClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ring();
		paint.setColor(finishedStrokeColor);
		canvas.drawArc(rect, 0, 360, false, paint);
		paint.setColor(unfinishedStrokeColor);
		// -90 starts at twelve o'clock; progress 30 of max 120 sweeps 360 * 0.25 = 90 degrees.
		canvas.drawArc(rect, -90, 360f * filled(), false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius / 2);
		canvas.drawText(prefixText == null ? "" : prefixText, getWidth() / 2f, getHeight() / 2f, paint);
		if (isShowSubText) {
			paint.setTextSize(radius / 4);
			// A plan above zero wins: planValue 20 shows "/ 20", and zero or less falls back to
			// subText.
			String sub = planValue > 0 ? "/ " + planValue : subText;
			// Half a radius below the centre line, at half the prefix text's size.
			canvas.drawText(sub == null ? "" : sub, getWidth() / 2f, getHeight() / 2f + radius / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the view keeps View's normal touch handling.
		if (centerOnClickListener == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			// Tests against half the shorter side, the view's inscribed circle, which covers the
			// ring's stroke as well as its inside.
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			if (dx * dx + dy * dy <= radius * radius) {
				centerOnClickListener.onClick(this);
			}
		}
		// Down and move are consumed too, so the ACTION_UP of the same gesture reaches this view.
		return true;
	}
}
