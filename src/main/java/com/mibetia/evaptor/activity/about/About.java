/*
 * Fragment with three tabbed child pages, a cursor image that slides under the tab headers, and a
 * user profile form (name, gender spinner, age) that one button switches between read-only and
 * editable. onCreateView registers a data-cleared receiver, measures the cursor, binds and fills
 * the form, builds the pager and wires the tab headers; onActivityCreated then attaches the
 * edit/complete handler. Saving copies the form into the application-wide user object and into
 * preferences, together with the connected device id, so the saved values are only restored for
 * that same device. Gender travels everywhere as the string "0" or "1", matching spinner positions
 * 0 and 1.
 */
package com.mibetia.evaptor.activity.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.util.StringUtils;
import com.mibetia.evaptor.util.constant.NoticeConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备“About”的类
 */

public class About extends Fragment {

    private static final String TAG = "lee";
    private FragmentPagerAdapter fragmentPagerAdaper;
    private ViewPager viewPager; // page组件
	private LinearLayout fragmentDeviceInfo;
	private LinearLayout fragment_CigaretteliquidInfo;
	private LinearLayout fragmentAboutDevice;
	private TextView tvAboutDevice;
	private TextView tvCigaretteliquidInfo;
	private TextView tvDeviceInfo;
	private TextView tvUserAge;
	private TextView tvUserGender;
	
	
	/**
	 * Index of the page the cursor currently sits under. It starts at 0, and onPageSelected reads
	 * it as the start of the move before overwriting it.
	 */
	private int currentIndex;// 当前page编号
	/**
	 * Left margin that centres the cursor bitmap inside one third of the screen width; set in
	 * InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();// Fragment列表
	private ImageView cursor;// 动画图片
	private int bmpW;//动画图片宽度
	/**
	 * Distance between the cursor positions of two neighbouring tabs; two is double that, for a
	 * jump across two tabs.
	 */
	private int one;//单个水平动画位移
	private int two;
	/**
	 * Page indices. They must match the order in which initViewPager adds the fragments and the
	 * cases in onPageSelected.
	 */
	public static final int ABOUT_DEVICE_PAGE = 0;
	public static final int CIGARETTE_LIQUID_PAGE = 1;
	public static final int DEVICE_INFO_PAGE = 2;
	
    private EditText etUserName;
    private Spinner spinnerUserGender;
    private ArrayAdapter<CharSequence> genderAdapter;    
    private EditText etUserAge;
    private Button btUserInfo;
    private Context context;

