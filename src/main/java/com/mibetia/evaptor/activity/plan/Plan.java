/*
 * Fragment tab that shows the saved settings of two plans as text, links to the three plan setting
 * screens, and draws a bar chart of per-day plan numbers. The texts are rebuilt from preferences
 * on creation and on every resume, so edits made in a settings screen show on return. The chart
 * reads the shared planDates list of the application object. An AsyncTask started on resume runs
 * the data read off the main thread and draws when it is done. A broadcast receiver, registered
 * with the view and unregistered when the view is destroyed, refreshes texts and chart when data
 * is cleared.
 */
package com.mibetia.evaptor.activity.plan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.widget.TitleView;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.util.constant.NoticeConstants;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 计划
 * 
 * 
 */
public class Plan extends Fragment {

	private View planView;
	private TitleView titleView;
	private TextView puffsEveryday, puffsDecease;
	private DataClearedBroadcast receiver;
	private LinearLayout planA, planB, planC;
	private View chartView;
	private XYSeries series;
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private LinearLayout chartLinearLayout;

	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.planView = inflater.inflate(R.layout.plan_tab, null);
		this.context = this.getActivity();
		// Registration uses context, so context must be set first; intUI must come before
		// initialData, which writes into the text views that intUI finds.
		registerBoardcast();
		intUI();
		initialData();
		intListener();

