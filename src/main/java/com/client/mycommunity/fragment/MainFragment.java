/*
 * Home panel whose view is inflated from activity_content without attaching it, since the fragment
 * manager attaches the returned view.
 */
package com.client.mycommunity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.client.mycommunity.activity.R;

/**
 * 首页面板
 */
public class MainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_content, container, false);
	}

}
