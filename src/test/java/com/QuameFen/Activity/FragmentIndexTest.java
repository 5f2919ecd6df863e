/*
 * Robolectric tests of the entry list in ActivityMain, covering the first page's contents and
 * picture sizing, the one-time tip dialog, leaving before data arrives, a failed load, paging at
 * the end and refreshing by pulling down, clip playback from each row's button, and opening a
 * row's detail. open() marks the guide as done, builds the activity and waits for a minimum row
 * count, and layout() advances the main looper so rows are laid out before they are read.
 */
package com.QuameFen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.QuameFen.Adapter.EntryListAdapter;
import com.QuameFen.AppTest;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.PullToRefresh.PullToRefreshListView;
import com.QuameFen.Tools.DateTestUtil;
import com.QuameFen.Tools.Tools;
import com.QuameFen.Tools.Utile;

import java.time.Duration;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class FragmentIndexTest extends AppTest {
	private PullToRefreshListView pull;
	private ListView list;

	private ActivityMain open(int rows) throws InterruptedException {
		Tools.Initialize(RuntimeEnvironment.getApplication()).EditSP(Utile.SHARED_FIRST_START, 3);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		pull = (PullToRefreshListView) main.findViewById(R.id.listview_entry);
		list = pull.getRefreshableView();
		// Waits until at least that many entries are loaded; open(0) returns as soon as the
		// activity is built.
		waitFor(() -> list.getCount() >= rows);
		layout();
		return main;
	}

	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsPageOneWithItsRowsAndTheTipOnce() throws Exception {
		open(20);
		assertEquals(20, list.getCount());
		assertEquals("Seeing is believing.", text(0, R.id.textview_listrow_english));
		assertEquals("眼见为实。", text(0, R.id.textview_listrow_chinese));
		assertEquals("2014-12-28\n08:00", text(0, R.id.textview_listrow_date));
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.imageview_listrow_bg);
		int width = picture.getLayoutParams().width;
		assertEquals(list.getContext().getResources().getDisplayMetrics().widthPixels, width);
		// The height keeps a 938:580 ratio to the screen width: on a 480px-wide screen, 938/480 =
		// 1.954 and 580/1.954 gives 296.
		assertEquals((int) (580 / (938.0 / width)), picture.getLayoutParams().height);
		// pull.getChildAt(0) is the header TextView, and its last-updated label must contain
		// today's date.
		assertTrue(((TextView) pull.getChildAt(0)).getText().toString().contains(DateTestUtil.FormatTime().substring(0, 10)));

		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.button_dialog_year).performClick();
		assertFalse(tip.isShowing());
		// A second open shows no new dialog, so the count of shown dialogs stays at 1.
		open(20);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// a new list starts again at page 1
		assertEquals("Seeing is believing.", text(0, R.id.textview_listrow_english));
	}

	@Test
	public void leavingBeforePageOneComesShowsNothing() throws Exception {
		Tools.Initialize(RuntimeEnvironment.getApplication()).EditSP(Utile.SHARED_FIRST_START, 3);
		// the stand-in answers one call at a time, so holding it keeps page 1 back
		synchronized (server) {
			Robolectric.buildActivity(ActivityMain.class).setup().pause().stop().destroy();
		}
		waitForPost();
		// An activity destroyed before its data came must show no dialog at all.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aFailedLoadToasts() throws Exception {
		// After pointAtDeadServer, the load must fail with the toast text below and leave the list
		// empty.
		pointAtDeadServer();
		open(0);
		waitFor(() -> "加载失败，请重新加载！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
	}

	@Test
	public void pullingUpAppendsPagesUntilTheLastAndPullingDownStartsAgainFromPageOne() throws Exception {
		open(20);
		// Selecting the last row fires the list's scroll callback and so the next page load; pages
		// hold 20 rows and the third holds 5.
		list.setSelection(19);
		waitFor(() -> list.getCount() == 40);
		assertEquals("Where there is a will, there is a way.", ((EntryEntity) list.getItemAtPosition(39)).getContent());
		layout();
		list.setSelection(39);
		waitFor(() -> list.getCount() == 45);
		assertEquals("Every day is a new beginning.", ((EntryEntity) list.getItemAtPosition(44)).getContent());
		// past the last page, reaching the end asks for nothing more
		int toasts = ShadowToast.shownToastCount();
		layout();
		list.setSelection(44);
		layout();
		// Gives any request time to complete before checking that neither rows nor toasts were
		// added.
		Thread.sleep(300);
		layout();
		assertEquals(45, list.getCount());
		assertEquals(toasts, ShadowToast.shownToastCount());

		list.setSelection(0);
		layout();
		long t = SystemClock.uptimeMillis();
		// Moving from y=10 to y=400 with the list at its top passes both the touch slop and the
		// header height, so the release refreshes.
		for (int y : new int[] { 10, 100, 300, 400 }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		// The refresh replaces the list with page 1, and the next end-of-list load is page 2
		// again, which makes 40.
		waitFor(() -> list.getCount() == 20);
		assertEquals("Seeing is believing.", ((EntryEntity) list.getItemAtPosition(0)).getContent());
		layout();
		list.setSelection(19);
		waitFor(() -> list.getCount() == 40);
		assertEquals("Where there is a will, there is a way.", ((EntryEntity) list.getItemAtPosition(39)).getContent());
	}

	/**
	 * Builds the DataSource the media player gets for a row's tts string, so data sources can be
	 * compared.
	 */
	private DataSource source(int row) {
		String tts = ((EntryEntity) list.getItemAtPosition(row)).getTts();
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(tts));
	}

	@Test
	public void aRowsButtonPlaysItsClipAndReturnsToPlayWhenDone() throws Exception {
		open(20);
		MediaPlayer player = ((EntryListAdapter) list.getAdapter()).getMediaPlayer();
		// Gives the first clip a 1000 ms duration up front.
		ShadowMediaPlayer.addMediaInfo(source(0), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the second row's clip loads while the gate holds a permit
		Semaphore gate = new Semaphore(1), entered = new Semaphore(0);
		// The provider signals entered when a clip is looked up, then takes a gate permit and
		// returns it at once, so it blocks only while the test holds the permit.
		ShadowMediaPlayer.setMediaInfoProvider(clip -> {
			entered.release();
			gate.acquireUninterruptibly();
			gate.release();
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		Button first = (Button) list.getChildAt(0).findViewById(R.id.button_listrow_play);
		Button second = (Button) list.getChildAt(1).findViewById(R.id.button_listrow_play);
		first.performClick();
		assertTrue(((AnimationDrawable) first.getBackground()).isRunning());
		waitFor(() -> player.isPlaying());
		assertEquals(source(0), shadowOf(player).getDataSource());

		second.performClick();
		// Tapping the second row puts the first button back to its idle icon at once.
		assertEquals(R.drawable.icon_play_u, shadowOf(first.getBackground()).getCreatedFromResId());
		waitFor(() -> player.isPlaying() && source(1).equals(shadowOf(player).getDataSource()));
		assertTrue(((AnimationDrawable) second.getBackground()).isRunning());
		// Advancing 1.5 s runs past the 1000 ms clip, so completion returns the second button to
		// its idle icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(R.drawable.icon_play_u, shadowOf(second.getBackground()).getCreatedFromResId());

		// another tap while the second clip still loads: the first clip plays, and only it
		gate.acquire();
		entered.drainPermits();
		second.performClick();
		entered.acquire();
		// Tapped while the second clip is stuck in loading; once the gate opens, the late second
		// clip must not replace this one.
		first.performClick();
		gate.release();
		waitFor(() -> player.isPlaying());
		Thread.sleep(200);
		assertEquals(source(0), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void tappingARowOpensItsDetailAndBackReturns() throws Exception {
		ActivityMain main = open(20);
		// Position 1 is the second entry, whose detail is checked below.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A row tap stores index under formfeed, the same key the other-years screen sets to
		// yeartoday.
		assertEquals("index", Tools.Initialize(main).ReadSP("formfeed", ""));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityIndexInfo.class.getName(), intent.getComponent().getClassName());
		EntryEntity entry = (EntryEntity) intent.getSerializableExtra("entity");
		assertEquals("Let bygones be bygones.", entry.getContent());

		ActivityIndexInfo info = Robolectric.buildActivity(ActivityIndexInfo.class, intent).setup().get();
		assertEquals("Let bygones be bygones.", ((TextView) info.findViewById(R.id.textview_info_english)).getText().toString());
		assertEquals("不要再为往事烦恼。", ((TextView) info.findViewById(R.id.textview_info_translation)).getText().toString());
		assertEquals("2014-12-20 08:00", ((TextView) info.findViewById(R.id.textview_info_date)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.button_title_bar_back).getVisibility());
		info.findViewById(R.id.button_title_bar_back).performClick();
		assertTrue(info.isFinishing());
	}
}
