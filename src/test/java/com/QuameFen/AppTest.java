/*
 * Base for the app tests. It runs them under Robolectric, starts one ApiServer per JVM and points
 * the "jt.api" system property at it before every test. It also offers helpers to pump the main
 * looper while background work finishes, and to send horizontal flings.
 */
package com.QuameFen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** Starts the API stand-in once and points the app's API setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so it outlives each test instance. It is created once and never stopped here, so all
	 * tests share its in-memory store and data added by one test is still there in the next.
	 */
	protected static ApiServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			// Port 0 makes the system pick a free port; getPort then reports the one actually
			// bound.
			server = new ApiServer(0);
		}
		// Set again before every test, because pointAtDeadServer changes it, and that change must
		// last for one test only.
		System.setProperty("jt.api", "http://127.0.0.1:" + server.getPort() + "/");
	}

	/** Points the API setting at a port where nothing answers. */
	public static void pointAtDeadServer() throws IOException {
		// Binds a free port and releases it when the try block ends, so the property names a port
		// nothing listens on.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("jt.api", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
	}

	/** Runs the main looper until done holds, for up to ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 10 ms make the ten seconds. Each round idles the main looper so that
		// messages posted from background threads are delivered and done can turn true.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits until a background thread posts to the main looper, for up to ten seconds, and runs it. */
	public static void waitForPost() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// Loops while the looper has nothing queued, which means until a post arrives, then runs
		// it. When nothing arrives in time it returns quietly, unlike waitFor.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A horizontal fling from fromX to toX across the view. */
	public static void fling(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t and are 10 ms apart, with the move at the
		// midpoint. For example, 250 to 50 moves through 150. The idle afterwards runs whatever
		// the gesture posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
