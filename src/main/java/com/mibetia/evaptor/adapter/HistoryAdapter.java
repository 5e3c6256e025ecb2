/*
 * Feeds a month timeline list in which each row shows one entry of MonthInfo.daysInMonth, an arrow
 * on the first row, a highlighted node at MonthInfo.selectedPosition, and a progress bar of that
 * day's actual count. The constructor loads the two node drawables once, and every row reuses
 * them. update swaps the MonthInfo that getCount, getItem and getView all read.
 */
package com.mibetia.evaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.widget.MyProgressBar;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.MonthInfo;

/**
 * @Title: HistoryAdapter.java
 * @Package com.mibetia.evaptor.adapter
 * @Description: 历史图标adapter
 * 
 */
public class HistoryAdapter extends BaseAdapter {
	private MonthInfo monthInfo;
	private LayoutInflater inflater;
	private Drawable node, nodeSelected;

	public HistoryAdapter(MonthInfo monthInfo, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.monthInfo = monthInfo;
		this.node = context.getResources().getDrawable(R.drawable.node);
		this.nodeSelected = context.getResources().getDrawable(R.drawable.node_selected);
	}

	/**
	 * Only replaces the reference, so rows already on screen keep their old content until getView
	 * runs for them again.
	 */
	public void update(MonthInfo monthInfo) {
		this.monthInfo = monthInfo;
	}

	@Override
	public int getCount() {
		return monthInfo.daysInMonth.size();
	}

	@Override
	public Object getItem(int position) {
		return monthInfo.daysInMonth.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scratch slot that getView overwrites on every call, so it holds no state between rows.
	 */
	private ViewHolder viewHolder = null;

	/**
	 * viewHolder(持有者)方式实现
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder as its tag, so the findViewById lookups run only when
		// a row is first inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.timeline_item, null);
			viewHolder = new ViewHolder();
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			viewHolder.date = (TextView) convertView.findViewById(R.id.history_date);
			viewHolder.circle = (ImageView) convertView.findViewById(R.id.circle);
			viewHolder.process = (MyProgressBar) convertView.findViewById(R.id.history_process);
			convertView.setTag(viewHolder);
		}

		// Reused rows must reset the arrow to INVISIBLE, or the arrow from row 0 would reappear
		// further down.
		if (position == 0) {
			viewHolder.arrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.arrow.setVisibility(View.INVISIBLE);
		}

		viewHolder.date.setText(monthInfo.daysInMonth.get(position));
		if (monthInfo.selectedPosition == position) {
			viewHolder.circle.setImageDrawable(nodeSelected);
		} else {
			viewHolder.circle.setImageDrawable(node);
		}

		// The bar is the day's count out of maxActualNum. dayInfos is keyed by the date string
		// with dashes removed, and a day with no entry shows 0.
		viewHolder.process.setMax(monthInfo.maxActualNum);
		DayData dayInfo = monthInfo.dayInfos.get(monthInfo.daysInMonth.get(position).replace("-", ""));
		int progress = dayInfo != null ? dayInfo.getNum_actual() : 0;
		viewHolder.process.setProgress(progress);

		return convertView;
	}

	/**
	 * 对应控件
	 */
	static class ViewHolder {
		public ImageView arrow; // 箭头
		public TextView date; // 日期
		public ImageView circle; // 圆圈
		public MyProgressBar process; // 进度条
	}
}
