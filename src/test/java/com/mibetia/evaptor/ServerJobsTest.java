/*
 * Drives the app against a local test Server that each test starts on port 8089 and stops
 * afterwards. Tests seed the server's users, days and version fields, act through clicks on
 * MainActivity and History, and use runUntil to wait for asynchronous results in the server's
 * maps, preferences, the local database, toasts, dialogs or started activities. connect() is
 * overridden so that no test begins before the user info is stored in preferences, whether it was
 * fetched or preset.
 */
package com.mibetia.evaptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.main.History;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.model.net.LoginRequest;
import com.mibetia.evaptor.server.Server;
import com.mibetia.evaptor.update.UpdateManager;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.EvaptorCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A fresh Server for each test, started in startServer and stopped in stopServer, means seeded
 * users, days and versions never carry over from one test to the next.
 */
public class ServerJobsTest extends JobTest {
	Server server;

	@Before
	public void startServer() throws Exception {
		server = new Server(8089, "1.0", "1.0");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Connects, then waits for the user info that the main screen asks the service for when none is stored. */
	@Override
	MainActivity connect() {
		MainActivity main = super.connect();
		// The condition holds at once when the user info was preset, so returning users are not
		// kept waiting.
		runUntil(() -> !PreferenceHelper.get(app, PreferenceHelper.ESMOKING_USER_INFO).isEmpty());
		return main;
	}

	@Test
	public void mainFetchesTheUserInfoWhenNoneIsStored() {
		// The service's keys (cnum, cprice and the like) differ from the keys the app stores, such
		// as cigarettePrice, which the assertions below check for cprice.
		Map<String, String> ann = new HashMap<String, String>();
		ann.put("device_id", "1234abcd");
		ann.put("name", "Ann");
		ann.put("gender", "1");
		ann.put("age", "31");
		ann.put("brand", "Mist");
		ann.put("flavor", "Mint");
		ann.put("nicotine", "6");
		ann.put("price", "9.9");
		ann.put("cnum", "20");
		ann.put("cnicotine", "0.8");
		ann.put("cprice", "7.5");
		server.users.put("1234abcd", ann);
		MainActivity main = connect();
		assertEquals("Ann", MyApplication.getInstance().user.getUserName());
		assertTrue(PreferenceHelper.get(app, PreferenceHelper.ESMOKING_USER_INFO).contains("\"cigarettePrice\":\"7.5\""));
		main.findViewById(R.id.tab_about_ly).performClick();
		main.findViewById(R.id.tab_cigaretteliquid_info).performClick();
		host.run(100);
		assertEquals("Ann", text(main, R.id.et_user_name));
		assertEquals("31", text(main, R.id.et_user_age));
		// Gender 1 from the service selects spinner position 1.
		assertEquals(1, ((Spinner) main.findViewById(R.id.spinner_user_gender)).getSelectedItemPosition());
		String[] liquid = { text(main, R.id.et_cigarette_liquid_brand), text(main, R.id.et_cigarette_liquid_flavor),
				text(main, R.id.et_cigarette_liquid_nicotine), text(main, R.id.et_cigarette_liquid_price),
				text(main, R.id.et_cigarette_num_per_day), text(main, R.id.et_cigarette_nicotine),
				text(main, R.id.et_cigarette_price) };
		// The seven liquid and cigarette fields are read in the order they were seeded: brand,
		// flavor, nicotine and price, then the daily count, cigarette nicotine and cigarette
		// price.
		assertArrayEquals(new String[] { "Mist", "Mint", "6", "9.9", "20", "0.8", "7.5" }, liquid);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void mainReadsTheStoredUserInfo() {
		returningUser();
		PreferenceHelper.setParam(app, PreferenceHelper.ESMOKING_USER_INFO, "{\"deviceId\":\"1234abcd\","
				+ "\"userName\":\"Bob\",\"userGender\":\"0\",\"userAge\":\"40\",\"cigaretteLiquidBrand\":\"\","
				+ "\"cigaretteLiquidFlavor\":\"\",\"cigaretteLiquidNicotine\":\"\",\"cigaretteLiquidPrice\":\"\","
				+ "\"cigaretteNumPerDay\":\"\",\"cigaretteNicotine\":\"\",\"cigarettePrice\":\"\"}");
		connect();
		assertEquals("Bob", MyApplication.getInstance().user.getUserName());
		// The service's users map stays empty, which is how the test tells that the preset info
		// was used instead of a fetch.
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void liquidCommitSavesLocallyAndOnTheService() {
		MainActivity main = connect();
		main.findViewById(R.id.tab_about_ly).performClick();
		main.findViewById(R.id.tab_cigaretteliquid_info).performClick();
		host.run(100);
		// The button is clicked once before the fields are typed into and once after; the second
		// click is the commit that the assertions check.
		main.findViewById(R.id.bt_cigaretteliquidinfo).performClick();
		((EditText) main.findViewById(R.id.et_cigarette_liquid_brand)).setText("Mist");
		((EditText) main.findViewById(R.id.et_cigarette_price)).setText("8");
		main.findViewById(R.id.bt_cigaretteliquidinfo).performClick();
		// The upload is asynchronous, so the test waits for the service's copy of the price before
		// checking both the local and the service copies.
		runUntil(() -> "8".equals(server.users.get("1234abcd").get("cprice")));
		assertEquals("Mist", PreferenceHelper.getSmokeInfoBrand(app));
		assertEquals("Mist", server.users.get("1234abcd").get("brand"));
		assertEquals("8", server.users.get("1234abcd").get("cprice"));
	}

	@Test
	public void liquidCommitWithoutNetworkShowsTheAlert() {
		MainActivity main = connect();
		main.findViewById(R.id.tab_about_ly).performClick();
		main.findViewById(R.id.tab_cigaretteliquid_info).performClick();
		host.run(100);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.bt_cigaretteliquidinfo).performClick();
		((EditText) main.findViewById(R.id.et_cigarette_liquid_brand)).setText("Mist");
		main.findViewById(R.id.bt_cigaretteliquidinfo).performClick();
		assertEquals(app.getString(R.string.network_not_available), dialogText(R.id.txt_confirmmsg));
		assertEquals("Mist", PreferenceHelper.getSmokeInfoBrand(app));
		// The brand is kept locally, while the service still holds the empty brand it had before.
		assertEquals("", server.users.get("1234abcd").get("brand"));
	}

	@Test
	public void historyPullsTheHalfYearFromTheService() {
		// The test relies on a date one month back falling in the month that one press of
		// btn_prev_month shows.
		int day = DateUtil.getBeforeOneMonth();
		TreeMap<Integer, String> days = new TreeMap<Integer, String>();
		days.put(day, "{\"date\":" + day + ",\"num_plan\":0,\"num_actual\":45,\"num_10\":45}");
		server.days.put("1234abcd", days);
		MainActivity main = connect();
		History history = next(openHistory(main), History.class);
		// The pull is asynchronous, so the test first waits for the record to exist and then for
		// it to hold 45.
		runUntil(() -> MainActivity.dataHelper.getDataByOneDate(day) != null
				&& MainActivity.dataHelper.getDataByOneDate(day).getNum_actual() == 45);
		assertEquals(45, MainActivity.dataHelper.getDataByOneDate(day).getNum_actual());
		history.findViewById(R.id.btn_prev_month).performClick();
		host.run(300);
		ListView list = (ListView) history.findViewById(R.id.tiem_line);
		// Dates are yyyyMMdd, so day % 100 is the day of the month and one less is its zero-based
		// row; for example, 20240515 gives 15 and row 14.
		int position = day % 100 - 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The 45 stored for the day is shown as approximately 3, not as 45.
		assertEquals(app.getString(R.string.approximately) + " 3 " + app.getString(R.string.cigaretteli_num),
				((TextView) history.findViewById(R.id.tv_tag1)).getText().toString());
	}

	private MainActivity openHistory(MainActivity main) {
		main.findViewById(R.id.title_menu).performClick();
		return main;
	}

	@Test
	public void updateCheckSaysLatestForTheNewestVersion() {
		checkForUpdate(connect());
		assertEquals(app.getString(R.string.check_new_version_latest), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckOffersAndDownloadsAnOlderVersion() throws Exception {
		// With 1.1 published and the oldest supported version left as it was, the update dialog
		// appears and must be confirmed before the download starts.
		server.newestVersion = "1.1";
		checkForUpdate(connect());
		assertEquals(app.getString(R.string.software_update), dialogText(R.id.txt_confirmdialog_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
		runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The test server's file for version 1.1 holds the text Evaptor 1.1, so reading it back
		// shows that the right version was saved.
		assertEquals("Evaptor 1.1", downloaded());
	}

	@Test
	public void updateCheckForcesTheDownloadBelowTheOldestSupported() throws Exception {
		server.newestVersion = "2.0";
		// With the oldest supported version raised to 1.5, nothing is confirmed here, yet the
		// download starts and an install is launched.
		server.oldestVersion = "1.5";
		checkForUpdate(connect());
		runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("Evaptor 2.0", downloaded());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void updateCheckShowsTheServicesRefusal() {
		// A null newest version makes the service refuse, and its message reaches the user
		// unchanged as a toast.
		server.newestVersion = null;
		checkForUpdate(connect());
		assertEquals("No version is published", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginTellsTheCallerTheServicesAnswer() {
		final List<String> answers = new ArrayList<String>();
		IUpdateOnRequest caller = new IUpdateOnRequest() {
			public void notifyUpdateForSuccess(Object response) {
				answers.add("success");
			}

			public void notifyUpdateForFailture(String msg) {
				answers.add("failure");
			}
		};
		RequestParameter login = EvaptorCommon.getRequestParameter(EvaptorCommon.creatDeviceIdJson("1234abcd"));
		new LoginRequest(app, caller).doLogin(login, caller);
		runUntil(() -> answers.size() == 1);
		// A sign of 0 makes the same request fail; the answers are awaited one at a time, so their
		// order is fixed.
		login.setSign("0");
		new LoginRequest(app, caller).doLogin(login, caller);
		runUntil(() -> answers.size() == 2);
		assertEquals(Arrays.asList("success", "failure"), answers);
	}

	/**
	 * Opens the about tab, clicks the version check and waits until a new toast or a different
	 * latest dialog appears; the toast count and the dialog are captured before the click so that
	 * an earlier toast or dialog does not end the wait at once.
	 */
	private void checkForUpdate(MainActivity main) {
		main.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		int toasts = ShadowToast.shownToastCount();
		Dialog dialog = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.bt_version_check).performClick();
		runUntil(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != dialog);
	}

	private String downloaded() throws Exception {
		// Reads the file saved under UpdateManager.APK_NAME in the app's external files folder and
		// decodes it as UTF-8.
		return new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), UpdateManager.APK_NAME).toPath()), "UTF-8");
	}
}
