/*
 * Robolectric test of the other-years screen: it skips the guide by storing 3 as the first-start
 * value, opens ActivityMain, waits for the index list, then double-taps the more button and
 * expects a single ActivityYearToday start. It then checks that a screen finished before its rows
 * arrive leaves its tip for the next visit, that horizontal flings on a row step through the
 * entries and stop at both ends, that a row tap during clip loading prevents playback and opens
 * the detail, and that Back finishes and stores YearToday.
 */
package com.QuameFen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.QuameFen.AppTest;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.PullToRefresh.PullToRefreshListView;
import com.QuameFen.Tools.Tools;
import com.QuameFen.Tools.Utile;

import java.time.Duration;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ActivityYearTodayTest extends AppTest {

	/**
	 * Reads the first visible row as "tag text", so one assertion checks both the index kept in
	 * the row tag and the sentence shown.
	 */
	private static String shown(ListView list) {
		View row = list.getChildAt(0);
		return row.getTag(R.id.ids_list_tag) + " " + ((TextView) row.findViewById(R.id.textview_listrow_englishy)).getText();
	}

	/**
	 * Flings the first row from fromX to toX, then advances the main looper by one second so
	 * posted work finishes before the row is read.
	 */
	private static String flingRow(ListView list, int fromX, int toX) {
		fling(list.getChildAt(0), fromX, toX, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return shown(list);
	}

	@Test
	public void theMoreButtonOpensThatDayInOtherYearsAndFlingsStepThroughARow() throws Exception {
		Tools.Initialize(RuntimeEnvironment.getApplication()).EditSP(Utile.SHARED_FIRST_START, 3);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView index = ((PullToRefreshListView) main.findViewById(R.id.listview_entry)).getRefreshableView();
		waitFor(() -> index.getCount() > 0);
		ShadowDialog.getLatestDialog().dismiss();
		View more = main.findViewById(R.id.button_title_bar_more);
		more.performClick();
		// The second click comes at once, and the assertNull below expects it to start nothing.
		more.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityYearToday.class.getName(), intent.getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());

		// leaving before the rows come (the stand-in holds them back while it is held) shows no
		// dialog, and keeps it for the next visit
		synchronized (server) {
			Robolectric.buildActivity(ActivityYearToday.class, intent).setup().get().finish();
		}
		waitForPost();
		// Exactly one dialog has been shown so far, the index tip from startup, and none came from
		// the finished screen.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		ActivityYearToday year = Robolectric.buildActivity(ActivityYearToday.class, intent).setup().get();
		ListView list = (ListView) year.findViewById(R.id.listView_yeartoday);
		waitFor(() -> list.getCount() == 15);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.button_dialog_yearb).performClick();
		assertFalse(tip.isShowing());

		assertEquals("0 Seeing is believing.", shown(list));
		assertEquals("1 Tomorrow is another day.", flingRow(list, 250, 50));
		assertEquals("2 Patience is a virtue.", flingRow(list, 250, 50));
		// A third leftward fling stays on index 2, and later rightward flings from 0 stay on 0, so
		// stepping stops at both ends.
		assertEquals("2 Patience is a virtue.", flingRow(list, 250, 50));
		assertEquals("1 Tomorrow is another day.", flingRow(list, 50, 250));
		assertEquals("0 Seeing is believing.", flingRow(list, 50, 250));
		assertEquals("0 Seeing is believing.", flingRow(list, 50, 250));
		// Leaves the row on index 1, whose entry the detail check below expects to have sid 30.
		flingRow(list, 250, 50);

		// a row tap while its clip still loads: the clip does not play after it
		Semaphore entered = new Semaphore(0), loaded = new Semaphore(0);
		ShadowMediaPlayer.setMediaInfoProvider(clip -> {
			entered.release();
			loaded.acquireUninterruptibly();
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		// The provider blocks this clip's prepare until loaded is released, so the touch below
		// lands while the clip is still loading.
		list.getChildAt(0).findViewById(R.id.button_listrow_playy).performClick();
		entered.acquire();
		long t = SystemClock.uptimeMillis();
		list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
		loaded.release();
		MediaPlayer player = ((ActivityYearToday.AdapterYear) list.getAdapter()).getMediaPlayer();
		waitFor(() -> shadowOf(player).isPrepared());
		// Waits past the prepare so that a late start would show before the not-playing assertion.
		Thread.sleep(200);
		assertFalse(player.isPlaying());
		assertEquals("yeartoday", Tools.Initialize(year).ReadSP("formfeed", ""));
		Intent detail = shadowOf(year).getNextStartedActivity();
		assertEquals(ActivityIndexInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("30", ((EntryEntity) detail.getSerializableExtra("entity")).getSid());

		year.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(year.isFinishing());
		// Back both finishes the screen and writes 1 under YearToday.
		assertEquals(1, Tools.Initialize(year).ReadSP("YearToday", 0));
	}
}