    /**
     * Values read from the form when "complete" is pressed. userGender stays null until the user
     * picks from the spinner, and then holds "0", "1" or the item text if it matches neither
     * string.
     */
    private String userName;
    private String userGender;
    private String userAge;
    /**
     * Kept so onActivityCreated can find the edit/complete button in the inflated layout.
     */
    private View view;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, once for each view.
     */
    private DataClearedBroadcast receiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,"==onCreateView==");
		view = inflater.inflate(R.layout.about_tab, null);
		// context must be set before registerBoardcast and ShowUserInfo use it.
		context = getActivity();
		registerBoardcast();
		// Order matters: InitImageView sets one and two before any page change animates; InitView
		// binds the tab layouts that initOnClickListener needs; initViewPager creates the pager
		// that the click listeners drive.
		InitImageView(view);
		InitView(view);
		initViewPager(view);
		initOnClickListener();
        return view;
	}
	
	/**
	 * 设置用户信息“编辑/完成”按钮
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button's tag holds its state. "edit" matches the read-only form that InitView
		// leaves.
		btUserInfo = (Button)view.findViewById(R.id.bt_userinfo);
		btUserInfo.setTag("edit");
		btUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG,"==lee user info onClick==");
				// "edit" makes the fields editable and relabels the button; "complete" reads the
				// fields, saves them to the user object and preferences, then makes the form
				// read-only again.
				if(v.getTag().equals("edit")){
					Log.d(TAG,"==lee user info edit onClick==");
					btUserInfo.setTag("complete");
					btUserInfo.setText(context.getString(R.string.complete));
					setUserInfoEditable(true);
					etUserName.requestFocus();
				}else if(v.getTag().equals("complete")){
					Log.d(TAG,"==lee user info complete onClick==");
					userName = etUserName.getText().toString();
					userAge = etUserAge.getText().toString();
					// No selection since the screen opened keeps the gender the spinner shows.
					if (userGender == null) {
						userGender = String.valueOf(spinnerUserGender.getSelectedItemPosition());
					}
					Log.d(TAG,"==lee user info complete onClick=="+userName+"\\"+userGender+"\\"+userAge);
					// The connected device's id is stored with the profile, so ShowUserInfo
					// restores the saved values only when the same device is connected.
					MyApplication.getInstance().user.setDeviceId(MyApplication.getInstance().myBleDevice.deviceId);
					MyApplication.getInstance().user.setUserName(userName);
					MyApplication.getInstance().user.setUserGender(userGender);
					MyApplication.getInstance().user.setUserAge(userAge);
					Log.d(TAG,"==lee user info save=="+MyApplication.getInstance().user.getUserName()+"\\"+
							   MyApplication.getInstance().user.getUserGender()+"\\"+
							   MyApplication.getInstance().user.getUserAge());
					// The same values go to preferences so they survive a restart; they were
					// written to the in-memory user just above.
					PreferenceHelper.saveUserInfoDeviceId(context, MyApplication.getInstance().myBleDevice.deviceId);
					PreferenceHelper.saveUserInfoName(context, userName);
					PreferenceHelper.saveUserInfoAge(context, userAge);
					PreferenceHelper.saveUserInfoSex(context, userGender);
					
					btUserInfo.setTag("edit");
					btUserInfo.setText(context.getString(R.string.edit));
					setUserInfoEditable(false);
				}
			}
		});
	}	
	
	/**
	 * Blocks editing by removing focus and long-click from the text fields and tap-to-open from
	 * the spinner; the views stay visible and enabled. true undoes all of it.
	 */
	private void setUserInfoEditable(boolean tag){
		etUserName.setFocusable(tag);
		etUserName.setFocusableInTouchMode(tag);
		etUserName.setLongClickable(tag);
		spinnerUserGender.setClickable(tag);
		etUserAge.setFocusable(tag);
		etUserAge.setFocusableInTouchMode(tag);
		etUserAge.setLongClickable(tag);
	}
	
    private void InitView(View view) {
    	fragmentDeviceInfo = (LinearLayout) view.findViewById(R.id.tab_device_info);
    	fragment_CigaretteliquidInfo = (LinearLayout) view.findViewById(R.id.tab_cigaretteliquid_info);
    	fragmentAboutDevice = (LinearLayout) view.findViewById(R.id.tab_about_device);
    	tvAboutDevice = (TextView) view.findViewById(R.id.tv_about_device);
    	tvCigaretteliquidInfo = (TextView) view.findViewById(R.id.tv_cigaretteliquid_info);
    	tvDeviceInfo = (TextView) view.findViewById(R.id.tv_device_info);
    	tvUserGender = (TextView) view.findViewById(R.id.tv_user_gender);
    	tvUserAge = (TextView) view.findViewById(R.id.tv_user_age);
    	
    	// Text size depends on the locale's country: "CN" gets the larger sizes, "US" and "EN" get
    	// 17, and any other country keeps the sizes from the layout.
    	if(getResources().getConfiguration().locale.getCountry().equals("CN")){
			tvUserGender.setTextSize(20);
			tvUserAge.setTextSize(20);    		
			tvAboutDevice.setTextSize(24);
			tvCigaretteliquidInfo.setTextSize(24);
			tvDeviceInfo.setTextSize(24);    	
    	} else if (getResources().getConfiguration().locale.getCountry().equals("US")) {
			tvUserGender.setTextSize(17);
			tvUserAge.setTextSize(17); 			
			tvAboutDevice.setTextSize(17);
			tvCigaretteliquidInfo.setTextSize(17);
			tvDeviceInfo.setTextSize(17);			
		} else if (getResources().getConfiguration().locale.getCountry().equals("EN")) {
			tvUserGender.setTextSize(17);
			tvUserAge.setTextSize(17); 			
			tvAboutDevice.setTextSize(17);
			tvCigaretteliquidInfo.setTextSize(17);
			tvDeviceInfo.setTextSize(17);			
		}
    	
    	etUserName =(EditText)view.findViewById(R.id.et_user_name);
    	spinnerUserGender = (Spinner)view.findViewById(R.id.spinner_user_gender);
    	etUserAge = (EditText)view.findViewById(R.id.et_user_age);
    	// The entries of R.array.gender set the spinner positions; position 0 stands for "0" and
    	// position 1 for "1" everywhere in this class.
    	genderAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.gender, android.R.layout.simple_spinner_item);// 建立ArrayAdapter,并且绑定数据源
    	genderAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 设置下拉列表样式
    	spinnerUserGender.setAdapter(genderAdapter);// 将适配器加入到下拉列表中    	
    	// The listener is attached before ShowUserInfo calls setSelection, so those programmatic
    	// selections reach it too.
    	spinnerUserGender.setOnItemSelectedListener(new SpinnerSelectedListener());// 设置对象拉列表的事件监听,触发事件是选定某个列表项    	
    	spinnerUserGender.setVisibility(View.VISIBLE);
    	
    	// The form starts read-only before any data is shown.
    	setUserInfoEditable(false);
    	ShowUserInfo();
    }
    
    /**
     * Fills the form in two passes: first from the in-memory user, then from preferences saved for
     * the connected device, which win field by field. For gender, "1" selects position 1; "0" or
     * any other non-null value selects position 0; a null gender leaves the spinner where it is.
     */
    private void ShowUserInfo(){
    	etUserName.setText(MyApplication.getInstance().user.getUserName());
    	etUserAge.setText(MyApplication.getInstance().user.getUserAge());
    	Log.d(TAG,"==lee == ShowUserInfo = "+MyApplication.getInstance().user.getUserGender());
    	if (MyApplication.getInstance().user != null && MyApplication.getInstance().user.getUserGender() != null) {
    		if (MyApplication.getInstance().user.getUserGender().equals("0")) {
    			spinnerUserGender.setSelection(0, true);
    		} else if (MyApplication.getInstance().user.getUserGender().equals("1")) {
    			spinnerUserGender.setSelection(1, true);
    		}else{
    			spinnerUserGender.setSelection(0, true);
    		}
    	}
    	// The saved preferences replace the in-memory user values only when the saved device id
    	// equals the connected device's id. An empty saved value (never saved) leaves that field as it was.
    	if(MyApplication.getInstance().myBleDevice.deviceId != null){
			String UserInfoDeviceId = PreferenceHelper.getUserInfoDeviceId(context);
			if(UserInfoDeviceId != null && MyApplication.getInstance().myBleDevice.deviceId.equals(UserInfoDeviceId)){
				String name = PreferenceHelper.getUserInfoName(context);
				if(StringUtils.isNotEmpty(name)){
					etUserName.setText(name);
				}
				String age = PreferenceHelper.getUserInfoAge(context);
				if(StringUtils.isNotEmpty(age)){
					etUserAge.setText(age);
		    	}
				String sex = PreferenceHelper.getUserInfoSex(context);
				if(StringUtils.isNotEmpty(sex)){
					if(sex.equals("0")){
		    			spinnerUserGender.setSelection(0, true);
		    		} else if(sex.equals("1")){
		    			spinnerUserGender.setSelection(1, true);
		    		} else {
		    			spinnerUserGender.setSelection(0, true);
		    		}
				}
			}
		}
    }
    
    private void InitImageView(View view) {
        cursor = (ImageView) view.findViewById(R.id.cursor);
        // The drawable is decoded only to read its pixel width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
        Log.d(TAG, "==lee == bmpW = "+bmpW);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: screenW 1080 and bmpW 60 give offset (360 - 60) / 2 = 150, so one = 150 * 2 +
        // 60 = 360 and two = 720. The cursor therefore moves one third of the screen per tab, and
        // integer division rounds each step down.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        Log.d(TAG, "==lee == screenW = "+screenW+"\\"+"offset = "+offset);
        one = offset * 2 + bmpW;// 单个水平动画位移
        two = one * 2;
        Log.d(TAG, "==lee == one = "+one+"\\"+"two = "+two);
        Matrix matrix = new Matrix();
        // The matrix shifts the bitmap right by offset, centring it under the first tab before any
        // animation runs.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
    
    private void initViewPager(View view) {
    	viewPager = (ViewPager) view.findViewById(R.id.id_viewpager_about);
    	// Cleared first so that a recreated view does not add a second set of pages; the list
    	// always holds exactly three.
    	fragmentsList.clear();// 清空Fragment列表
    	fragmentsList.add(new AboutDeviceFragment());
    	fragmentsList.add(new CigaretteLiquidFragment());
    	fragmentsList.add(new DeviceInfoFragment());
    	// The adapter hands out the pre-built instances by index. Using the child fragment manager
    	// nests the pages inside this fragment.
    	fragmentPagerAdaper = new FragmentPagerAdapter(getChildFragmentManager()) {
    		@Override
    		public int getCount() {
    			return fragmentsList.size();
    		}
    		@Override
    		public Fragment getItem(int position) {
    			return fragmentsList.get(position);
    		}
    	};
    	viewPager.setAdapter(fragmentPagerAdaper);// 给ViewPager设置适配器
    	viewPager.setOnPageChangeListener(onPageChangeListener);// 设置页面切换监听器
    	viewPager.setCurrentItem(ABOUT_DEVICE_PAGE);// 设置当前page编号
    }
    
    
    /**
     * Kept between page changes. It is null only until the first move, and then onPageSelected
     * returns without animating.
     */
    Animation animation = null;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
    	// page状态变化时调用
    	@Override
    	public void onPageScrollStateChanged(int state) {
    	}
    	// 滑动page时调用
    	// position:当前page编号
    	// positionOffset:偏移量百分比
    	// positionOffsetPixels:偏移量(像素)
    	@Override
    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	}
    	// page切换成功时调用
    	// position:当前page编号
    	@Override
    	public void onPageSelected(int position) {
    		// Tab k sits at x = 0, one or two, and each case animates from the old tab's x to the
    		// new one's. Example: page 2 to page 0 with one = 360 animates from 720 to 0.
    		switch (position) {//position为current page的position
    		case ABOUT_DEVICE_PAGE:
    			if (currentIndex == CIGARETTE_LIQUID_PAGE) {
    				animation = new TranslateAnimation(one, 0, 0, 0);
    			} else if (currentIndex == DEVICE_INFO_PAGE) {
    				animation = new TranslateAnimation(two, 0, 0, 0);
    			}
    			break;
    		case CIGARETTE_LIQUID_PAGE:
    			if (currentIndex == ABOUT_DEVICE_PAGE) {
    				animation = new TranslateAnimation(0, one, 0, 0);
    			} else if (currentIndex == DEVICE_INFO_PAGE) {
    				animation = new TranslateAnimation(two, one, 0, 0);
    			}
    			break;
    		case DEVICE_INFO_PAGE:
    			if (currentIndex == ABOUT_DEVICE_PAGE) {
    				animation = new TranslateAnimation(0, two, 0, 0);
    			} else if (currentIndex == CIGARETTE_LIQUID_PAGE) {
    				animation = new TranslateAnimation(one, two, 0, 0);
    			}
    			break;
    		}
    		Log.d(TAG, "==lee == onPageSelected = "+position);
    		// Updated before the animation starts, so the next selection uses this page as its
    		// starting point.
    		currentIndex = position;
    		if (animation == null) {
    			return;
    		}
    		// A TranslateAnimation moves only the drawing, not the view; without fill-after the
    		// cursor would jump back to its starting place.
    		animation.setFillAfter(true); // true:图片停在动画结束位置
    		animation.setDuration(300); // 设置动画时间
    		cursor.startAnimation(animation);
    	}
    };
    
    /**
     * Tapping a header only changes the pager page; the cursor then moves through onPageSelected,
     * as it does for a swipe.
     */
    private void initOnClickListener() {
    	fragmentDeviceInfo.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			viewPager.setCurrentItem(DEVICE_INFO_PAGE);
    		}
    	});
    	fragment_CigaretteliquidInfo.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			viewPager.setCurrentItem(CIGARETTE_LIQUID_PAGE);
    		}
    	});
    	fragmentAboutDevice.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			viewPager.setCurrentItem(ABOUT_DEVICE_PAGE);
    		}
    	});
    }
    
    /**
     * Turns the chosen spinner item into the gender code kept in userGender.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener { 
    	// 跳过设置适配器时的首次回调
    	boolean spinnerInitialized = false;
        @Override  
        public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
          // The first callback comes from the initial selection, not from the user, so it is
          // skipped. userGender stays null until a later selection, and "complete" then takes
          // the shown position, "0" or "1".
          if(spinnerInitialized){  	  
	    	// The item text is compared with the localized male and female strings; text that
	    	// matches neither is kept unchanged.
	    	userGender = spinnerUserGender.getSelectedItem().toString();
	    	Log.d(TAG,"==lee SpinnerSelectedListener== userGender = "+userGender);
	    	if(userGender.equals(getString(R.string.male))){
	    		userGender = "0";
	    	} else if(userGender.equals(getString(R.string.female))){
	    		userGender = "1";
	    	}
          }
          // Set after every callback, so only the very first one is skipped.
          spinnerInitialized = true;
        }  
       
        @Override  
        public void onNothingSelected(AdapterView<?> parent) {  
        }  
    }

    /**
     * 注册广播
     */
	private void registerBoardcast() {
		// Registered on the activity context, so the same context must be used to unregister it.
		receiver = new DataClearedBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NoticeConstants.ACTION_DATA_CLEARED);
		context.registerReceiver(receiver, filter);	
	   
	}
    	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// An IllegalArgumentException from unregistering a receiver that is not registered is
		// ignored, so tearing down the view does not fail.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);// 不注销会出现异常
			} catch (IllegalArgumentException e) {
			}
		}
	}	
	
	/**
	 * On ACTION_DATA_CLEARED it empties the form, selects the first gender entry and resets the
	 * in-memory user to empty name and age with gender "0". The saved preferences are not changed
	 * here.
	 */
	public class DataClearedBroadcast extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();  
            if (action.equals(NoticeConstants.ACTION_DATA_CLEARED))
            {	
    	    	etUserName.setText("");
    	    	etUserAge.setText("");
    	    	spinnerUserGender.setSelection(0, true);
    	    	MyApplication.getInstance().user.setUserName("");
    	    	MyApplication.getInstance().user.setUserGender("0");
    	    	MyApplication.getInstance().user.setUserAge("");
            }  
        }  
    }	
	
	
	
}
