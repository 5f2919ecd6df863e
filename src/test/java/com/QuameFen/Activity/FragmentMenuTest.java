/*
 * Drives the side menu of ActivityMain under Robolectric. The tests cover swipes under each touch
 * mode, the back key, the about button's pressed look and its market intent, and logout clearing
 * the stored logins. openMain runs before every test and builds a fresh activity whose menu frame
 * they all inspect. press sends a single touch at (5, 5) to a view, and color reads a text view's
 * current colour.
 */
package com.QuameFen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.QuameFen.AppTest;
import com.QuameFen.Tools.AccessTokenKeeper;
import com.QuameFen.Tools.Tools;
import com.QuameFen.Tools.Utile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FragmentMenuTest extends AppTest {
	/**
	 * Rebuilt before each test, so no test sees menu state left by another.
	 */
	private ActivityMain main;
	/**
	 * The menu frame; its visibility is how the tests tell open (VISIBLE) from closed (GONE).
	 */
	private View menu;

	@Before
	public void openMain() {
		// Storing 3 under SHARED_FIRST_START must come before building the activity. StartTest
		// shows that without it a first launch redirects to GuideActivity and finishes, which
		// would leave no menu to test.
		Tools.Initialize(RuntimeEnvironment.getApplication()).EditSP(Utile.SHARED_FIRST_START, 3);
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// is laid out and has the width the swipe test reads.
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		menu = main.findViewById(R.id.frame_main_menu);
	}

	private void press(int id, int action) {
		// Both time stamps are 0 and the point is (5, 5), inside the view. A DOWN followed by an
		// UP forms a tap, while a lone DOWN leaves the pressed look in place for the assertions to
		// read.
		main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
	}

	private int color(int textId) {
		return ((TextView) main.findViewById(textId)).getCurrentTextColor();
	}

	@Test
	public void aSwipeOpensTheMenuAsTheTouchModeSaysAndBackClosesIt() {
		View screen = main.getWindow().getDecorView();
		int width = screen.getWidth();
		// The mode is set before each group of flings, and each fling is judged under the mode set
		// last.
		main.setMenuTouchMode(ActivityMain.TOUCHMODE_NONE);
		fling(screen, width - 5, 50, 200);
		assertEquals(View.GONE, menu.getVisibility());
		main.setMenuTouchMode(ActivityMain.TOUCHMODE_MARGIN);
		fling(screen, width / 2, 10, 200);
		assertEquals(View.GONE, menu.getVisibility());
		fling(screen, width - 5, 50, 200);
		assertEquals(View.VISIBLE, menu.getVisibility());
		fling(screen, 50, width - 5, 200);
		assertEquals(View.GONE, menu.getVisibility());
		main.setMenuTouchMode(ActivityMain.TOUCHMODE_FULLSCREEN);
		fling(screen, width / 2, 10, 200);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// onKeyDown is called directly rather than dispatched. Since isFinishing stays false, the
		// back key must be spent closing the menu instead of leaving the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aboutShowsThePressedColoursAndOpensTheMarketOrToasts() {
		press(R.id.button_menu_about, MotionEvent.ACTION_DOWN);
		assertEquals(main.getResources().getColor(R.color.right_menu_text_down), color(R.id.textview_menu_about));
		assertEquals(R.drawable.icon_menu_ling_d, shadowOf(main.findViewById(R.id.view_menu_about).getBackground()).getCreatedFromResId());
		press(R.id.button_menu_about, MotionEvent.ACTION_UP);
		assertEquals(main.getResources().getColor(R.color.right_menu_text_up), color(R.id.textview_menu_about));
		// getNextStartedActivity removes the recorded intent, so the second tap below starts from
		// an empty record.
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.QuameFen.Activity", market.getDataString());

		// With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
		// when nothing resolves the intent. The test expects the about tap to answer that with
		// this toast instead of crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		press(R.id.button_menu_about, MotionEvent.ACTION_DOWN);
		press(R.id.button_menu_about, MotionEvent.ACTION_UP);
		assertEquals("没有发现有关评论的应用管理软件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClearsAStoredWeiboTokenAndQqLogin() {
		// commit() writes synchronously, so the token is in the preferences file that
		// readAccessToken reads before the tap happens.
		main.getSharedPreferences(AccessTokenKeeper.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(AccessTokenKeeper.KEY_TOKEN, "2.00abc").commit();
		Tools.Initialize(main).EditSP("qq", "qq");
		press(R.id.button_menu_logout, MotionEvent.ACTION_DOWN);
		press(R.id.button_menu_logout, MotionEvent.ACTION_UP);
		assertEquals("", AccessTokenKeeper.readAccessToken(main).getToken());
		assertEquals("aa", Tools.Initialize(main).ReadSP("qq", ""));
		// One logout tap with both logins stored shows exactly two toasts; the last one is checked
		// below.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("账号退出", ShadowToast.getTextOfLatestToast());
		press(R.id.button_menu_logout, MotionEvent.ACTION_DOWN);
		press(R.id.button_menu_logout, MotionEvent.ACTION_UP);
		// The count stays at 2, so a second logout with nothing stored shows no toast at all.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
