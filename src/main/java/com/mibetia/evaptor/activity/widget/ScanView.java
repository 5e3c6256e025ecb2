/*
 * Draws a radar-style scan screen: a centred background, four concentric rings scaled to the view
 * width, up to twelve device icons at fixed offsets scaled by the middle ring's radius, and a
 * centred Bluetooth icon. While searching, every frame turns the sweep image three degrees further
 * and calls invalidate, so drawing repeats until searching is switched off. A touch down on the
 * centre icon toggles searching and notifies the search listener. A touch down on a device slot
 * stores that device's key as the view tag and notifies the device listener. Radii and slot
 * positions are computed during drawing, because they depend on getWidth().
 */
package com.mibetia.evaptor.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibetia.evaptor.R;
import com.mibetia.evaptor.model.ble.BLeService;

import java.util.ArrayList;
import java.util.List;

public class ScanView extends BaseView {

	public static String TAG = "ScanView";

	/**
	 * Design width that the radii are scaled from: a view this wide gets radii of 100, 170, 250
	 * and 350.
	 */
	private final int BASE_WITH = 540;
	/**
	 * Highest device index that is drawn or hit-tested; with the <= checks this allows indices 0
	 * to 11, one for each slot built in initialPoints.
	 */
	private static int COUNT = 11;
	/**
	 * Stays 0 until initRedius runs with a non-zero width, and that zero is the signal to compute
	 * the radii and rebuild the slots.
	 */
	private float internalRadius = 0;
	private float littleRadius = 0;
	private float midRadius = 0;
	private float bigRadius = 0;
	private float deviceIconHalfWith;
	private float deviceIconHalfHeight;

	/**
	 * Sweep rotation in degrees: it rises by 3 on each frame while searching, and setSearching
	 * resets it to 0.
	 */
	private float offsetArgs = 0;
	private boolean isSearching = false;

	/**
	 * Device keys in the order they were added; the device at index i is drawn at slot i and
	 * labelled from BLeService.deviceMap.
	 */
	private List<String> devices = new ArrayList<String>();
	/**
	 * Top-left corners of the device icon slots, filled by initialPoints.
	 */
	private List<Point> points = new ArrayList<Point>();

	private Paint circlePaint;

