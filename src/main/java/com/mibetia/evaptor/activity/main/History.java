/*
 * Shows one month of daily puff records in a list, with buttons to step between months and, for a
 * tapped day, an hourly line chart and a panel of derived figures. onCreate binds the views, gives
 * the adapter an empty MonthInfo and starts an OneMonthInfoGet task. The task reports back through
 * updateViewListener, which replaces the shared monthInfo and refreshes the title, the next-month
 * button and the list. The previous and next buttons hide the day panels, shift jumpMonth and
 * rerun the task. A server request for the last half year is also sent, but only when online and
 * no sync start value is stored.
 */
package com.mibetia.evaptor.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.activity.widget.TitleView;
import com.mibetia.evaptor.adapter.HistoryAdapter;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.MonthInfo;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.model.net.PlanInfoRequest;
import com.mibetia.evaptor.model.task.OneMonthInfoGet;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class History extends Activity implements View.OnClickListener{
	
	/**
	 * Offset in months from the constructor's date, passed to each OneMonthInfoGet run. Previous
	 * lowers it by one and next raises it by one, while jumpYear is never changed in this class
	 * and stays 0.
	 */
	private int jumpMonth = 0; // 跳转多少个月
	private int jumpYear = 0; // 跳转多少年
	
	
	private TextView topTitle;
	private HistoryAdapter historyAdapter;
	private TitleView titleView;
	private ListView listView;
	private ImageView nextMonth;
	private LinearLayout chatLayout;
	private LinearLayout linePrice;
	private TextView tv_tag1, tv_tag2, tv_tag3;
	
	private XYSeries series;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private View chartView;
	
	private int year = 0, month = 0, day = 0;
	private String currentDate = "";
	
	private MonthInfo monthInfo;
	
	@SuppressLint("SimpleDateFormat")
	public History(){
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = dateFormat.format(date);
		//initialize current date
		year = Integer.parseInt(currentDate.split("-")[0]);
		month = Integer.parseInt(currentDate.split("-")[1]);
		day = Integer.parseInt(currentDate.split("-")[2]);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		
		initialUI();
		initialListview();
		initialData();
		initOnClickListener();
	}
	
	/**
	 * A null result becomes an empty MonthInfo so the title, button and adapter steps below still
	 * have an object. The next-month check parses the year and month strings of whatever MonthInfo
	 * is set here.
	 */
	private IUpdateViewListener updateViewListener = new IUpdateViewListener() {
		@Override
		public void notifyUpdateView(Object object) {
			if(object == null){
				monthInfo = new MonthInfo();
			}else{
				monthInfo = (MonthInfo)object;
			}
			addTextToTopTextView(topTitle);
			updateNextMonthButton();
			historyAdapter.update(monthInfo);
			historyAdapter.notifyDataSetChanged();
		}
	};
	
	private void initialListview(){
		// Empty data lets the list show before the task returns, and the listener later passes the
		// real month to the adapter through update().
		monthInfo = new MonthInfo();
		historyAdapter = new HistoryAdapter(monthInfo,this);
		listView.setAdapter(historyAdapter);
	}
	
	private void initialUI(){
		titleView = (TitleView)findViewById(R.id.history_title);
		topTitle = (TextView)findViewById(R.id.tv_month);
		listView = (ListView)findViewById(R.id.tiem_line);
		nextMonth = (ImageView)findViewById(R.id.btn_next_month);
		
		chatLayout = (LinearLayout)findViewById(R.id.line_chart);
		linePrice = (LinearLayout)findViewById(R.id.line_price);
		tv_tag1 = (TextView)findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView)findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView)findViewById(R.id.tv_tag3);
	}
	
	private void initialData(){
		titleView.setTitleName(R.string.history_title);
		topTitle.setText(String.valueOf(month) + getString(R.string.month));
		
		OneMonthInfoGet monthInfoGet = new OneMonthInfoGet(updateViewListener);
		monthInfoGet.execute(jumpMonth, jumpYear, year, month, day);
		getDataesFromServerInHalfYear();
	}
	
	private void getDataesFromServerInHalfYear(){
		if(LogUtil.isAvailableNetwork(this)){
			// A stored value of 0 means no sync range was recorded. The request then covers half a
			// year ago up to one month ago, and any other value skips the request.
			int from = PreferenceHelper.getInt(this, PreferenceHelper.NET_SYNCHRONIZE_FROM_SERVER_DATE);
			if(from == 0){
				from = DateUtil.getBeforeHalfYear();
				int to = DateUtil.getBeforeOneMonth();
				PlanInfoRequest request = new PlanInfoRequest(this);
				request.getDataByDate(from, to);
			}
		}
	}
	
	private void initOnClickListener(){
		findViewById(R.id.btn_prev_month).setOnClickListener(this);
		nextMonth.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// The dayInfos key is the daysInMonth entry with every "-" removed. A day with no
				// entry is null, which hides the price panel and plots all zeros.
				showPriceView(monthInfo.dayInfos.get(monthInfo.daysInMonth.get(position).replace("-", "")));
				showBarChartView(monthInfo.dayInfos.get(monthInfo.daysInMonth.get(position).replace("-", "")));
				chatLayout.setVisibility(LinearLayout.VISIBLE);
				// Storing the tapped position before notifyDataSetChanged lets the adapter redraw
				// the list with the new selection.
				monthInfo.selectedPosition = position;
				historyAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private boolean showNextMonth(int currentMonth, int currentYear, int systemYear, int systemMonth){
		// True when the shown month is the system month or later in the same year, or the shown
		// year is after the system year. For example, shown month 5 and system month 5 in the same
		// year gives true, so the next button is made unclickable.
		return ((systemYear == currentYear) && (currentMonth >= systemMonth)) || (systemYear < currentYear);
	}
	
	private void updateNextMonthButton(){
		int currentMonth = Integer.parseInt(monthInfo.currentMonth);
		int currentYear = Integer.parseInt(monthInfo.currentYear);
		
		int systemYear = Integer.parseInt(monthInfo.systemYear);
		int systemMonth = Integer.parseInt(monthInfo.systemMonth);
		
		if(showNextMonth(currentMonth, currentYear, systemYear, systemMonth)){
			nextMonth.setClickable(false);
		}else{
			nextMonth.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Both day panels belong to a day of the month being left, so they are hidden before
		// either button changes the month.
		chatLayout.setVisibility(LinearLayout.GONE);
		linePrice.setVisibility(LinearLayout.GONE);
		switch (v.getId()) {
		case R.id.btn_prev_month:
			gotoPrevMonth();
			break;

		case R.id.btn_next_month:
			gotoNextMonth();
			break;
		}
		
	}
	
	private void gotoPrevMonth() {
		jumpMonth--;
		OneMonthInfoGet monthInfoGet = new OneMonthInfoGet(updateViewListener);
		monthInfoGet.execute(jumpMonth, jumpYear, year, month, day);
	}

	private void gotoNextMonth() {
		// Moves forward only when the shown year is before the constructor's year or the shown
		// month number is below the constructor's month, so the offset cannot pass the current
		// month.
		if(Integer.parseInt(monthInfo.currentYear) < year || Integer.parseInt(monthInfo.currentMonth) < month){
			jumpMonth ++;
			OneMonthInfoGet monthInfoGet = new OneMonthInfoGet(updateViewListener);
			monthInfoGet.execute(jumpMonth, jumpYear, year, month, day);
		}
	}

	public void addTextToTopTextView(TextView view) {
		view.setText(monthInfo.currentMonth + getString(R.string.month));
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	/**
	 * Each call builds a new series, dataset and renderer, so a tap never adds points to a
	 * previous day's chart. setXLabels(0) turns off numeric x labels, leaving only the hour labels
	 * that intialData adds, and panning is allowed along x only.
	 */
	private void initialLineChart(){
		series = new XYSeries(getString(R.string.puffs_tims_in_hour_hint));
		dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);

		renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		
		renderer.addSeriesRenderer(r);
		renderer.setBarSpacing(1.0);
		
		renderer.setXAxisMin(0.0);
		renderer.setXAxisMax(23.0);
		
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		renderer.setMarginsColor(getResources().getColor(R.color.transparent));
		renderer.setShowGrid(false);
		renderer.setPanEnabled(true, false);
		renderer.setAntialiasing(true);
		
		renderer.setYAxisMin(0.0);
		renderer.setXLabels(0);
		
		r.setColor(getResources().getColor(R.color.finished_color));
		r.setDisplayChartValues(true);
		r.setPointStyle(PointStyle.CIRCLE);
	}
	
	private void intialData(DayData data){
		// Adds one point for each hour 0 to 23, labelled "i:00". A null day plots 0 for every
		// hour.
		for (int i=0; i<24; i++) {
			renderer.addXTextLabel(i, String.valueOf(i)+":00");
			series.add(i, data == null ? 0 : data.getPuffsNumInHour(i));
		}		
	}
	
	private void showBarChartView(DayData data){
		initialLineChart();
		intialData(data);
		
		// Clearing the container first keeps exactly one chart view in it after repeated taps.
		chatLayout.removeAllViews();
		chartView = ChartFactory.getLineChartView(this, dataset, renderer);
		chatLayout.addView(chartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void showPriceView(DayData data){
		
		if(data != null){
			linePrice.setVisibility(LinearLayout.VISIBLE);
			
			int puffs = data.getNum_actual();
			
			// Integer division by 15 drops the remainder, so 44 puffs give 2 and the minutes
			// figure below is 2 * 2 = 4.
			int cigaretteLiquid = puffs / 15;
			tv_tag1.setText(getString(R.string.approximately) + " " + cigaretteLiquid + " " + getString(R.string.cigaretteli_num));
			
			int minutesOfLife = cigaretteLiquid * 2;
			tv_tag2.setText(getString(R.string.add) + " " + minutesOfLife + " " + getString(R.string.lifetime));
			
			String storedPrice = PreferenceHelper.getSmokeInfoPrice(this);
			// A stored price above 31.5, or one that is NaN because !(x <= 31.5) holds for NaN, is
			// replaced with 7.6. The saving is then count * (31.5 - price) / 1800, so a count of 2
			// at 7.6 gives 0.02655, shown as "0.03".
			if (!"".equals(storedPrice)) {
				float liquidPrice = Float.valueOf(storedPrice);
				if (!(liquidPrice <= 31.5)) {
					liquidPrice = 7.6f;
				}
				float saving = cigaretteLiquid * (31.5f - liquidPrice) / 1800f;
				DecimalFormat format = new DecimalFormat("0.00");
				String savingText = format.format(saving);
				tv_tag3.setText(getString(R.string.save) + " $" + savingText);	
			}else{
				
				// With no stored price the full 31.5 is used, so a count of 60 (900 puffs) gives
				// 60 * 31.5 / 1800 = 1.05.
				float saving = cigaretteLiquid * 31.5f / 1800f;
				DecimalFormat format = new DecimalFormat("0.00");
				String savingText = format.format(saving);
				tv_tag3.setText(getString(R.string.save) + " $" + savingText);
				
			}
		} else{
			// With no data for the day, all three texts are cleared and the panel is hidden, while
			// the chart still shows with all zeros.
			tv_tag1.setText("");
			tv_tag2.setText("");
			tv_tag3.setText("");
			
			linePrice.setVisibility(LinearLayout.GONE);
		}
	}
	
	
	
}
