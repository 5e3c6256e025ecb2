/*
 * Lists DayData rows, each with its date as text and its plan count in a number-only field. A
 * per-row MyTextWatcher writes each edit into that DayData in place. The adapter shares the
 * caller's list, so the caller sees typed values directly, and checkInput then reports whether
 * every day has a plan count above zero.
 */
package com.mibetia.evaptor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mibetia.evaptor.R;
import com.mibetia.evaptor.bean.DayData;

import java.util.List;

/**
 * @Package com.mibetia.evaptor.adapter
 * @Description: 策略模式适配器
 * 
 */
public class PlanCAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DayData> dayDataes;

	public PlanCAdapter(List<DayData> dayDataes, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.dayDataes = dayDataes;
	}

	@Override
	public int getCount() {
		return dayDataes.size();
	}

	@Override
	public Object getItem(int position) {
		return dayDataes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder viewHolder = null;

	/**
	 * viewHolder(持有者)方式实现
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.plan_c_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_plan_c);
			viewHolder.planValue = (EditText) convertView.findViewById(R.id.plan_value);
			convertView.setTag(viewHolder);
		}
		
		// The input type is set on every bind, so recycled and newly inflated rows behave alike.
		viewHolder.planValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The watcher writes edits straight back into the DayData at this row's index. A reused row
		// drops the watcher of the day it showed before, so each day keeps the count typed for it.
		viewHolder.planValue.removeTextChangedListener(viewHolder.watcher);
		viewHolder.watcher = new MyTextWatcher(position);
		viewHolder.planValue.addTextChangedListener(viewHolder.watcher);
		
		viewHolder.time.setText(String.valueOf(dayDataes.get(position).getDate()));
		// setText runs after the new watcher is attached, so it fires afterTextChanged for this
		// row and writes the shown count back into the same DayData.
		viewHolder.planValue.setText(dayDataes.get(position).getPlanNum() + "");
		
		return convertView;
	}

	/**
	 * Stops at the first day whose count is zero or negative. An empty list returns true.
	 */
	public boolean checkInput() {
		boolean ret = true;
		for (DayData dayData : dayDataes) {
			if (dayData.getPlanNum() <= 0) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	/**
	 * 对应控件
	 */
	static class ViewHolder {
		private TextView time;
		private EditText planValue;
		private MyTextWatcher watcher;
	}
	
	/**
	 * Bound to one list index for its life; getView makes a fresh one each time a row is shown for
	 * a position.
	 */
	class MyTextWatcher implements TextWatcher {
		private int position;
		public MyTextWatcher(int position) {
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied field stores 0, which checkInput then rejects. Any other text is parsed
			// as an int.
			if (!"".equals(s.toString())) {
				dayDataes.get(position).setPlanNum(Integer.valueOf(s.toString()));
			}else{
				dayDataes.get(position).setPlanNum(0);
			}
		}
	}
}