		return this.planView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads preferences so settings saved in a plan screen appear when this tab comes back.
		initialData();
		new PlanDataGet().execute();
	}

	View.OnClickListener planAOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), SettingForPlanA.class));
		}
	};
	View.OnClickListener planBOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), SettingForPlanB.class));
		}
	};
	View.OnClickListener planCOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(getActivity(), SettingForPlanC.class));
		}
	};

	private void intListener() {
		this.planA.setOnClickListener(planAOnClickListener);
		this.planB.setOnClickListener(planBOnClickListener);
		this.planC.setOnClickListener(planCOnClickListener);
	}

	private void intUI() {
		this.titleView = (TitleView) planView.findViewById(R.id.plan_tab_title);
		this.titleView.setTitleName(R.string.title_my_plan);
		this.titleView.removeBackButon();
		this.puffsEveryday = (TextView) planView.findViewById(R.id.puffs_everyday);
		this.puffsDecease = (TextView) planView.findViewById(R.id.puffs_decease);

		this.planA = (LinearLayout) planView.findViewById(R.id.plan_a);
		this.planB = (LinearLayout) planView.findViewById(R.id.plan_b);
		this.planC = (LinearLayout) planView.findViewById(R.id.plan_c);
		this.chartLinearLayout = (LinearLayout) planView
				.findViewById(R.id.statistical_achat_view);
	}

	private void initialData() {
		this.puffsEveryday.setText(getPlanASettingData());
		this.puffsDecease.setText(getPlanBSettingData());
	}

	/**
	 * 计划A的描述
	 * 
	 * @return
	 */
	private String getPlanASettingData() {
		int thePuffsEveryday = PreferenceHelper.getInt(getActivity(),
				PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM);
		int planAStartDate = PreferenceHelper.getInt(getActivity(),
				PreferenceHelper.ESMOKING_PLAN_A_START_DATE);
		int planAEndDate = PreferenceHelper.getInt(getActivity(),
				PreferenceHelper.ESMOKING_PLAN_A_END_DATE);

		// The date range prefix appears only when a start date was saved; with none, the text
		// holds only the daily count.
		String showText = planAStartDate > 0
				? new StringBuilder(getString(R.string.from)).append(
						planAStartDate).append(getString(R.string.to)).append(planAEndDate)
						.toString()
				: "";
		showText += String.format(getString(R.string.puffs_times_in_day),
				thePuffsEveryday == 0 ? "0" : thePuffsEveryday);
		return showText;
	}

	/**
	 * 计划B的描述
	 * 
	 * @return
	 */
	private String getPlanBSettingData() {
		int thePuffsDecease = PreferenceHelper.getInt(getActivity(),
				PreferenceHelper.ESMOKING_PLAN_PUFFS_DECEASE);
		int planBStartDate = PreferenceHelper.getInt(getActivity(),
				PreferenceHelper.ESMOKING_PLAN_B_START_DATE);
		int planBEndDate = PreferenceHelper.getInt(getActivity(),
				PreferenceHelper.ESMOKING_PLAN_B_END_DATE);

		String showText = planBStartDate > 0
				? new StringBuilder(getString(R.string.from)).append(
						planBStartDate).append(getString(R.string.to)).append(planBEndDate)
						.toString()
				: "";
		showText += String.format(getString(R.string.decrease_puffs_times_in_day),
				thePuffsDecease == 0 ? "0" : thePuffsDecease);
		return showText;
	}

	private void showBarChartView() {
		// Each call clears the old chart and builds a new series and renderer, so repeated
		// refreshes don't stack bars or labels.
		this.chartLinearLayout.removeAllViews();
		initialBarChartBuilder();

		for (int i = 0; i < MyApplication.getInstance().planDates.size(); i++) {
			DayData dayData = MyApplication.getInstance().planDates.get(i);
			// Bars sit at x = 1, 2, 3 and so on; the label keeps the date's text after its fourth
			// character, so an eight-digit date keeps its last four digits.
			renderer
					.addXTextLabel(i + 1, String.valueOf(dayData.getDate()).substring(4));
			series.add((i + 1), dayData.getPlanNum());
		}

		this.chartView = ChartFactory.getBarChartView(getActivity(), dataset, renderer,
				BarChart.Type.DEFAULT);
		this.chartLinearLayout.addView(chartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The chart view is added even when the list is empty, but the whole container is then
		// hidden.
		if (MyApplication.getInstance().planDates.size() == 0) {
			this.chartLinearLayout.setVisibility(View.GONE);
		} else {
			this.chartLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化BarChart的数据
	 * 
	 */
	private void initialBarChartBuilder() {
		this.series = new XYSeries(getActivity().getString(R.string.puffs_tims_hint));
		this.dataset = new XYMultipleSeriesDataset();
		this.dataset.addSeries(series);

		this.renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer yRenderer = new SimpleSeriesRenderer();
		this.renderer.addSeriesRenderer(yRenderer);
		this.renderer.setBarSpacing(0.5);
		// Starting the x axis at 0.5 keeps the first bar, which sits at x = 1, whole.
		this.renderer.setXAxisMin(0.5);

		// About fourteen bars fit in view; horizontal panning, enabled below, reaches later days
		// while the y axis stays fixed.
		this.renderer.setXAxisMax(15);
		this.renderer.setApplyBackgroundColor(true);
		this.renderer.setBackgroundColor(getActivity().getResources().getColor(
				R.color.transparent));
		this.renderer.setMarginsColor(getActivity().getResources().getColor(
				R.color.transparent));
		this.renderer.setShowGrid(false);
		this.renderer.setPanEnabled(true, false);
		this.renderer.setAntialiasing(true);
		this.renderer.setYAxisMin(0);
		// With zero numeric x labels, only the date text labels added per bar are shown.
		this.renderer.setXLabels(0);
		yRenderer.setColor(getActivity().getResources().getColor(R.color.finished_color));
		yRenderer.setDisplayChartValues(true);
	}

	/**
	 * 注册广播
	 */
	private void registerBoardcast() {
		this.receiver = new DataClearedBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NoticeConstants.ACTION_DATA_CLEARED);
		// Registered on the activity each time the view is created, and matched by the unregister
		// in onDestroyView.
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	class PlanDataGet extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The return value is ignored; onPostExecute reads the shared planDates list, and the
			// task's own result is always null.
			MainActivity.dataHelper.getPlanData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// This path draws only for two or more days, while the broadcast path draws for any
			// count. A fragment left before the read ends has no activity to draw in.
			if (getActivity() != null && MyApplication.getInstance().planDates.size() > 1) {
				showBarChartView();
			}
		}
	}

	/**
	 * 收到数据广播后刷新计划信息和图表
	 * 
	 */
	public class DataClearedBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(NoticeConstants.ACTION_DATA_CLEARED)) {
				// Both texts are first set for a zero count, then initialData rewrites them from
				// the stored preferences.
				puffsEveryday.setText(String.format(getString(R.string.puffs_times_in_day),
						0));
				puffsDecease.setText(String.format(
						getString(R.string.decrease_puffs_times_in_day), 0));
				initialData();
				// Redraws from the current planDates without a new read, and hides the chart if
				// the list is empty.
				showBarChartView();
			}
		}

	}
}
