/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: a small
 * working replacement with only the members this app calls (see README.md).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Draws a dataset as lines or bars inside the renderer's x range, the y range running from the
 * renderer's minimum to just above the largest value. A horizontal drag pans the x range when
 * the renderer allows it.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;
	private final Paint paint = new Paint();
	private double panOffset;
	private float lastX;

	/**
	 * This stub takes the dataset, the renderer and a bars flag directly, whereas AChartEngine's
	 * GraphicalView is built from a chart object that ChartFactory creates.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	private double xMin() {
		double min = renderer.getXAxisMin();
		return (Double.isNaN(min) ? dataBound(true, false) : min) + panOffset;
	}

	private double xMax() {
		double max = renderer.getXAxisMax();
		return (Double.isNaN(max) ? dataBound(true, true) : max) + panOffset;
	}

	/** The smallest (or largest) x (or y) of all points, 0 (or 1) at the least (or most). */
	private double dataBound(boolean x, boolean max) {
		double bound = max ? 1 : 0;
		for (XYSeries series : dataset.getSeries()) {
			for (int i = 0; i < series.getItemCount(); i++) {
				double value = x ? series.getX(i) : series.getY(i);
				bound = max ? Math.max(bound, value) : Math.min(bound, value);
			}
		}
		return bound;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float left = 24 * density, right = getWidth() - 12 * density;
		float top = 18 * density, bottom = getHeight() - 24 * density;
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setTextSize(10 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawColor(renderer.getMarginsColor());
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		double xMin = xMin(), xMax = xMax();
		double yMin = Double.isNaN(renderer.getYAxisMin()) ? dataBound(false, false) : renderer.getYAxisMin();
		// The top of the y range is always the data's largest value, at least 1, times 1.1;
		// AChartEngine's renderer also accepts a fixed maximum through setYAxisMax, which this
		// stub lacks.
		double yMax = dataBound(false, true) * 1.1;
		float xScale = (float) ((right - left) / Math.max(xMax - xMin, 1e-9));
		float yScale = (float) ((bottom - top) / Math.max(yMax - yMin, 1e-9));

		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (renderer.isShowGrid()) {
			for (int i = 1; i <= 4; i++) {
				float y = bottom - (bottom - top) * i / 4;
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		float labelsEnd = Float.NEGATIVE_INFINITY;
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float x = left + (float) (label.getKey() - xMin) * xScale;
			float half = paint.measureText(label.getValue()) / 2;
			// a label that would overlap the one before it is left out
			if (label.getKey() >= xMin && label.getKey() <= xMax && x - half > labelsEnd) {
				canvas.drawText(label.getValue(), x, bottom + 14 * density, paint);
				labelsEnd = x + half + 2 * density;
			}
		}
		for (int i = 0; i < renderer.getXLabels(); i++) {
			double value = xMin + (xMax - xMin) * i / Math.max(1, renderer.getXLabels() - 1);
			canvas.drawText(String.valueOf(Math.round(value)), left + (float) (value - xMin) * xScale,
					bottom + 14 * density, paint);
		}

		canvas.save();
		canvas.clipRect(left, 0, right, getHeight());
		for (int s = 0; s < dataset.getSeries().size(); s++) {
			XYSeries series = dataset.getSeries().get(s);
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			Path path = new Path();
			float halfBar = xScale / (2 * (1 + (float) renderer.getBarSpacing()));
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (series.getX(i) - xMin) * xScale;
				float y = bottom - (float) (series.getY(i) - yMin) * yScale;
				if (bars) {
					canvas.drawRect(x - halfBar, y, x + halfBar, bottom, paint);
				} else {
					if (i == 0) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
					if (seriesRenderer instanceof XYSeriesRenderer
							&& ((XYSeriesRenderer) seriesRenderer).getPointStyle() == PointStyle.CIRCLE) {
						canvas.drawCircle(x, y, 3 * density, paint);
					}
				}
				if (seriesRenderer.isDisplayChartValues()) {
					canvas.drawText(String.valueOf(Math.round(series.getY(i))), x, y - 4 * density, paint);
				}
			}
			if (!bars) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2 * density);
				canvas.drawPath(path, paint);
				paint.setStyle(Paint.Style.FILL);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!renderer.isPanXEnabled()) {
			return super.onTouchEvent(event);
		}
		// Only a horizontal drag pans, and with no limits; pinch zoom, which AChartEngine's
		// GraphicalView supports when zoom is enabled, is not handled here.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
			double units = (xMax() - xMin()) * (lastX - event.getX()) / getWidth();
			panOffset += units;
			invalidate();
		}
		lastX = event.getX();
		return true;
	}
}
