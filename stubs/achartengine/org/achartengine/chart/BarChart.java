/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: a small
 * working replacement with only the members this app calls (see README.md).
 */
package org.achartengine.chart;

public class BarChart {
	/** How bars of several series stand; this app draws one series. */
	public enum Type {
		DEFAULT
	}
}
