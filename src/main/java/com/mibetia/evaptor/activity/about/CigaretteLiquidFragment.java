/*
 * Shows and edits the user's e-liquid details (brand, flavor, nicotine, price) and cigarette
 * habits (count per day, nicotine, price) in seven text fields. One button switches between two
 * modes through its tag. In "edit" mode a press unlocks the fields. In "commit" mode a press
 * copies the field text into the shared user from MyApplication and into PreferenceHelper, then
 * sends a DES-encoded, md5-signed update to the server. On server success the fields are reloaded
 * and the whole user record is stored as JSON in preferences, while an ACTION_DATA_CLEARED
 * broadcast blanks every field.
 */
package com.mibetia.evaptor.activity.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.bean.UserInfo;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.model.net.UserInfoRequest;
import com.mibetia.evaptor.util.LogUtil;
import com.mibetia.evaptor.util.StringUtils;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.DesSecretKey;
import com.mibetia.evaptor.util.constant.NoticeConstants;
import com.mibetia.evaptor.util.des.Des;
import com.mibetia.evaptor.util.md5.Md5;

import org.json.JSONException;
import org.json.JSONObject;

public class CigaretteLiquidFragment extends Fragment {
	private static final String TAG = "lee";
	/**
	 * Holds the hosting activity, set in onCreateView before InitView runs, because
	 * registerBoardcast and updateUserInfoToUi both use it.
	 */
	private Context context;
	private View view;
	private Button btCigaretteliquidInfo;
	private EditText etCigaretteLiquidBrand;
	private EditText etCigaretteLiquidFlavor;
	private EditText etCigaretteLiquidNicotine;
	private EditText etCigaretteLiquidPrice;

	private EditText etCigaretteNumPerDay;
	private EditText etCigaretteNicotine;
	private EditText etcigarettePrice;
	/**
	 * Registered in InitView and unregistered in onDestroyView, so the receiver lives exactly as
	 * long as the view.
	 */
	private DataClearedBroadcast receiver;

	// cigaretteliquid info items
	private String cigaretteLiquidBrand = "";
	/**
	 * Snapshots filled by GetUserInput on commit and read only by SaveUserInfo, so they must be
	 * refreshed before each save.
	 */
	private String cigaretteLiquidFlavor = "";
	private String cigaretteLiquidNicotine = "";
	private String cigaretteLiquidPrice = "";

