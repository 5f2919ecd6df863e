/*
 * Shows a full-screen, two-image swipe guide, then hands over to the main screen. A touch layer
 * sits over the pager and feeds its events to a GestureDetector. onPageSelected shows that layer
 * whenever the last image is reached, so a fling there can be caught. A leftward fling on the
 * layer records the guide as done and starts ActivityMain. A rightward fling hides the layer so
 * the pager can be swiped again.
 */
package com.QuameFen.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.QuameFen.Tools.Tools;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "WorldReadableFiles", "ClickableViewAccessibility" })
public class GuideActivity extends Activity implements OnPageChangeListener,
		OnTouchListener {
	private ViewPager viewpager;
	private LinearLayout view_guide_touch;
	private Tools tools;
	private List<View> views;
	// Drives both the page count and the last-page index used by the fling and selection code.
	private int[] guide_pics = { R.drawable.loading1, R.drawable.loading2 };
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		tools = Tools.Initialize(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		view_guide_touch = (LinearLayout) findViewById(R.id.view_guide_touch);
		views = new ArrayList<View>();

		for (int i = 0; i < guide_pics.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(guide_pics[i]);
			views.add(imageView);
		}
		viewpager.setOnPageChangeListener(this);
		viewpager.setAdapter(new ViewPagerAdapter());
		view_guide_touch.setOnTouchListener(this);
		gestureDetector = new GestureDetector(this,
				new MyOnGestureListener());
	}

	// viewpager适配器
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the view as its own key.
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning true claims the whole touch sequence, including ACTION_DOWN, which the
		// detector needs in order to report a later fling.
		return true;
	}

	class MyOnGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 向左滑动：进入主界面
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 50) {
				// Storing 3 under `FirstStart` marks the guide as seen. Finishing removes this
				// screen from the back stack.
				tools.EditSP("FirstStart", 3);
				startActivity(new Intent(GuideActivity.this, ActivityMain.class));
				GuideActivity.this.finish();
				GuideActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
			// 向右滑动：留在最后一页并隐藏触摸层
			else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 50) {
				// This is already the last page, so the call leaves the pager there, and hiding
				// the layer hands touches back to the pager.
				viewpager.setCurrentItem(guide_pics.length - 1);
				view_guide_touch.setVisibility(View.GONE);
			}
			return false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Only the last page re-shows the layer. Earlier pages leave it as it was.
		if ((guide_pics.length - 1) == index) {
			view_guide_touch.setVisibility(View.VISIBLE);
		}
	}
}
