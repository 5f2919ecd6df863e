/*
 * Detail screen for one entry: initView reads the EntryEntity passed under the "entity" extra,
 * fills four text views and loads its picture into the background image, while both title-bar back
 * targets and the Back key finish with the same slide-out animation.
 */
package com.QuameFen.Activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.Tools.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 一语详情：显示由 entity 传入的句子
 */
public class ActivityIndexInfo extends ActivityBase {

	@Override
	public Integer setContent() {
		return R.layout.activity_index_info;
	}

	@Override
	public void initView() {
		TAG = "ActivityIndexInfo";
		titleBar = new TitleBar(this);
		titleBar.setTitle("一语");
		titleBar.getBack().setOnClickListener(this);
		titleBar.getLine_title_bar_back().setOnClickListener(this);

		// There is no null check here, so the starting intent must carry a serialized EntryEntity
		// under "entity"; without one, the getters below throw.
		EntryEntity entryEntity = (EntryEntity) getIntent().getSerializableExtra("entity");
		((TextView) findViewById(R.id.textview_info_english)).setText(entryEntity.getContent());
		((TextView) findViewById(R.id.textview_info_chinese)).setText(entryEntity.getNote());
		((TextView) findViewById(R.id.textview_info_translation)).setText(entryEntity.getTranslation());
		((TextView) findViewById(R.id.textview_info_date)).setText(entryEntity.getDateline());
		ImageLoader.getInstance().displayImage(entryEntity.getPicture(),
				(ImageView) findViewById(R.id.imageview_info_bg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_title_bar_back:
		case R.id.button_title_bar_back:
			// finish comes first, and overridePendingTransition then gives no enter animation and
			// slid_out_left for the screen that leaves.
			super.finish();
			overridePendingTransition(0, R.anim.slid_out_left);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.finish();
			overridePendingTransition(0, R.anim.slid_out_left);
			// Returning true consumes Back, so the default finish and its own animation do not
			// also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
