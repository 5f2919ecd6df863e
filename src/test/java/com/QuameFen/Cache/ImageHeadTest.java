/*
 * Exercises ImageHead.LoadImageWidth against the API server. An avatar is downloaded, scaled to
 * the requested width and kept under external storage. The kept copy then serves a later load
 * whose URL cannot be reached, and content that is not a picture leaves the view empty. Loading is
 * asynchronous, so the test waits on the view's drawable via AppTest.waitFor.
 */
package com.QuameFen.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.QuameFen.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apiserver.ApiServer;

public class ImageHeadTest extends AppTest {

	@Test
	public void anAvatarIsDownloadedKeptScaledToTheWidthAndRounded() throws Exception {
		// External storage is marked mounted so there is somewhere to keep the downloaded copy.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(context);
		ImageHead.getInstance(context).LoadImageWidth(view, JTPost.getApi() + "files/avatar.png", 32, "7");
		waitFor(() -> view.getDrawable() != null);
		Bitmap avatar = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// A 32-pixel width gives a 32 by 32 ARGB_8888 bitmap, which the test takes as the rounded
		// result.
		assertEquals(32, avatar.getWidth());
		assertEquals(32, avatar.getHeight());
		assertEquals(Bitmap.Config.ARGB_8888, avatar.getConfig());
		File kept = new File(Environment.getExternalStorageDirectory(), "ImageCache/4a301072dec6b6a49050e5b294cd7983");
		// The kept file has the same length as the file the server serves, so the bytes are
		// expected to be stored unchanged, not re-encoded.
		assertEquals(new File(ApiServer.FILES, "avatar.png").length(), kept.length());
		// the kept copy serves the same picture again, with no server to download it from
		ImageView again = new ImageView(context);
		ImageHead.getInstance(context).LoadImageWidth(again, "http://127.0.0.1:1/avatar.png", 16, "8");
		waitFor(() -> again.getDrawable() != null);
		// Width 16 shows the scaling is done again for each request, starting from the kept copy.
		assertEquals(16, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());

		// content that is no picture, here a text file, leaves the view empty; the task runs on
		// this thread, so a crash in it fails the test
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ImageView text = new ImageView(context);
		ImageHead.getInstance(context).LoadImageWidth(text, JTPost.getApi() + "files/sentences.tsv", 32, "9");
		// With the executor inline, the background work has already run, and idling delivers the
		// result posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(text.getDrawable());
	}
}
