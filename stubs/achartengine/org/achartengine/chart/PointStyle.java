/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: a small
 * working replacement with only the members this app calls (see README.md).
 */
package org.achartengine.chart;

/** How a line chart marks its points. */
public enum PointStyle {
	CIRCLE
}
