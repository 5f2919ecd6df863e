/*
 * Base activity whose onCreate sets the layout returned by setContent and then calls initView;
 * subclasses override those hooks and onClick, and fill the shared titleBar and tools fields.
 */
package com.QuameFen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.QuameFen.Tools.TitleBar;
import com.QuameFen.Tools.Tools;

public class ActivityBase extends Activity implements View.OnClickListener {
	/**
	 * Static, so a subclass assigning it in initView changes the value every activity sees.
	 */
	public static String TAG = "ActivityBase";
	public TitleBar titleBar;
	public Tools tools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setContent());
		// Runs after the content is set so subclasses can find their views.
		initView();
	}

	// 页面资源
	public Integer setContent() {
		return 0;
	}

	public void initView() {

	}

	@Override
	public void onClick(View v) {

	}
}
