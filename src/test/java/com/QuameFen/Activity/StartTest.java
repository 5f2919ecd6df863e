/*
 * Follows a first launch from start to finish. ActivityMain redirects to GuideActivity and
 * finishes. The guide's two-page pager shows a touch layer only on its last page, and a leftward
 * fling on that layer stores the first-start mark and starts ActivityMain again. A later
 * ActivityMain then stays open, starts nothing and shows FragmentIndex. The flings come from
 * AppTest.fling.
 */
package com.QuameFen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.QuameFen.AppTest;
import com.QuameFen.Tools.Tools;
import com.QuameFen.Tools.Utile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenTheListStraight() {
		ActivityMain launcher = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		// The guide is built from the very intent ActivityMain sent, so whatever that intent
		// carries reaches it.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		View touch = guide.findViewById(R.id.view_guide_touch);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.GONE, touch.getVisibility());
		// Moving to the last page (index 1) is what makes the touch layer visible.
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, touch.getVisibility());
		// a right fling keeps the last page and hides the layer
		fling(touch, 50, 250, 200);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, touch.getVisibility());
		// Paging away and back shows the layer again after the right fling hid it, giving the left
		// fling a visible target.
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		// a left fling stores 3 and opens the list
		fling(touch, 250, 50, 200);
		assertEquals(3, Tools.Initialize(RuntimeEnvironment.getApplication()).ReadSP(Utile.SHARED_FIRST_START, 0));
		assertEquals(ActivityMain.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// This second launch runs after 3 was stored, so it must neither finish nor redirect, and
		// must put FragmentIndex in the content frame.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertTrue(!main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_main_content) instanceof FragmentIndex);
	}
}
