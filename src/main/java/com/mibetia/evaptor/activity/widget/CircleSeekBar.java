/*
 * Draws a dial round centerPoint and turns touches into a quantity 0..MAX. onTouchEvent passes
 * each touch point to move2radius, which sets index and the dot's place. onDraw then paints the
 * filled disc, the full grey track, a gradient arc from the top over index/MAX of the circle, and
 * the dot. Down and move broadcast the index; release first stores dot x, y and index in
 * preferences. Only setDotPosition and the two setters with a redraw flag invalidate, so set the
 * rest before the first draw or call doDraw.
 */
package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.util.constant.CommandConstants;

/**
 * The voltage dial: a dot dragged round a circle about the centre point. The dot's angle,
 * clockwise from the top, is the vapour quantity 0..100. While it moves the dial broadcasts
 * CommandConstants.ACTION_CHANGE_VOLTAG_VALUSE with the quantity as text and type "0"; on release
 * it saves the dot's place and index and broadcasts type "1".
 */
public class CircleSeekBar extends View {
	public static final int MAX = 100;
	public static final String TYPE_MOVING = "0";
	public static final String TYPE_RELEASED = "1";

	public static class CenterPoint {
		public float x;
		public float y;
	}

	private CenterPoint centerPoint = new CenterPoint();
	private int centerCircleRadius;
	private int centerCirclePadding;
	private int centerCircleColor = Color.TRANSPARENT;
	private int arcColor = Color.LTGRAY;
	private int arcStrokeWidth = 4;
	private int dotCircleRadius = 10;
	private int dotColor = Color.DKGRAY;
	private int arcStartColor = Color.DKGRAY;
	private int arcEndColor = Color.DKGRAY;
	private float dotX;
	private float dotY;
	private int index;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CircleSeekBar(Context context) {
		super(context);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenterPoint(CenterPoint centerPoint) {
		this.centerPoint = centerPoint;
	}

	public void setCenterCircleRadius(int radius) {
		this.centerCircleRadius = radius;
	}

	public void setCenterCircleColorBackground(int color) {
		this.centerCircleColor = color;
	}

	public void setArcColorBackground(int color) {
		this.arcColor = color;
	}

	public void setArcStrokeWidth(int width, boolean redraw) {
		this.arcStrokeWidth = width;
		redraw(redraw);
	}

	public void setCenterCirclePadding(int padding) {
		this.centerCirclePadding = padding;
	}

	public void setDotCircleRadius(int radius) {
		this.dotCircleRadius = radius;
	}

	public void setDotColorBackground(int color) {
		this.dotColor = color;
	}

	public void setArcShaperColor(int startColor, int endColor, boolean redraw) {
		this.arcStartColor = startColor;
		this.arcEndColor = endColor;
		redraw(redraw);
	}

	/** Puts the dot at quantity index (0..100). */
	public void setDotPosition(int index, boolean redraw) {
		// Clamps to 0..MAX, then 360/MAX degrees per step: index 25 gives 90 degrees, which puts
		// the dot at three o'clock.
		this.index = Math.max(0, Math.min(MAX, index));
		placeDot(Math.toRadians(this.index * 360.0 / MAX));
		redraw(redraw);
	}

	/** Puts the dot on the circle where the line from the centre to (x, y) meets it. */
	public void move2radius(float x, float y) {
		// With dx as atan2's first argument and -dy as its second, the angle runs clockwise from
		// the top, because screen y grows downward: a touch straight right of centre gives pi/2,
		// one straight below gives pi.
		double angle = Math.atan2(x - centerPoint.x, centerPoint.y - y);
		// The left half yields -pi..0; adding 2pi maps it to pi..2pi, so the angle runs 0..2pi
		// clockwise.
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		// Degrees scaled to 0..MAX and rounded: 90 degrees gives 25, and 359 degrees gives
		// round(99.7) = 100.
		index = (int) Math.round(Math.toDegrees(angle) * MAX / 360.0);
		index = Math.min(MAX, index);
		placeDot(angle);
	}

	/** Puts the dot on the circle at angle (radians, clockwise from the top). */
	private void placeDot(double angle) {
		// sin for x and minus cos for y undo move2radius's atan2: angle 0 lies at the top of the
		// circle and pi/2 to the right.
		dotX = (float) (centerPoint.x + centerCircleRadius * Math.sin(angle));
		dotY = (float) (centerPoint.y - centerCircleRadius * Math.cos(angle));
	}

	public void doDraw() {
		invalidate();
	}

	private void redraw(boolean redraw) {
		if (redraw) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = centerCircleRadius;
		rect.set(centerPoint.x - r, centerPoint.y - r, centerPoint.x + r, centerPoint.y + r);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centerCircleColor);
		// The disc sits padding pixels inside the track; max(0, ...) keeps a padding larger than
		// the radius from giving a negative radius.
		canvas.drawCircle(centerPoint.x, centerPoint.y, Math.max(0, r - centerCirclePadding), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(arcStrokeWidth);
		paint.setColor(arcColor);
		canvas.drawArc(rect, 0, 360, false, paint);
		paint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, arcStartColor,
				arcEndColor, Shader.TileMode.CLAMP));
		// -90 starts the arc at the top, where placeDot puts angle zero, so the arc ends under the
		// dot.
		canvas.drawArc(rect, -90, index * 360f / MAX, false, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(dotColor);
		canvas.drawCircle(dotX, dotY, dotCircleRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			move2radius(event.getX(), event.getY());
			invalidate();
			sendValue(TYPE_MOVING);
			return true;
		case MotionEvent.ACTION_UP:
			move2radius(event.getX(), event.getY());
			invalidate();
			// Runs after move2radius, so the saved place and index match the release point; the
			// broadcast follows the save.
			PreferenceHelper.saveThumbX(getContext(), dotX);
			PreferenceHelper.saveThumbY(getContext(), dotY);
			PreferenceHelper.saveVoltageValueIndex(getContext(), index);
			sendValue(TYPE_RELEASED);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void sendValue(String type) {
		Intent intent = new Intent(CommandConstants.ACTION_CHANGE_VOLTAG_VALUSE);
		intent.putExtra(PreferenceHelper.CHANGE_VOLTAG_VALUSE, String.valueOf(index));
		intent.putExtra(PreferenceHelper.CHANGE_VOLTAG_VALUSE_TYPE, type);
		getContext().sendBroadcast(intent);
	}
}
