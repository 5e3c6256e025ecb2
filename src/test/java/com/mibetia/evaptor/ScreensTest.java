package com.mibetia.evaptor;

import static org.junit.Assert.assertNotNull;

import com.mibetia.evaptor.activity.entrance.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void scanScreenOpens() {
		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.search_device_view));
	}
}
