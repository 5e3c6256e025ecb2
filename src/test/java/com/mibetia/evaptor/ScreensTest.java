/*
 * Smoke test that each activity and fragment can be created and laid out without failing. The five
 * standalone activities are opened with the same intent. MainActivity's fragments are reached by
 * clicking its about tab and then its device-info tab, letting the host run after each click, and
 * collecting every fragment that has a view, along with one level of child fragments. History is
 * opened last, on its own.
 */
package com.mibetia.evaptor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.about.About;
import com.mibetia.evaptor.activity.about.AboutDeviceFragment;
import com.mibetia.evaptor.activity.about.CigaretteLiquidFragment;
import com.mibetia.evaptor.activity.about.DeviceInfoFragment;
import com.mibetia.evaptor.activity.entrance.ScanActivity;
import com.mibetia.evaptor.activity.main.History;
import com.mibetia.evaptor.activity.main.Homepage;
import com.mibetia.evaptor.activity.plan.ElectronicMall;
import com.mibetia.evaptor.activity.plan.Plan;
import com.mibetia.evaptor.activity.plan.SettingForPlanA;
import com.mibetia.evaptor.activity.plan.SettingForPlanB;
import com.mibetia.evaptor.activity.plan.SettingForPlanC;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Every screen opens with each view its code looks up. */
public class ScreensTest extends JobTest {

	@Test
	public void everyActivityAndFragmentOpens() {
		for (Class<? extends Activity> type : new Class[] { ScanActivity.class, SettingForPlanA.class,
				SettingForPlanB.class, SettingForPlanC.class, ElectronicMall.class }) {
			// All five get one intent whose url extra is about:blank, a page that needs no
			// network.
			assertNotNull(open(type, new Intent().putExtra("url", "about:blank")));
		}
		MainActivity main = open(MainActivity.class, null);
		List<Class<?>> shown = new ArrayList<Class<?>>();
		main.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		// Fragments are collected after each tab, because the first tab's fragments may lose their
		// views once the second is shown; any duplicates in the list do no harm to contains().
		collect(main, shown);
		main.findViewById(R.id.tab_device_info).performClick();
		host.run(100);
		collect(main, shown);
		for (Class<?> fragment : new Class[] { Homepage.class, Plan.class, About.class, AboutDeviceFragment.class,
				CigaretteLiquidFragment.class, DeviceInfoFragment.class }) {
			assertTrue(fragment.getSimpleName(), shown.contains(fragment));
		}
		assertNotNull(open(History.class, null));
	}

	/**
	 * Adds the class of each top-level fragment that has a view, and of each of its children that
	 * has a view; null entries and fragments without a view are skipped.
	 */
	private static void collect(FragmentActivity activity, List<Class<?>> shown) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getView() != null) {
				shown.add(fragment.getClass());
				if (fragment.getChildFragmentManager().getFragments() != null) {
					for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
						if (child != null && child.getView() != null) {
							shown.add(child.getClass());
						}
					}
				}
			}
		}
	}
}
