package com.client.mycommunity.activity;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void starts() {
		Main main = Robolectric.setupActivity(Main.class);
		assertNotNull(main.findViewById(R.id.autoscrollviewpager));
	}
}
