package com.client.mycommunity.activity;

import static org.junit.Assert.assertTrue;

import com.client.mycommunity.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithMainFragment() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainFragment);
	}
}