	/**
	 * Kept as raw text with no numeric parsing, so a blank or non-numeric entry is saved and
	 * uploaded as typed.
	 */
	private String cigaretteNumPerDay = "";
	private String cigaretteNicotine = "";
	private String cigarettePrice = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "===lee onCreateView=");
		// The view is kept in a field because onActivityCreated looks up the button in it later.
		view = inflater.inflate(R.layout.fragment_cigaretteliquidinfo, null);
		// Must be assigned before InitView, which registers the receiver and reads preferences
		// through this context.
		context = getActivity();
		InitView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "===lee onResume=");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btCigaretteliquidInfo = (Button) view
				.findViewById(R.id.bt_cigaretteliquidinfo);
		// The tag holds the mode: "edit" means the fields are locked, and "commit" means they are
		// open for typing.
		btCigaretteliquidInfo.setTag("edit");
		btCigaretteliquidInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "==lee cigaretteliquid info onClick==");
				// The first press unlocks the fields and focuses the brand field, and the second
				// press saves, uploads and relocks; any other tag value does nothing.
				if (v.getTag().equals("edit")) {
					Log.d(TAG, "==lee cigaretteliquid info edit onClick==");
					btCigaretteliquidInfo.setTag("commit");
					btCigaretteliquidInfo.setText(context
							.getString(R.string.commit));
					setCigaretteLiquidInfoEditable(true);
					etCigaretteLiquidBrand.requestFocus();
				} else if (v.getTag().equals("commit")) {
					Log.d(TAG, "==lee cigaretteliquid info commit onClick==");
					// Order matters: GetUserInput fills the snapshots that SaveUserInfo copies,
					// and SaveUserInfo updates the shared user that UpdateUserInfo then
					// serialises.
					GetUserInput();
					SaveUserInfo();
					// update to user info server
					Log.d(TAG, "==lee update user to server==");
					UpdateUserInfo();
					// The button returns to edit mode at once without waiting for the server
					// reply, so a failed upload still leaves the local save in place.
					btCigaretteliquidInfo.setTag("edit");
					btCigaretteliquidInfo.setText(context
							.getString(R.string.edit));
					setCigaretteLiquidInfoEditable(false);
				}
			}
		});
	}

	/**
	 * Copies all seven fields verbatim with no trimming or checks, so an empty field becomes "".
	 */
	private void GetUserInput() {
		cigaretteLiquidBrand = etCigaretteLiquidBrand.getText().toString();
		cigaretteLiquidFlavor = etCigaretteLiquidFlavor.getText().toString();
		cigaretteLiquidNicotine = etCigaretteLiquidNicotine.getText()
				.toString();
		cigaretteLiquidPrice = etCigaretteLiquidPrice.getText().toString();

		cigaretteNumPerDay = etCigaretteNumPerDay.getText().toString();
		cigaretteNicotine = etCigaretteNicotine.getText().toString();
		cigarettePrice = etcigarettePrice.getText().toString();
		Log.d(TAG, "==lee user input==" + cigaretteLiquidBrand + "\\"
				+ cigaretteLiquidFlavor + "\\" + cigaretteLiquidNicotine + "\\"
				+ cigaretteLiquidPrice + "\\" + cigaretteNumPerDay + "\\"
				+ cigaretteNicotine + "\\" + cigarettePrice);
	}

	/**
	 * Writes the snapshots both to the in-memory UserInfo and to preferences, and
	 * updateUserInfoToUi prefers the preference values on the next load.
	 */
	private void SaveUserInfo() {
		MyApplication.getInstance().user
				.setCigaretteLiquidBrand(cigaretteLiquidBrand);
		MyApplication.getInstance().user
				.setCigaretteLiquidFlavor(cigaretteLiquidFlavor);
		MyApplication.getInstance().user
				.setCigaretteLiquidNicotine(cigaretteLiquidNicotine);
		MyApplication.getInstance().user
				.setCigaretteLiquidPrice(cigaretteLiquidPrice);

		MyApplication.getInstance().user.setCigaretteNumPerDay(cigaretteNumPerDay);
		MyApplication.getInstance().user.setCigaretteNicotine(cigaretteNicotine);
		MyApplication.getInstance().user.setCigarettePrice(cigarettePrice);

		Log.d(TAG, "==lee SaveUserInfo==" + MyApplication.getInstance().user.toString());
		PreferenceHelper.saveSmokeInfoBrand(context, cigaretteLiquidBrand);
		PreferenceHelper.saveSmokeInfoFlavor(context, cigaretteLiquidFlavor);
		PreferenceHelper
				.saveSmokeInfoNicotine(context, cigaretteLiquidNicotine);
		PreferenceHelper.saveSmokeInfoPrice(context, cigaretteLiquidPrice);
		
		PreferenceHelper.saveCigarettesInfoNumDay(context, cigaretteNumPerDay);
		PreferenceHelper.saveCigarettesInfoNicotine(context, cigaretteNicotine);
		PreferenceHelper.saveCigarettesInfoPrice(context, cigarettePrice);
	}

	/**
	 * Locks by removing focusability and long-click rather than disabling, so locked fields keep
	 * their look but cannot take focus for typing or open the long-press menu.
	 */
	private void setCigaretteLiquidInfoEditable(boolean editable) {
		etCigaretteLiquidBrand.setFocusable(editable);
		etCigaretteLiquidBrand.setFocusableInTouchMode(editable);
		etCigaretteLiquidBrand.setLongClickable(editable);

		etCigaretteLiquidFlavor.setFocusable(editable);
		etCigaretteLiquidFlavor.setFocusableInTouchMode(editable);
		etCigaretteLiquidFlavor.setLongClickable(editable);

		etCigaretteLiquidNicotine.setFocusable(editable);
		etCigaretteLiquidNicotine.setFocusableInTouchMode(editable);
		etCigaretteLiquidNicotine.setLongClickable(editable);

		etCigaretteLiquidPrice.setFocusable(editable);
		etCigaretteLiquidPrice.setFocusableInTouchMode(editable);
		etCigaretteLiquidPrice.setLongClickable(editable);

		etCigaretteNumPerDay.setFocusable(editable);
		etCigaretteNumPerDay.setFocusableInTouchMode(editable);
		etCigaretteNumPerDay.setLongClickable(editable);

		etCigaretteNicotine.setFocusable(editable);
		etCigaretteNicotine.setFocusableInTouchMode(editable);
		etCigaretteNicotine.setLongClickable(editable);

		etcigarettePrice.setFocusable(editable);
		etcigarettePrice.setFocusableInTouchMode(editable);
		etcigarettePrice.setLongClickable(editable);
	}

	/**
	 * Callback handed to UserInfoRequest; only success does any work, and failure just logs.
	 */
	private IUpdateOnRequest updateUserInfoActionView = new IUpdateOnRequest() {

		@Override
		public void notifyUpdateForSuccess(Object response) {
			Log.d(TAG, "===lee update userInfo notifyUpdateForSuccess=");
			// The response object is not read; the fields are refilled from preferences and the
			// shared user, which SaveUserInfo already updated.
			updateUserInfoToUi();
			UserInfo user = MyApplication.getInstance().user;
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("deviceId", user.getDeviceId());
				jsonObj.put("userName", user.getUserName());
				jsonObj.put("userGender", user.getUserGender());
				jsonObj.put("userAge", user.getUserAge());

				jsonObj.put("cigaretteLiquidBrand",
						user.getCigaretteLiquidBrand());
				jsonObj.put("cigaretteLiquidFlavor",
						user.getCigaretteLiquidFlavor());
				jsonObj.put("cigaretteLiquidNicotine",
						user.getCigaretteLiquidNicotine());
				jsonObj.put("cigaretteLiquidPrice",
						user.getCigaretteLiquidPrice());

				jsonObj.put("cigaretteNumPerDay", user.getCigaretteNumPerDay());
				jsonObj.put("cigaretteNicotine", user.getCigaretteNicotine());
				jsonObj.put("cigarettePrice", user.getCigarettePrice());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String userInfo = jsonObj.toString();
			Log.d(TAG, "===lee update userInfo notifyUpdateForSuccess="
					+ userInfo);

			// Stores the device id, name, gender, age and all seven smoking values as one JSON
			// string under ESMOKING_USER_INFO.
			PreferenceHelper.setParam(context,
					PreferenceHelper.ESMOKING_USER_INFO, userInfo);
		}

		@Override
		public void notifyUpdateForFailture(String error) {
			Log.d(TAG, "===lee update userInfo notifyUpdateForFailture=");
		}
	};

	private void UpdateUserInfo() {
		// With no network an alert is shown and nothing is sent or retried; the values
		// SaveUserInfo already stored locally remain.
		if (!LogUtil.isAvailableNetwork(context)) {
			Utils.showCustomAlert(context, R.string.hint_title,
					R.string.network_not_available);
			return;
		} else {
			UserInfo userInfo = MyApplication.getInstance().user;
			RequestParameter rp = new RequestParameter();
			Log.d(TAG,
					"==lee UpdateUserInfo== userInfo.toJsonString"
							+ userInfo.toJsonString());

			String desString = "";
			try {
				Log.d(TAG, "== lee UpdateUserInfo before des=="
						+ userInfo.toJsonString());
				// If encoding throws, desString stays "" and the request still goes out with empty
				// data.
				desString = Des.encode(userInfo.toJsonString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "== lee UpdateUserInfo after des==" + desString);
			rp.setData(desString);

			// sign = md5 of the request fields followed by the shared key
			StringBuilder sb = new StringBuilder("data");
			// Labels sit directly against the values with no separators, so the signed text reads
			// like dataXtimestampTversionVproductP followed by the key; changing any label, value
			// or their order changes the md5.
			sb = sb.append(rp.getData()).append("timestamp")
					.append(rp.getTimestamp()).append("version")
					.append(rp.getVersion()).append("product")
					.append(rp.getProduct()).append(DesSecretKey.DES_SECRET_KEY);
			String md5 = Md5.md5(sb.toString());
			Log.d(TAG, "== lee UpdateUserInfo do md5==" + md5);
			rp.setSign(md5);

			// The same callback object is given both to the constructor and to updateUserInfo.
			UserInfoRequest updateUserInfoRequest = new UserInfoRequest(
					context, updateUserInfoActionView);

			updateUserInfoRequest.updateUserInfo(rp, updateUserInfoActionView);

		}
	}

	/**
	 * Finds the seven fields, fills them and locks them; the button is wired later in
	 * onActivityCreated.
	 */
	private void InitView(View v) {
		registerBoardcast();
		Log.d(TAG, "== lee CigaretteLiquidFragment InitView==");
		etCigaretteLiquidBrand = (EditText) v
				.findViewById(R.id.et_cigarette_liquid_brand);
		etCigaretteLiquidFlavor = (EditText) v
				.findViewById(R.id.et_cigarette_liquid_flavor);
		etCigaretteLiquidNicotine = (EditText) v
				.findViewById(R.id.et_cigarette_liquid_nicotine);
		etCigaretteLiquidPrice = (EditText) v
				.findViewById(R.id.et_cigarette_liquid_price);

		etCigaretteNumPerDay = (EditText) v
				.findViewById(R.id.et_cigarette_num_per_day);
		etCigaretteNicotine = (EditText) v
				.findViewById(R.id.et_cigarette_nicotine);
		etcigarettePrice = (EditText) v.findViewById(R.id.et_cigarette_price);

		updateUserInfoToUi();
		setCigaretteLiquidInfoEditable(false);
	}

	/**
	 * For each field a non-empty preference value wins, otherwise the shared user's value is
	 * shown; e.g. an empty saved brand with user brand "A" displays "A".
	 */
	private void updateUserInfoToUi() {
		String smokeInfoBrand = PreferenceHelper.getSmokeInfoBrand(context);
		if (StringUtils.isNotEmpty(smokeInfoBrand)) {
			etCigaretteLiquidBrand.setText(smokeInfoBrand);
		} else {
			etCigaretteLiquidBrand.setText(MyApplication.getInstance().user
					.getCigaretteLiquidBrand());
		}

		String smokeInfoFlavor = PreferenceHelper.getSmokeInfoFlavor(context);
		if (StringUtils.isNotEmpty(smokeInfoFlavor)) {
			etCigaretteLiquidFlavor.setText(smokeInfoFlavor);
		} else {
			etCigaretteLiquidFlavor.setText(MyApplication.getInstance().user
					.getCigaretteLiquidFlavor());
		}

		String smokeInfoNicotine = PreferenceHelper
				.getSmokeInfoNicotine(context);
		if (StringUtils.isNotEmpty(smokeInfoNicotine)) {
			etCigaretteLiquidNicotine.setText(smokeInfoNicotine);
		} else {
			etCigaretteLiquidNicotine.setText(MyApplication.getInstance().user
					.getCigaretteLiquidNicotine());
		}

		String smokeInfoPrice = PreferenceHelper.getSmokeInfoPrice(context);
		if (StringUtils.isNotEmpty(smokeInfoPrice)) {
			etCigaretteLiquidPrice.setText(smokeInfoPrice);
		} else {
			etCigaretteLiquidPrice.setText(MyApplication.getInstance().user
					.getCigaretteLiquidPrice());
		}

		String cigarettesInfo = PreferenceHelper
				.getCigarettesInfoNumDay(context);
		if (StringUtils.isNotEmpty(cigarettesInfo)) {
			etCigaretteNumPerDay.setText(cigarettesInfo);
		} else {
			etCigaretteNumPerDay.setText(MyApplication.getInstance().user
					.getCigaretteNumPerDay());
		}

		String cigarettesInfoPrice = PreferenceHelper
				.getCigarettesInfoPrice(context);
		if (StringUtils.isNotEmpty(cigarettesInfoPrice)) {
			etcigarettePrice.setText(cigarettesInfoPrice);
		} else {
			etcigarettePrice.setText(MyApplication.getInstance().user
					.getCigarettePrice());
		}

		String cigarettesInfoNicotine = PreferenceHelper
				.getCigarettesInfoNicotine(context);
		if (StringUtils.isNotEmpty(cigarettesInfoNicotine)) {
			etCigaretteNicotine.setText(cigarettesInfoNicotine);
		} else {
			etCigaretteNicotine.setText(MyApplication.getInstance().user
					.getCigaretteNicotine());
		}
	}

	private void registerBoardcast() {
		receiver = new DataClearedBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NoticeConstants.ACTION_DATA_CLEARED);

		// Registered on the activity context; onDestroyView unregisters it, pairing each
		// onCreateView with one teardown.
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is caught so a repeated teardown does not crash.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {

			}
		}
	}

	/**
	 * Clears only the visible text; the shared user, preferences and snapshot strings keep their
	 * values, and other actions are ignored.
	 */
	public class DataClearedBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(NoticeConstants.ACTION_DATA_CLEARED)) {
				etCigaretteLiquidBrand.setText("");
				etCigaretteLiquidFlavor.setText("");
				etCigaretteLiquidNicotine.setText("");
				etCigaretteLiquidPrice.setText("");
				etCigaretteNumPerDay.setText("");
				etCigaretteNicotine.setText("");
				etcigarettePrice.setText("");
			}
		}
	}
}
