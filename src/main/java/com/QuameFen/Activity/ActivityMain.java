/*
 * Host for the entry list and a side-menu frame. onCreate first redirects to GuideActivity until
 * the first-start preference holds 3, then adds FragmentIndex and FragmentMenu only on a fresh
 * start. Every touch passes through a GestureDetector in dispatchTouchEvent, where a mostly
 * horizontal fling opens or closes the menu by toggling the menu frame's visibility, as
 * menuTouchMode allows. Back closes an open menu before any other handling.
 */
package com.QuameFen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.QuameFen.Tools.Tools;
import com.QuameFen.Tools.Utile;

/**
 * 主界面：一语列表（FragmentIndex），右侧菜单（FragmentMenu）由向左滑动打开、向右滑动或返回键关闭。
 */
public class ActivityMain extends FragmentActivity {
	// 触摸打开菜单的方式：屏幕右边缘、全屏、不可滑动打开
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	/**
	 * Defaults to full screen; setMenuTouchMode changes it, and only onFling reads it.
	 */
	private int menuTouchMode = TOUCHMODE_FULLSCREEN;
	private View menuView;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首次启动先看引导页，引导页左滑后存入3
		if (Tools.Initialize(this).ReadSP(Utile.SHARED_FIRST_START, 0) != 3) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		menuView = findViewById(R.id.frame_main_menu);
		// Skipped on recreation because the fragment manager restores the fragments itself, and
		// adding them again would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.frame_main_content, new FragmentIndex())
					.add(R.id.frame_main_menu, new FragmentMenu()).commit();
		}
		gestureDetector = new GestureDetector(this, new MenuGestureListener());
	}

	public void setMenuTouchMode(int mode) {
		menuTouchMode = mode;
	}

	public boolean isMenuShowing() {
		return menuView.getVisibility() == View.VISIBLE;
	}

	public void showMenu(boolean show) {
		menuView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			menuView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slid_in_right));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// a swipe that opens or closes the menu is not also a tap on the screen below
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isMenuShowing()) {
			showMenu(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MenuGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// e1 can be null when the down event was not seen, and mostly vertical flings are left
			// to the list.
			if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
				return false;
			}
			// 向左滑动打开菜单，MARGIN时须从右边缘开始
			if (e1.getX() - e2.getX() > 100 && !isMenuShowing()) {
				// A 48dp strip at the right edge: at density 2.0 the margin is 96px, so on a
				// 1080px-wide root view a MARGIN fling must start past x=984.
				int margin = (int) (48 * getResources().getDisplayMetrics().density);
				if (menuTouchMode == TOUCHMODE_FULLSCREEN
						|| (menuTouchMode == TOUCHMODE_MARGIN && e1.getX() > menuView.getRootView().getWidth() - margin)) {
					showMenu(true);
					return true;
				}
			}
			// 向右滑动关闭菜单
			else if (e2.getX() - e1.getX() > 100 && isMenuShowing()) {
				showMenu(false);
				return true;
			}
			return false;
		}
	}
}