	private Bitmap scanBackground, bleIcon, scanImg, deviceBackground;
	private View.OnClickListener searchOnClickListener;
	private View.OnClickListener deviceOnClickListener;

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialUI();
	}

	public ScanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialUI();
	}

	public ScanView(Context context) {
		super(context);
		initialUI();
	}

	public boolean isSearching() {
		return isSearching;
	}

	/**
	 * Resetting the angle starts each new search from the same sweep position. The invalidate
	 * either starts the redraw loop in onDraw or draws one last frame without the sweep.
	 */
	public void setSearching(boolean isSearching) {
		this.isSearching = isSearching;
		offsetArgs = 0;
		invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(scanBackground, this.getWidth() / 2
				- scanBackground.getWidth() / 2, this.getHeight() / 2
				- scanBackground.getHeight() / 2, null);
		drawCircle(canvas);
		drawDevicesScanned(canvas);

		if (isSearching) {
			// The rotation applies to everything drawn later in this frame, both the sweep and the
			// centre icon. The sweep's bottom edge sits on the centre, so it turns around the
			// middle.
			canvas.rotate(offsetArgs, getWidth() / 2, getHeight() / 2);
			offsetArgs = offsetArgs + 3;
			canvas.drawBitmap(scanImg, this.getWidth() / 2
					- scanImg.getWidth() / 2,
					this.getHeight() / 2 - scanImg.getHeight(), null);
		}

		canvas.drawBitmap(bleIcon, this.getWidth() / 2 - bleIcon.getWidth() / 2,
				this.getHeight() / 2 - bleIcon.getHeight() / 2, null);

		// Asking for another frame from inside onDraw keeps the sweep moving; once searching is
		// false, the loop stops after the current frame.
		if (isSearching) {
			invalidate();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down is handled, and up and move are consumed with true so the view keeps getting the
		// gesture; other actions go to the default handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDownEvenet(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * 初始化图片和画笔
	 */
	private void initialUI() {
		initBitmap();
		initPoint();
	}

	private void initRedius() {
		if (internalRadius == 0) {
			// The arithmetic is integer before the float assignment, so a width of 720 gives
			// 720*100/540 = 133, not 133.33. A zero width leaves internalRadius at 0, so the next
			// draw tries again.
			internalRadius = this.getWidth() * 100 / BASE_WITH;
			littleRadius = this.getWidth() * 170 / BASE_WITH;
			midRadius = this.getWidth() * 250 / BASE_WITH;
			bigRadius = this.getWidth() * 350 / BASE_WITH;
			// The slots are built again from these radii.
			points.clear();
		}
	}

	/**
	 * 初始化Bitmap
	 */
	private void initBitmap() {
		scanBackground = Bitmap.createBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.scanning_bg));
		bleIcon = Bitmap.createBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ble_icon));
		scanImg = Bitmap.createBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.scanning));
		deviceBackground = Bitmap.createBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.device_bg));

		// Integer division of the bitmap size: a 75-pixel-wide icon gives 37. These halves centre
		// icons on their slots and labels on their icons.
		deviceIconHalfWith = deviceBackground.getWidth() / 2;
		deviceIconHalfHeight = deviceBackground.getHeight() / 2;
	}

	/**
	 * 初始化画笔
	 */
	private void initPoint() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(Color.WHITE);
	}

	/**
	 * 绘制圆
	 * 
	 * @param canvas
	 */
	private void drawCircle(Canvas canvas) {
		initRedius();
		initialPoints();
		// All four rings share the view centre and are drawn as outlines with circlePaint.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, internalRadius,
				circlePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, littleRadius,
				circlePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, midRadius,
				circlePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, bigRadius,
				circlePaint);
	}

	/**
	 * 画出蓝牙设备
	 * 
	 * @param canvas
	 */
	private void drawDevicesScanned(Canvas canvas) {
		// Devices after the twelfth stay in the list but are not drawn, because there are only
		// twelve slots.
		for (int i = 0; i < devices.size(); i++) {
			if(i<=COUNT){
				drawDevice(
					canvas,
					BLeService.deviceMap.get(devices.get(i)),
					points.get(i).x,
					points.get(i).y
				);
			}
		}
	}

	/**
	 * 画蓝牙设备
	 * 
	 * @param canvas
	 * @param deviceName
	 * @param xPos
	 * @param yPos
	 */
	private void drawDevice(Canvas canvas, String deviceName, float xPos,
			float yPos) {
		// The icon's top-left corner goes at the slot. The label is centred on the icon by its
		// measured width, with its baseline two thirds of the way down the icon (integer division
		// of the height).
		canvas.drawBitmap(deviceBackground, xPos, yPos, null);
		Paint paintFont = new Paint();
		paintFont.setColor(Color.GRAY);
		paintFont.setTextSize(20f);
		float TEXT_WITH = paintFont.measureText(deviceName);
		canvas.drawText(
				deviceName,
				deviceIconHalfWith + xPos - (TEXT_WITH / 2.0f),
				(deviceBackground.getHeight() * 2 / 3) + yPos,
				paintFont
		);
	}

	/**
	 * 处理元素点击事件
	 * 
	 * @param event
	 */
	private void handleActionDownEvenet(MotionEvent event) {
		// Both checks run for the same touch, the centre icon first.
		searchOnClick(event);
		deviceOnClick(event);
	}

	private void deviceOnClick(MotionEvent event) {
		for (int i = 0; i < devices.size(); i++) {
			if(i<=COUNT){
				// The hit box is the icon bitmap's bounds at that slot. Where boxes overlap, the
				// listener is called for each hit slot and the tag ends up as the last one.
				RectF rectF = new RectF(
					points.get(i).x,
					points.get(i).y,
					points.get(i).x + deviceBackground.getWidth(),
					points.get(i).y + deviceBackground.getHeight()
				);
				if (rectF.contains(event.getX(), event.getY())) {
					// The listener receives only the view, so it reads the chosen device key back
					// through getTag().
					setTag(devices.get(i));
					if(deviceOnClickListener!=null){
						deviceOnClickListener.onClick(this);
					}
				}
			}
		}

	}

	/**
	 * 中间图标点击事件
	 * 
	 * @param event
	 */
	private void searchOnClick(MotionEvent event) {
		RectF bleIconRect = new RectF(
			getWidth() / 2 - bleIcon.getWidth() / 2,
			getHeight() / 2 - bleIcon.getHeight() / 2,
			getWidth() / 2 + bleIcon.getWidth() / 2,
			getHeight() / 2 + bleIcon.getHeight() / 2
		);
		if (bleIconRect.contains(event.getX(), event.getY())) {
			// The state flips before the listener runs, so isSearching() inside the listener
			// already reports the new state.
			if (!isSearching()) {
				setSearching(true);
			} else {
				setSearching(false);
			}
			if (searchOnClickListener != null) {
				searchOnClickListener.onClick(this);
			}
		}
	}

	/**
	 * 初始化设备点
	 */
	private void initialPoints() {
		// Built on each draw that computes the radii, so again once the width is known. Each
		// offset is a multiple of midRadius from the centre, less half the icon size, so the icon
		// is centred on that spot. With a 540x540 view,
		// midRadius is 250 and slot 2 sits at x = 270 + 241.5 - half the icon width.
		if (points.size() == 0) {
			Point p1 = new Point();
			Point p2 = new Point();
			Point p3 = new Point();
			Point p4 = new Point();
			Point p5 = new Point();
			Point p6 = new Point();
			Point p7 = new Point();
			Point p8 = new Point();
			Point p9 = new Point();
			Point p10 = new Point();
			Point p11 = new Point();
			Point p12 = new Point();
			
			p1.x = (int) (getWidth() / 2 + midRadius * -0.566 - deviceIconHalfWith);
			p1.y = (int) (getHeight() / 2 + midRadius * -0.866 - deviceIconHalfHeight);
			points.add(p1);

			p2.x = (int) (getWidth() / 2 + midRadius * 0.966 - deviceIconHalfWith);
			p2.y = (int) (getHeight() / 2 + midRadius * 0 - deviceIconHalfHeight);
			points.add(p2);

			p3.x = (int) (getWidth() / 2 + midRadius * -0.566 - deviceIconHalfWith);
			p3.y = (int) (getHeight() / 2 + midRadius * 0.866 - deviceIconHalfHeight);
			points.add(p3);
			
			p4.x = (int) (getWidth() / 2 + midRadius * 0.566 - deviceIconHalfWith);
			p4.y = (int) (getHeight() / 2 + midRadius * 0.866 - deviceIconHalfHeight);
			points.add(p4);

			p5.x = (int) (getWidth() / 2 + midRadius * 0.566 - deviceIconHalfWith);
			p5.y = (int) (getHeight() / 2 + midRadius * -0.866 - deviceIconHalfHeight);
			points.add(p5);

			p6.x = (int) (getWidth() / 2 + midRadius * -0.966 - deviceIconHalfWith);
			p6.y = (int) (getHeight() / 2 + midRadius * 0 - deviceIconHalfHeight);
			points.add(p6);

			p7.x = (int) (getWidth() / 2 + midRadius * 0.500 - deviceIconHalfWith);
			p7.y = (int) (getHeight() / 2 + midRadius * -0.466 - deviceIconHalfHeight);
			points.add(p7);

			p8.x = (int) (getWidth() / 2 + midRadius * 0 - deviceIconHalfWith);
			p8.y = (int) (getHeight() / 2 + midRadius * 0.966 - deviceIconHalfHeight);
			points.add(p8);

			p9.x = (int) (getWidth() / 2 + midRadius * -0.500 - deviceIconHalfWith);
			p9.y = (int) (getHeight() / 2 + midRadius * 0.466 - deviceIconHalfHeight);
			points.add(p9);
			
			p10.x = (int) (getWidth() / 2 + midRadius * 0.500 - deviceIconHalfWith);
			p10.y = (int) (getHeight() / 2 + midRadius * 0.466 - deviceIconHalfHeight);
			points.add(p10);
			
			p11.x = (int) (getWidth() / 2 + midRadius * 0 - deviceIconHalfWith);
			p11.y = (int) (getHeight() / 2 + midRadius * -0.966 - deviceIconHalfHeight);
			points.add(p11);
			
			p12.x = (int) (getWidth() / 2 + midRadius * -0.500 - deviceIconHalfWith);
			p12.y = (int) (getHeight() / 2 + midRadius * -0.466 - deviceIconHalfHeight);
			points.add(p12);
		}
	}

	/**
	 * 把scan的设备添加到列表
	 * 
	 * @param devicesScanned
	 */
	public void addDevicesScaned(List<String> devicesScanned) {
		// This replaces the list rather than adding to it; the list order decides which slot each
		// device takes.
		devices.clear();
		devices.addAll(devicesScanned);
		invalidate();
	}

	public void setSearchOnClickListener(View.OnClickListener searchOnClickListener) {
		this.searchOnClickListener = searchOnClickListener;
	}

	public void setDeviceOnClickListener(View.OnClickListener deviceOnClickListener) {
		this.deviceOnClickListener = deviceOnClickListener;
	}
}
