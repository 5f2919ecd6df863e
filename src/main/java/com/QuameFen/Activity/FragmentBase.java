/*
 * Base fragment whose onCreateView inflates the layout id from setContentView, stores the hosting
 * ActivityMain and then calls initView, so subclasses override those two and can use contentView
 * and activityMain in initView.
 */
package com.QuameFen.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QuameFen.Tools.TitleBar;

public class FragmentBase extends Fragment implements View.OnClickListener {
	public View contentView;
	public static String TAG = "FragmentBase";
	public ActivityMain activityMain;
	public TitleBar titleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(setContentView(), null);
		// The host activity must be ActivityMain, or this cast fails.
		activityMain = (ActivityMain) getActivity();
		initView();
		return contentView;
	}

	// 页面资源
	public int setContentView() {
		return 0;
	}

	public void initView() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void setMenuTouchMode(int mode) {
		activityMain.setMenuTouchMode(mode);
	}

}
