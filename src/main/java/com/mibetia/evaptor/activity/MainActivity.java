/*
 * Runs a three-page tabbed screen and drives the exchange of requests and replies with a Bluetooth
 * LE device and a backend server. onCreate builds the tabs and fragments, registers a broadcast
 * receiver for GATT and data actions, opens the DataHelper database and queues device request
 * events on the application's bleCommunication queue, which a Consumer task drains on an executor
 * thread. The Consumer hands each event to eventListener, which sends the matching device request;
 * the device's reply arrives as an ACTION_DATA_AVAILABLE broadcast, and analysisData dispatches on
 * its first byte. analysisData releases the consumer when the reply matches the current event,
 * stores results in the application's myBleDevice, and notifies the registered IBLEInfoListener.
 * User profile data is read from a cached JSON preference, or fetched with a DES-encoded,
 * MD5-signed server request and then cached.
 */
package com.mibetia.evaptor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.about.About;
import com.mibetia.evaptor.activity.main.Homepage;
import com.mibetia.evaptor.activity.observer.IBLEInfoListener;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.activity.plan.Plan;
import com.mibetia.evaptor.activity.widget.NoScrollViewPager;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.LoginInfo;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.bean.UserInfo;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.io.db.DataHelper;
import com.mibetia.evaptor.model.BleDeviceRequest;
import com.mibetia.evaptor.model.ble.BluetoothLeServer;
import com.mibetia.evaptor.model.event.BleEvent;
import com.mibetia.evaptor.model.event.Consumer;
import com.mibetia.evaptor.model.event.IEventListener;
import com.mibetia.evaptor.model.net.LoginRequest;
import com.mibetia.evaptor.model.net.PlanInfoRequest;
import com.mibetia.evaptor.model.net.UserInfoRequest;
import com.mibetia.evaptor.model.task.OneDayDataSave;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.DayDataHelper;
import com.mibetia.evaptor.util.DeviceUtils;
import com.mibetia.evaptor.util.LogUtil;
import com.mibetia.evaptor.util.MathExtend;
import com.mibetia.evaptor.util.StringUtils;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.DesSecretKey;
import com.mibetia.evaptor.util.constant.NoticeConstants;
import com.mibetia.evaptor.util.des.Des;
import com.mibetia.evaptor.util.md5.Md5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    /**
     * Suffixes appended to a date string to form the object of a 133 event; processEvent reads the
     * last character to pick the morning or afternoon request and strips it before sending.
     */
    public static final String AM = "0";
    public static final String PM = "1";
    public static final String FULL_DAY = "2";
    /**
     * Page indexes must match the order in which InitView adds fragments (homepage, plan, about),
     * because the pager adapter returns fragments by list position.
     */
    public static final int HOMEPAGE_PAGE = 0;
    public static final int PLAN_PAGE = 1;
    public static final int ABOUT_PAGE = 2;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LinearLayout homepageTab;
    private LinearLayout planTab;
    private LinearLayout aboutTab;
    private TextView homepageText;
    private TextView planText;
    private TextView aboutText;
    private Drawable homepageIcon;
    private Drawable homepageFocusIcon;
    private Drawable planIcon;
    private Drawable planFocusIcon;
    private Drawable aboutIcon;
    private Drawable aboutFocusIcon;
    private NoScrollViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdaper;
    /**
     * Set by onPageSelected to the page last selected.
     */
    private int currentIndex;
    private Consumer consumer;
    private ExecutorService executorService;
    private long exitTime = 0;
    /**
     * Last event handed to eventListener; analysisData compares each reply's first byte with its
     * requestCode to decide whether to release the consumer.
     */
    private BleEvent currentEvent;
    private int batteryCapacity = 0;
    /**
     * Sent to the device as the default smog quantity when no voltage value has been stored yet.
     */
    private int smogQuantityValue = 50;
    /**
     * Static field, assigned and opened in intService and closed in onDestroy; analysisData uses
     * it to delete stored messages when reply data is not for today or a reset is reported.
     */
    public static DataHelper dataHelper;
    /**
     * Name and password held here until the device confirms them with a 139 or 142 reply, at which
     * point analysisData copies them into myBleDevice.
     */
    private String tmpDeviceName;
    private String tmpDevicePassword;
    private IBLEInfoListener bLEInfoListener;
    /**
     * Keeps the low-battery alert to one showing for the life of this activity instance.
     */
    private boolean alreadyNotifyLowPower = false;
    private String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        InitView();
        initTabOnClickListener();
        initViewPager();
        intService();

        GetUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this instance on the application singleton; analysisData passes that reference
        // to getVersionOfDeviceByTimeSetting.
        MyApplication.getInstance().mainActivity = this;
    }

    /**
     * The consumer must exist before requestBluetoothDevice may submit it to an executor, and the
     * database must be open before replies reach analysisData, which may call deleteAllMessages.
     */
    private void intService() {
        registerBoardcast();
        consumer = new Consumer(eventListener, MyApplication.getInstance().bleCommunication);
        dataHelper = new DataHelper(this);
        dataHelper.open();
        requestBluetoothDevice();
    }

    /**
     * Does nothing without a network; otherwise it sends the LoginInfo as DES-encoded JSON
     * together with an MD5 sign, using the same data, sign and request steps as
     * GetUserInfoFromServer.
     */
    private void LoginServer() {
        if (!LogUtil.isAvailableNetwork(this)) {

        } else {
            LoginInfo lif = new LoginInfo();
            RequestParameter rp = new RequestParameter();

            // set the loginInfo data
            lif.setDevice_id(MyApplication.getInstance().myBleDevice.deviceId);
            Log.d("dev", "==dev LoginServer== loginInfo.toJsonString" + lif.toJsonString());

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", lif.getType());
                jsonObj.put("biz_id", lif.getBiz_id());
                jsonObj.put("device_id", lif.getDevice_id());
                Log.d("dev", "==dev LoginServer loginInfo==" + lif.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // do des
            String desString = "";

            try {
                Log.d("dev", "== dev LoginServer before des==" + lif.toJsonString());
                desString = Des.encode(lif.toJsonString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("dev", "== dev LoginServer after des==" + desString);

            Log.d("dev", "== dev LoginServer do des==" + desString);

            // set request parameters
            rp.setData(desString);

            // calculate md5 sign
            StringBuilder md5Sb = new StringBuilder("data");
            // The sign is the MD5 of the pairs data, timestamp, version and product, written as
            // name then value in that fixed order, followed by the key constant; changing any
            // name, value or the order changes the resulting sign.
            md5Sb = md5Sb.append(rp.getData()).append("timestamp").append(rp.getTimestamp())
                    .append("version").append(rp.getVersion()).append("product")
                    .append(rp.getProduct()).append(DesSecretKey.DES_SECRET_KEY);

            String md5String = Md5.md5(md5Sb.toString());

            Log.d("dev", "== dev LoginServer do md5==" + md5String);

            rp.setSign(md5String);

            LoginRequest loginRequest = new LoginRequest(this, loginActionView);
            loginRequest.doLogin(rp, loginActionView);
        }

    }

    /**
     * Both login callbacks only log; a successful login changes no state here.
     */
    private IUpdateOnRequest loginActionView = new IUpdateOnRequest() {

        @Override
        public void notifyUpdateForSuccess(Object response) {
            Log.d(TAG, "===dev login notifyUpdateForSuccess=");
        }

        @Override
        public void notifyUpdateForFailture(String msg) {
            Log.d(TAG, "===dev login notifyUpdateForFailture=");
        }

    };

    /**
     * Uses the cached JSON in preferences when present and falls back to the server only when the
     * cache is empty. getString throws on a missing key, so a cache lacking a field stops copying
     * there: fields set before it are kept, later ones stay unset, and the exception is only
     * printed.
     */
    private void GetUserInfo() {

        String userInfoStr = PreferenceHelper.get(this, PreferenceHelper.ESMOKING_USER_INFO);

        Log.d(TAG, "==dev get userInfo from db==" + userInfoStr);

        if (StringUtils.isEmpty(userInfoStr)) {

            Log.d(TAG, "==dev get userInfo from server==");
            GetUserInfoFromServer();

        } else {
            try {
                // The keys read here must match the ones getUserInfoActionView writes when it
                // caches the profile, or the cache will not round-trip.
                JSONObject jsonObj = new JSONObject(userInfoStr);
                MyApplication.getInstance().user.setDeviceId(jsonObj.getString("deviceId"));
                MyApplication.getInstance().user.setUserName(jsonObj.getString("userName"));
                MyApplication.getInstance().user.setUserGender(jsonObj.getString("userGender"));
                MyApplication.getInstance().user.setUserAge(jsonObj.getString("userAge"));
                MyApplication.getInstance().user.setCigaretteLiquidBrand(jsonObj
                        .getString("cigaretteLiquidBrand"));
                MyApplication.getInstance().user.setCigaretteLiquidFlavor(jsonObj
                        .getString("cigaretteLiquidFlavor"));
                MyApplication.getInstance().user.setCigaretteLiquidNicotine(jsonObj
                        .getString("cigaretteLiquidNicotine"));
                MyApplication.getInstance().user.setCigaretteLiquidPrice(jsonObj
                        .getString("cigaretteLiquidPrice"));
                MyApplication.getInstance().user.setCigaretteNumPerDay(jsonObj
                        .getString("cigaretteNumPerDay"));
                MyApplication.getInstance().user.setCigaretteNicotine(jsonObj
                        .getString("cigaretteNicotine"));
                MyApplication.getInstance().user.setCigarettePrice(jsonObj.getString("cigarettePrice"));

                Log.d(TAG, "==dev get userInfo from db==" + MyApplication.getInstance().user.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Without a network it shows an alert and returns. Otherwise it takes the device id from
     * myBleDevice, DES-encodes a one-field JSON payload, signs it with MD5 like LoginServer, and
     * starts a UserInfoRequest whose result comes back through getUserInfoActionView.
     */
    private void GetUserInfoFromServer() {

        if (!LogUtil.isAvailableNetwork(this)) {
            Utils.showCustomAlert(this, R.string.hint_title, R.string.network_not_available);
            return;
        }

        String deviceId = MyApplication.getInstance().myBleDevice.deviceId;

        Log.d(TAG, "==dev deviceId==" + deviceId);

        RequestParameter requestParameter = new RequestParameter();

        // set the request parameter data
        String jsonString = "{\n" + "  \"device_id\" : \"" + deviceId + "\"\n}";
        Log.d("dev", "==dev GetUserInfo== jsonString" + jsonString);

        // do des
        String desString = "";

        try {
            Log.d("dev", "== dev GetUserInfo before des==" + jsonString);
            desString = Des.encode(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("dev", "== dev GetUserInfo after des==" + desString);

        requestParameter.setData(desString);

        // calculate md5 sign
        StringBuilder md5Sb = new StringBuilder("data");
        md5Sb = md5Sb.append(requestParameter.getData()).append("timestamp")
                .append(requestParameter.getTimestamp()).append("version")
                .append(requestParameter.getVersion()).append("product")
                .append(requestParameter.getProduct()).append(DesSecretKey.DES_SECRET_KEY);

        String md5String = Md5.md5(md5Sb.toString());

        Log.d("dev", "== dev GetUserInfo do md5==" + md5String);

        requestParameter.setSign(md5String);

        Log.d("dev", "== dev GetUserInfo do get user info request==");

        UserInfoRequest getUserInfoRequest = new UserInfoRequest(this, getUserInfoActionView);
        getUserInfoRequest.getUserInfo(getUserInfoActionView);
    }

    /**
     * On success the response is cast to JSONObject, so any other response type throws
     * ClassCastException here. The profile is then copied into the application's UserInfo and
     * written back to preferences under the keys GetUserInfo reads, so the next launch can skip
     * the server call.
     */
    private IUpdateOnRequest getUserInfoActionView = new IUpdateOnRequest() {
        @Override
        public void notifyUpdateForSuccess(Object response) {

            Log.d(TAG, "===dev get userInfo notifyUpdateForSuccess=");

            // 1. parse response and generate userInfo object
            JSONObject userInfoObject = (JSONObject) response;

            ParseAndSaveUserInfo(userInfoObject);

            // 2. store user info to preferences
            UserInfo userInfo = MyApplication.getInstance().user;

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("deviceId", userInfo.getDeviceId());
                jsonObj.put("userName", userInfo.getUserName());
                jsonObj.put("userGender", userInfo.getUserGender());
                jsonObj.put("userAge", userInfo.getUserAge());
                jsonObj.put("cigaretteLiquidBrand", userInfo.getCigaretteLiquidBrand());
                jsonObj.put("cigaretteLiquidFlavor", userInfo.getCigaretteLiquidFlavor());
                jsonObj.put("cigaretteLiquidNicotine", userInfo.getCigaretteLiquidNicotine());
                jsonObj.put("cigaretteLiquidPrice", userInfo.getCigaretteLiquidPrice());
                jsonObj.put("cigaretteNumPerDay", userInfo.getCigaretteNumPerDay());
                jsonObj.put("cigaretteNicotine", userInfo.getCigaretteNicotine());
                jsonObj.put("cigarettePrice", userInfo.getCigarettePrice());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String userInfoStr = jsonObj.toString();
            Log.d(TAG, "===dev get userInfo notifyUpdateForSuccess=" + userInfoStr);
            PreferenceHelper.setParam(MainActivity.this, PreferenceHelper.ESMOKING_USER_INFO,
                    userInfoStr);

        }

        @Override
        public void notifyUpdateForFailture(String msg) {
            Log.d(TAG, "===dev get userInfo notifyUpdateForFailture=");
        }

    };

    /**
     * Maps the server's field names inside the nested device_client object onto UserInfo setters;
     * for example cnum becomes cigaretteNumPerDay and cprice becomes cigarettePrice. A missing
     * device_client object or field throws JSONException, which is printed, and any fields already
     * set stay as they are.
     */
    private void ParseAndSaveUserInfo(JSONObject objectDesc) {
        try {
            JSONObject userInfoJSONObject = objectDesc.getJSONObject("device_client");

            MyApplication.getInstance().user.setDeviceId(userInfoJSONObject.getString("device_id"));
            MyApplication.getInstance().user.setUserName(userInfoJSONObject.getString("name"));
            MyApplication.getInstance().user.setUserGender(userInfoJSONObject.getString("gender"));
            MyApplication.getInstance().user.setUserAge(userInfoJSONObject.getString("age"));
            MyApplication.getInstance().user.setCigaretteLiquidBrand(userInfoJSONObject
                    .getString("brand"));
            MyApplication.getInstance().user.setCigaretteLiquidFlavor(userInfoJSONObject
                    .getString("flavor"));
            MyApplication.getInstance().user.setCigaretteLiquidNicotine(userInfoJSONObject
                    .getString("nicotine"));
            MyApplication.getInstance().user.setCigaretteLiquidPrice(userInfoJSONObject
                    .getString("price"));
            MyApplication.getInstance().user.setCigaretteNumPerDay(userInfoJSONObject
                    .getString("cnum"));
            MyApplication.getInstance().user.setCigaretteNicotine(userInfoJSONObject
                    .getString("cnicotine"));
            MyApplication.getInstance().user.setCigarettePrice(userInfoJSONObject.getString("cprice"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "==dev ParseAndSaveUserInfo==" + MyApplication.getInstance().user.toString());

    }

    /**
     * The order of the add calls, not the order of construction, fixes the page indexes: homepage
     * 0, plan 1, about 2.
     */
    private void InitView() {
        homepageTab = (LinearLayout) findViewById(R.id.tab_homepage_ly);
        planTab = (LinearLayout) findViewById(R.id.tab_plan_ly);
        aboutTab = (LinearLayout) findViewById(R.id.tab_about_ly);

        homepageText = (TextView) findViewById(R.id.tab_homepage_tv);
        planText = (TextView) findViewById(R.id.tab_plan_tv);
        aboutText = (TextView) findViewById(R.id.tab_about_tv);

        initTabIcon();

        Homepage homepage = new Homepage();
        About about = new About();
        Plan plan = new Plan();
        fragments.add(homepage);
        fragments.add(plan);
        fragments.add(about);
    }

    /**
     * setCompoundDrawables draws with each drawable's own bounds, so every icon is given bounds
     * from its minimum size here; without them the tab icons would have no size.
     */
    private void initTabIcon() {
        homepageIcon = getResources().getDrawable(R.drawable.homepage);
        homepageIcon.setBounds(0, 0, homepageIcon.getMinimumWidth(),
                homepageIcon.getMinimumHeight());
        planIcon = getResources().getDrawable(R.drawable.plan);
        planIcon.setBounds(0, 0, planIcon.getMinimumWidth(), planIcon.getMinimumHeight());
        aboutIcon = getResources().getDrawable(R.drawable.about);
        aboutIcon.setBounds(0, 0, aboutIcon.getMinimumWidth(), aboutIcon.getMinimumHeight());
        homepageFocusIcon = getResources().getDrawable(R.drawable.homepage_pressed);
        homepageFocusIcon.setBounds(0, 0, homepageFocusIcon.getMinimumWidth(),
                homepageFocusIcon.getMinimumHeight());
        planFocusIcon = getResources().getDrawable(R.drawable.plan_pressed);
        planFocusIcon.setBounds(0, 0, planFocusIcon.getMinimumWidth(),
                planFocusIcon.getMinimumHeight());
        aboutFocusIcon = getResources().getDrawable(R.drawable.about_pressed);
        aboutFocusIcon.setBounds(0, 0, aboutFocusIcon.getMinimumWidth(),
                aboutFocusIcon.getMinimumHeight());
    }

    private void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.id_viewpager);
        // getCount and getItem read the fragments list directly, so the pager shows exactly the
        // fragments InitView added, in that order.
        fragmentPagerAdaper = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(fragmentPagerAdaper);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setCurrentItem(HOMEPAGE_PAGE);
    }

    private void initTabOnClickListener() {
        homepageTab.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(HOMEPAGE_PAGE);

            }
        });

        planTab.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(PLAN_PAGE);

            }
        });

        aboutTab.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(ABOUT_PAGE);
            }
        });
    }

    /**
     * Each selection first resets all three tabs to white text and their normal icons, then gives
     * only the selected tab line_gray text and its pressed icon. A position outside 0 to 2 leaves
     * every tab in the reset state but is still recorded in currentIndex.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            resetTextView();
            switch (position) {
                case HOMEPAGE_PAGE: {
                    homepageText.setTextColor(getResources().getColor(R.color.line_gray));
                    homepageText.setCompoundDrawables(null, homepageFocusIcon, null, null);
                    break;
                }

                case PLAN_PAGE: {
                    planText.setTextColor(getResources().getColor(R.color.line_gray));
                    planText.setCompoundDrawables(null, planFocusIcon, null, null);
                    break;
                }

                case ABOUT_PAGE: {
                    aboutText.setTextColor(getResources().getColor(R.color.line_gray));
                    aboutText.setCompoundDrawables(null, aboutFocusIcon, null, null);
                    break;
                }

                default:
                    break;
            }

            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Passed to the Consumer constructor, which hands it each queued event in turn. It records the
     * event as currentEvent before sending the matching device request, so that analysisData can
     * match the device's reply to it.
     */
    IEventListener eventListener = new IEventListener() {

        @Override
        public void processEvent(BleEvent event) {
            currentEvent = event;
            // 131: battery capacity
            if (event.requestCode == 131) {
                BleDeviceRequest.getDeviceBattery(MainActivity.this);
            // 130: voltage/resistance/power
            } else if (event.requestCode == 130) {
                // Defaults are written only when the stored voltage value is 0: thumb position
                // 196.5 by 24.5, voltage 4, voltage index 50, and smogQuantityValue is sent to the
                // device. A non-zero stored voltage means no request is sent for a 130 event.
                if (PreferenceHelper.getVoltageValue(MainActivity.this) == 0) {
                    PreferenceHelper.saveThumbX(MainActivity.this, 196.5f);
                    PreferenceHelper.saveThumbY(MainActivity.this, 24.5f);
                    PreferenceHelper.saveVoltageValue(MainActivity.this, 4);
                    PreferenceHelper.saveVoltageValueIndex(MainActivity.this, 50);
                    BleDeviceRequest.setDeviceSmogQuantity(MainActivity.this, smogQuantityValue);
                }
            }

            // 133: one day data, the last character marks the half day
            else if (event.requestCode == 133) {
                String oneDay = (String) event.object;
                Log.v(TAG, "oneDay is " + oneDay);

                // An object ending in the AM suffix sends the morning request; any other last
                // character, PM included, sends the afternoon request. In both cases the last
                // character is removed first, so only the date part goes to the device.
                boolean inAm = oneDay.endsWith(AM);
                oneDay = oneDay.substring(0, oneDay.length() - 1);
                if (inAm) {
                    BleDeviceRequest.getSmokeDateInHalfDay(MainActivity.this, oneDay, true);
                } else {
                    BleDeviceRequest.getSmokeDateInHalfDay(MainActivity.this, oneDay, false);
                }
            // 139: set device name
            } else if (event.requestCode == 139) {

                BleDeviceRequest.setDeviceName(MainActivity.this, String.valueOf(event.object));

            // 142: set device password
            } else if (event.requestCode == 142) {

                BleDeviceRequest.setPassword(MainActivity.this, String.valueOf(event.object));

            }

        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. A disconnect closes the BLE server, ACTION_GATT_WHITE
            // queues the standard requests again and asks for the charge number, data replies go
            // to analysisData, ACTION_REFRESH_TODAY_DATA is ignored, and the finish action closes
            // this activity.
            String action = intent.getAction();

            Log.i(TAG, "[MainActivity]..action:" + action);

            if (NoticeConstants.ACTION_GATT_DISCONNECTED.equals(action)) {
                BluetoothLeServer.getInstance(context.getApplicationContext()).close();
            } else if (NoticeConstants.ACTION_GATT_WHITE.equals(action)) {
                requestBluetoothDevice();
                BleDeviceRequest.getChargeNum(context);
            } else if (NoticeConstants.ACTION_DATA_AVAILABLE.equals(action)) {
                // 配备有数据返回。
                byte[] data = intent.getByteArrayExtra(NoticeConstants.EXTRA_DATA);
                Log.v(TAG, "[MainActivity] receive..data = " + DeviceUtils.bytesToString(data));
                analysisData(data);
            } else if (NoticeConstants.ACTION_REFRESH_TODAY_DATA.equals(action)) {

            } else if (NoticeConstants.ACTION_FINISH_ACTIVITY.equals(action)) {
                finish();
            }
        }
    };

    /**
     * Handed to OneDayDataSave only for data dated today, so that all pages refresh once that
     * day's data has been saved.
     */
    private IUpdateViewListener updateSmokeNumListener = new IUpdateViewListener() {

        @Override
        public void notifyUpdateView(Object object) {
            updateAllPageView();
        }
    };

    /**
     * Each of these actions is handled in receiver; the registration made here is undone in
     * onDestroy.
     */
    private void registerBoardcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NoticeConstants.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(NoticeConstants.ACTION_GATT_WHITE);
        intentFilter.addAction(NoticeConstants.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(NoticeConstants.ACTION_REFRESH_TODAY_DATA);
        intentFilter.addAction(NoticeConstants.ACTION_FINISH_ACTIVITY);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDone = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            isDone = super.dispatchKeyEvent(event);
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.exit_press_again), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    exit();
                }
            } else {
                isDone = super.dispatchKeyEvent(event);
            }
        }

        return isDone;
    }

    /**
     * Starts the home screen through a MAIN/HOME intent rather than calling finish, so this
     * activity is not destroyed by this call.
     */
    public void exit() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            executorService.shutdownNow();
        }
        unregisterReceiver(receiver);
        dataHelper.close();
    }

    /**
     * Puts all three tabs back to white text and their unpressed icons; onPageSelected calls it
     * before highlighting the selected tab.
     */
    protected void resetTextView() {
        homepageText.setTextColor(getResources().getColor(R.color.white));
        planText.setTextColor(getResources().getColor(R.color.white));
        aboutText.setTextColor(getResources().getColor(R.color.white));

        aboutText.setCompoundDrawables(null, aboutIcon, null, null);

        planText.setCompoundDrawables(null, planIcon, null, null);

        homepageText.setCompoundDrawables(null, homepageIcon, null, null);
    }

    /**
     * Acts only when the BLE server reports STATE_BLE_ENABLE_WRITE; in any other state nothing is
     * queued. It queues the voltage/resistance/power, battery, morning and afternoon requests for
     * today, in that order.
     */
    public void requestBluetoothDevice() {

        int connectionState = BluetoothLeServer.getInstance(getApplicationContext())
                .getConnectionState();

        if (BluetoothLeServer.STATE_BLE_ENABLE_WRITE == connectionState) {

            try {

                // haveEvent is read before anything is queued. Only when it was false is a new
                // cached thread pool created and the consumer submitted; when it was true, the
                // events are just added to the queue and no new executor is started.
                boolean havaEvent = MyApplication.getInstance().bleCommunication.haveEvent();
                BleEvent batteryEvent = new BleEvent(131);
                BleEvent vrpEvent = new BleEvent(130);
                BleEvent amEvent = new BleEvent(133, MyApplication
                        .getInstance().getToday() + AM);
                BleEvent pmEvent = new BleEvent(133, MyApplication
                        .getInstance().getToday() + PM);

                MyApplication.getInstance().bleCommunication.produce(vrpEvent);
                MyApplication.getInstance().bleCommunication.produce(batteryEvent);
                MyApplication.getInstance().bleCommunication.produce(amEvent);
                MyApplication.getInstance().bleCommunication.produce(pmEvent);

                if (!havaEvent) {
                    executorService = Executors.newCachedThreadPool();
                    executorService.submit(consumer);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The name and password are stored before the connection check, so a later 139 or 142 reply
     * commits whatever was last requested. The queuing and the consumer start follow the same
     * pattern as requestBluetoothDevice, with the password event queued before the name event.
     */
    public void requestPawordAndDeviceName(String deviceName, String password) {

        tmpDeviceName = deviceName;
        tmpDevicePassword = password;

        int connectionState = BluetoothLeServer.getInstance(getApplicationContext())
                .getConnectionState();
        if (BluetoothLeServer.STATE_BLE_ENABLE_WRITE == connectionState) {

            try {

                boolean havaEvent = MyApplication.getInstance().bleCommunication.haveEvent();

                BleEvent passwordEvent = new BleEvent(142);
                passwordEvent.object = password;

                BleEvent nameEvent = new BleEvent(139);
                nameEvent.object = deviceName;

                MyApplication.getInstance().bleCommunication.produce(passwordEvent);
                MyApplication.getInstance().bleCommunication.produce(nameEvent);

                if (!havaEvent) {
                    executorService = Executors.newCachedThreadPool();
                    executorService.submit(consumer);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Bytes 2 and 3 are read as unsigned tenths. Example: data[2]=15 and data[3]=37 give
     * resistance 1.5 and voltage 3.7, so power is round(13.69/1.5, 1) = 9.1. When the stored user
     * id starts with IEC, the voltage is first scaled to round(3.7*1.1, 1) = 4.1, which makes
     * power round(16.81/1.5, 1) = 11.2.
     */
    private void solveVrpByte(byte[] data) {
        double power = 0;
        double resistance = data[2] & 0xff;
        double voltage = data[3] & 0xff;
        resistance = resistance / 10;
        voltage = voltage / 10;

        String deviceTypeStr = "";
        String userid = PreferenceHelper.get(MainActivity.this, PreferenceHelper.ESMOKING_USER_ID);
        if (StringUtils.isNotEmpty(userid)) {
            deviceTypeStr = userid.substring(0, 3);

        }

        if ("IEC".equals(deviceTypeStr)) {
            voltage = MathExtend.round(MathExtend.multiply(voltage, 1.1), 1);
        }

        // A zero resistance sets power to 0 directly instead of dividing, which would give an
        // infinite power.
        if (resistance == 0) {
            power = 0;
        } else {
            power = MathExtend.round((voltage * voltage) / resistance, 1);
        }
        // A resistance of 9.9 or more, meaning a raw byte of 99 or more, is reported as resistance
        // 0 and power 0, while the voltage is kept.
        if (resistance >= 9.9) {

            resistance = 0;
            power = 0;
        }

        MyApplication.getInstance().myBleDevice.vrpInfo.setPower(power);
        MyApplication.getInstance().myBleDevice.vrpInfo.setResistance(resistance);
        MyApplication.getInstance().myBleDevice.vrpInfo.setVoltage(voltage);
        updateAllPageView();
    }

    /**
     * Does nothing when no page has registered a listener; only the single most recently set
     * listener is notified.
     */
    private void updateAllPageView() {

        if (bLEInfoListener != null) {
            bLEInfoListener.updateView();
        }
    }

    /**
     * Null or empty data is ignored. The first byte is read unsigned, so a byte of -125 (0x83)
     * becomes type 131. The consumer is released only when the reply type equals the code of the
     * event most recently handed to eventListener; a reply of any other type leaves the consumer
     * waiting.
     */
    private void analysisData(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        byte b = data[0];
        int type = b & 0xff;

        if (currentEvent != null && type == currentEvent.requestCode) {
            consumer.releaseClock();
        }

        switch (type) {
            case 131: {
                Log.v(TAG, "[MainActivity]..analysisData...RESPONSE_FOR_BATTERY_CAPACITY");
                processBatteryCapacityResponse(data);
                break;
            }

            case 130: {
                Log.v(TAG, "[MainActivity]..analysisData...RESPONSE_FOR_VRP");
                solveVrpByte(data);
                break;
            }

            // Data dated today is saved with the page-refresh listener. Data for any other day is
            // saved with no listener and then all stored messages are deleted. Both branches ask
            // the device for its version via getVersionOfDeviceByTimeSetting.
            case 133:

                DayData dayData = DayDataHelper.byteToObject(data);
                Log.v(TAG, "[MainActivity]..get on day data ,.date is " + dayData.getDate());
                if (dayData.getDate() == MyApplication.getInstance().getToday()) {
                    OneDayDataSave oneDayDataSave = new OneDayDataSave(updateSmokeNumListener);
                    oneDayDataSave.execute(dayData);
                    BleDeviceRequest
                            .getVersionOfDeviceByTimeSetting(MyApplication.getInstance().mainActivity);
                } else {
                    OneDayDataSave oneDayDataSave = new OneDayDataSave(null);
                    oneDayDataSave.execute(dayData);
                    dataHelper.deleteAllMessages();
                    BleDeviceRequest
                            .getVersionOfDeviceByTimeSetting(MyApplication.getInstance().mainActivity);

                }

                break;
            // 136: current day data
            case 136:

                // Unlike 133, only today's data is saved here. For another date nothing is saved;
                // stored messages are deleted and the version request is sent.
                DayData currentDayData = DayDataHelper.byteToObject(data);
                if (currentDayData.getDate() == MyApplication.getInstance().getToday()) {
                    OneDayDataSave oneDayDataSave = new OneDayDataSave(updateSmokeNumListener);
                    oneDayDataSave.execute(currentDayData);
                } else {
                    dataHelper.deleteAllMessages();
                    BleDeviceRequest
                            .getVersionOfDeviceByTimeSetting(MyApplication.getInstance().mainActivity);
                }

                break;
            case 140:

                Log.v(TAG, "[MainActivity]..analysisData...RESPONSE_FOR_CHARGE_NUM");
                // Only when isreSetData reports a reset does this clear stored messages and
                // application data, send the default smog quantity of 50 to the device, and
                // broadcast ACTION_DATA_CLEARED; otherwise the charge-number reply changes
                // nothing.
                boolean isreSetData = DayDataHelper.isreSetData(data);
                if (isreSetData) {
                    dataHelper.deleteAllMessages();
                    BleDeviceRequest
                            .getVersionOfDeviceByTimeSetting(MyApplication.getInstance().mainActivity);
                    Utils.clearAllData(MainActivity.this);
                    BleDeviceRequest.setDeviceSmogQuantity(MainActivity.this, 50);
                    dataHelper.deleteAllMessages();
                    Intent intentDis = new Intent(NoticeConstants.ACTION_DATA_CLEARED);
                    sendBroadcast(intentDis);

                }
                break;

            case 139:
                Log.v("dev", "dev [MainActivity]..analysisData...RESPONSE_FOR_SET_DEVICE_NAME");
                // The pending name is committed to myBleDevice only when the device confirms it,
                // so a name request that never gets a reply never changes the stored name.
                MyApplication.getInstance().myBleDevice.deviceName = tmpDeviceName;
                Log.v("dev", "dev after set device name"
                        + MyApplication.getInstance().myBleDevice.deviceName);
                break;
            case 142:
                Log.v("dev", "dev [MainActivity]..analysisData...RESPONSE_FOR_SET_DEVICE_PASSWORD");
                MyApplication.getInstance().myBleDevice.password = tmpDevicePassword;
                Log.v("dev", "dev after set device password"
                        + MyApplication.getInstance().myBleDevice.password);
                break;
        }
    }

    private void processBatteryCapacityResponse(byte[] data) {
        // Bytes 1 and 2 form an unsigned big-endian 16-bit value. Example: 0x01 and 0x72 give 256
        // + 114 = 370, which calculateBattery maps to 50 percent.
        int byte1 = data[1] & 0xff;
        int byte2 = data[2] & 0xff;
        batteryCapacity = (byte1 << 8) + byte2;
        Log.v(TAG, "[MainActivity]..analysisData...batteryCapacity is " + batteryCapacity);
        MyApplication.getInstance().myBleDevice.capacityPercent = calculateBattery(batteryCapacity);
        updateAllPageView();
    }

    /**
     * Values below 330 give 0 percent and trigger the low-power alert, values from 330 to 409 rise
     * by 1.25 percent per unit and are rounded, and values of 410 or more give 100. Example: 370
     * gives 40*1.25 = 50 and 409 gives 98.75, which rounds to 99.
     */
    private int calculateBattery(int batteryCapacityValue) {
        int batteryPercent = 100;
        if (batteryCapacityValue < 330) {
            batteryPercent = 0;
            alertLowPower();
        } else if (batteryCapacityValue < 410) {
            double d = (batteryCapacityValue - 330) * 1.25;
            batteryPercent = (int) Math.round(d);
        }
        return batteryPercent;
    }

    private void alertLowPower() {
        if (!alreadyNotifyLowPower) {
            Utils.showCustomAlert(this, R.string.attention, R.string.battery_lowly);
            alreadyNotifyLowPower = true;
        }
    }

    /**
     * A single listener slot; setting a new listener replaces the old one, and setting null stops
     * the refreshes from updateAllPageView.
     */
    public IBLEInfoListener getbLEInfoListener() {
        return bLEInfoListener;
    }

    public void setbLEInfoListener(IBLEInfoListener bLEInfoListener) {
        this.bLEInfoListener = bLEInfoListener;
    }

    /**
     * The application-wide haveUpdateNativeDB flag is set before the work starts, so while the
     * application instance lives this runs its body at most once. It queues the day-data requests
     * first and then asks the server for its last date.
     */
    private void SynchronizeNativDB() {
        if (!MyApplication.getInstance().haveUpdateNativeDB) {
            MyApplication.getInstance().haveUpdateNativeDB = true;
            addSynchronizeUpdateToServerRequest();
            getServerLastDate();
        }
    }

    /**
     * A stored sync date of 0 means no earlier sync, so requests cover the dates from
     * getDateIn30Days; otherwise they cover the dates from getMaxDateToToday, starting from the
     * stored date. Today's date is saved before queuing, so an interrupt while producing events
     * still advances the stored sync date. Each date gets one morning and one afternoon 133 event.
     */
    private void addSynchronizeUpdateToServerRequest() {
        int lastSycronizeDate = PreferenceHelper.getInt(this,
                PreferenceHelper.NATIVE_SYNCHRONIZE_DATE);
        List<String> unsynchronizeDate = new ArrayList<String>();
        if (lastSycronizeDate == 0) {
            unsynchronizeDate = DateUtil.getDateIn30Days();
        } else {
            unsynchronizeDate = DateUtil.getMaxDateToToday(String.valueOf(lastSycronizeDate));
        }

        PreferenceHelper.setIntParam(this, PreferenceHelper.NATIVE_SYNCHRONIZE_DATE,
                DateUtil.getTodayDate());

        for (String date : unsynchronizeDate) {
            Log.v(TAG, "the synchronizing date is " + date);
            BleEvent amEvent = new BleEvent(133, date + AM);
            BleEvent pmEvent = new BleEvent(133, date + PM);
            try {
                MyApplication.getInstance().bleCommunication.produce(amEvent);
                MyApplication.getInstance().bleCommunication.produce(pmEvent);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null response uploads the data from the last half year. A non-null response is cast to
     * String and treated as a date for the start-date upload. Failure is ignored, so nothing is
     * uploaded in that case.
     */
    IUpdateOnRequest netLastDateViewUpdate = new IUpdateOnRequest() {

        @Override
        public void notifyUpdateForSuccess(Object response) {
            if (response == null) {
                updateAllDataesToServer();
            } else {
                String date = (String) response;
                updateDayDataToServerWithStartDate(date);
            }

        }

        @Override
        public void notifyUpdateForFailture(String msg) {

        }
    };

    /**
     * Without a network nothing is requested, so neither upload path in netLastDateViewUpdate
     * runs.
     */
    private void getServerLastDate() {
        if (!LogUtil.isAvailableNetwork(this)) {
        } else {
            PlanInfoRequest planInfoRequest = new PlanInfoRequest(MainActivity.this);
            planInfoRequest.getLatestDate(netLastDateViewUpdate);
        }

    }

    /**
     * Loads the stored day data from a fixed start date through today, keeping only rows with
     * actual values. It uploads them and then records today as the server sync date.
     */
    private void updateDayDataToServerWithStartDate(String nativeLastDate) {
        List<DayData> datas = dataHelper.getDataByDateRangeWithActualValue("20141114",
                DateUtil.getToday());
        updateUsedDatasToServer(datas);
        PreferenceHelper.setIntParam(this, PreferenceHelper.NET_SYNCHRONIZE_TO_SERVER_DATE,
                DateUtil.getTodayDate());
    }

    /**
     * Uploads the last half year of stored day data and records today as the server sync date,
     * matching updateDayDataToServerWithStartDate.
     */
    private void updateAllDataesToServer() {
        List<DayData> datas = dataHelper.getDataInHalfYear();
        updateUsedDatasToServer(datas);
        PreferenceHelper.setIntParam(this, PreferenceHelper.NET_SYNCHRONIZE_TO_SERVER_DATE,
                DateUtil.getTodayDate());
    }

    /**
     * Hands the day data list to a new PlanInfoRequest for upload.
     */
    private void updateUsedDatasToServer(List<DayData> datas) {
        PlanInfoRequest planInfoRequest = new PlanInfoRequest(MainActivity.this);
        planInfoRequest.updateDeviceData(datas);
    }
}
