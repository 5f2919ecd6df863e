/*
 * Calls each JTService request against the API server and checks the Message handed back. what
 * gives the kind of result, arg1 the server's failure code, arg2 a second flag, and obj the parsed
 * entities or id. call turns the Handler callback into a return value by pumping the main looper.
 * saveUser and upload create the users and recordings that later requests need. The server keeps
 * its store across tests, so each test uses its own sentence ids and fresh openids to keep its
 * data from mixing with the others.
 */
package com.QuameFen.Cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.QuameFen.AppTest;
import com.QuameFen.Entity.CommentEntity;
import com.QuameFen.Entity.ComparisonEntity;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.Entity.PersonEntity;
import com.QuameFen.Entity.UserEntity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Test;

public class JTServiceTest extends AppTest {
	/**
	 * Appended to every openid so each saveUser makes a new user even when a name repeats.
	 * user_save hands back the existing uid for an openid it already knows.
	 */
	private static int users;

	private static Message call(Consumer<Handler> request) throws InterruptedException {
		// A one-element array lets the anonymous Handler store the result where the waitFor lambda
		// can read it.
		Message[] got = new Message[1];
		request.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles msg after handleMessage returns, which clears
				// what, arg1, arg2 and obj.
				got[0] = Message.obtain(msg);
			}
		});
		// A request that never answers fails the test with "timed out" after ten seconds.
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private static String saveUser(String name) throws InterruptedException {
		return (String) call(h -> new JTService().UserSaveEntry("openid-" + name + (++users), name, "h.png", "qq", h)).obj;
	}

	/**
	 * The clip includes a 0xff byte, a CRLF and "--", and the download test compares every byte of
	 * it after the multipart upload.
	 */
	private static byte[] clip = { 'I', 'D', '3', 0, 1, 2, (byte) 0xff, '\r', '\n', '-', '-' };

	/** Uploads a recording of sid by uid and returns its id. */
	private static String upload(String sid, String uid, String score) throws Exception {
		File file = File.createTempFile("rec", ".mp3");
		Files.write(file.toPath(), clip);
		// The upload's own message only confirms success with RESULT_OK_UP. The recording id is
		// read back through IsMusic, whose obj holds it.
		assertEquals(JTService.RESULT_OK_UP, call(h -> new JTService().UploadEntry(sid, uid, score, file, h)).what);
		return (String) call(h -> new JTService().IsMusic(sid, uid, h)).obj;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loadEntryPagesNewestFirst() throws Exception {
		// Page 1 with 20 per page. The pages hold 20, 20 and 5 entries, so there are 45 sentences
		// and (45 + 20 - 1) / 20 = 3 pages, which is getTotal. Newest first puts sid 45 at the top
		// and sid 1 last on page 3.
		Message msg = call(h -> new JTService().LoadEntry("1", "20", h));
		ArrayList<EntryEntity> page = (ArrayList<EntryEntity>) msg.obj;
		assertEquals(JTService.RESULT_OK, msg.what);
		assertEquals(20, page.size());
		assertEquals("45", page.get(0).getSid());
		assertEquals("Seeing is believing.", page.get(0).getContent());
		assertEquals("2014-12-20 08:00", page.get(1).getDateline());
		assertEquals(3, page.get(0).getTotal());
		page = (ArrayList<EntryEntity>) call(h -> new JTService().LoadEntry("3", "20", h)).obj;
		assertEquals(5, page.size());
		assertEquals("1", page.get(4).getSid());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loadEntryYMDGroupsOneDayAcrossYears() throws Exception {
		// Entries are grouped by month and day: 15 rows, the first for 12-28 with the newest year
		// first, and the last for 01-08.
		ArrayList<ArrayList<EntryEntity>> rows = (ArrayList<ArrayList<EntryEntity>>) call(h -> new JTService().LoadEntryYMD(h)).obj;
		assertEquals(15, rows.size());
		assertEquals(3, rows.get(0).size());
		assertEquals("2014-12-28 08:00", rows.get(0).get(0).getDateline());
		assertEquals("2013-12-28 08:00", rows.get(0).get(1).getDateline());
		assertEquals("2012-01-08 08:00", rows.get(14).get(2).getDateline());
	}

	@Test
	public void detailEntryAndBrowsenumCountAView() throws Exception {
		Message msg = call(h -> new JTService().DetailEntry("7", h));
		EntryEntity entry = (EntryEntity) msg.obj;
		assertEquals(5, msg.arg2);
		assertEquals("A friend in need is a friend indeed.", entry.getContent());
		assertEquals("患难见真情。", entry.getNote());
		// browsenum arrives as text, so it is parsed to check that Browsenum adds exactly one.
		int before = Integer.parseInt(entry.getBrowsenum());
		assertEquals(JTService.RESULT_OK, call(h -> new JTService().Browsenum("7", h)).what);
		entry = (EntryEntity) call(h -> new JTService().DetailEntry("7", h)).obj;
		assertEquals(before + 1, Integer.parseInt(entry.getBrowsenum()));
	}

	@Test
	public void uploadEntryStoresTheFileAndMusicDetailServesIt() throws Exception {
		String uid = saveUser("Ann");
		String id = upload("3", uid, "88");
		Message msg = call(h -> new JTService().MusicDetail(id, h));
		PersonEntity detail = (PersonEntity) msg.obj;
		assertEquals(JTService.RESULT_OK_SOUND, msg.what);
		assertEquals("88", detail.getScorenum());
		assertEquals("Ann", detail.getUname());
		// The music URL is the API base, then "music/", the id, "_" and the uploaded file's name.
		// The regex cuts the random temp-file name, so ".../music/1_rec123.mp3" becomes
		// ".../music/1_".
		assertEquals(System.getProperty("jt.api") + "music/" + id + "_", detail.getMusic().replaceAll("_[^/]*$", "_"));
		// The file is fetched over HTTP and must match the uploaded clip byte for byte.
		try (InputStream in = new URL(detail.getMusic()).openStream()) {
			assertArrayEquals(clip, in.readAllBytes());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void comparisonEntryListsEveryRecordingOfASentence() throws Exception {
		// Two users record sid 4, and the list keeps upload order: Bo first, then Cy with 90.
		upload("4", saveUser("Bo"), "70");
		upload("4", saveUser("Cy"), "90");
		ArrayList<ComparisonEntity> list = (ArrayList<ComparisonEntity>) call(h -> new JTService().ComparisonEntry("4", h)).obj;
		assertEquals(2, list.size());
		assertEquals("Bo", list.get(0).getUname());
		assertEquals("90", list.get(1).getScorenum());
		assertEquals("4", list.get(1).getSid());
	}

	@Test
	public void scoreEntryAndIsMusicAnswerForThatUser() throws Exception {
		String uid = saveUser("Di");
		String id = upload("5", uid, "64");
		Message msg = call(h -> new JTService().ScoreEntry("5", uid, h));
		assertEquals(JTService.RESULT_OK_SCORENUM, msg.what);
		// The score must arrive as an Integer in obj; the text "64" would not equal the boxed 64.
		assertEquals(64, msg.obj);
		msg = call(h -> new JTService().IsMusic("5", uid, h));
		assertEquals(JTService.RESULT_OK_zan, msg.arg2);
		assertEquals(id, msg.obj);
		// For sid 6 this user has no recording. what is still RESULT_OK_SOUND, and only arg2 turns
		// to RESULT_FAIL_zan.
		msg = call(h -> new JTService().IsMusic("6", uid, h));
		assertEquals(JTService.RESULT_OK_SOUND, msg.what);
		assertEquals(JTService.RESULT_FAIL_zan, msg.arg2);
	}

	@Test
	public void lovenumCountsALike() throws Exception {
		String id = upload("8", saveUser("Ed"), "50");
		assertEquals(JTService.RESULT_OK_zan, call(h -> new JTService().Lovenum(id, h)).what);
		// Each Lovenum call counts, so two calls leave lovenum at "2".
		assertEquals(JTService.RESULT_OK_zan, call(h -> new JTService().Lovenum(id, h)).what);
		assertEquals("2", ((PersonEntity) call(h -> new JTService().MusicDetail(id, h)).obj).getLovenum());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void personEntryListsAUsersRecordingsWithTheirDate() throws Exception {
		String uid = saveUser("Fay");
		upload("9", uid, "61");
		upload("10", uid, "62");
		ArrayList<PersonEntity> list = (ArrayList<PersonEntity>) call(h -> new JTService().PersonEntry(uid, h)).obj;
		assertEquals(2, list.size());
		assertEquals("10", list.get(1).getSid());
		// date is the first ten characters of dateline, the day alone.
		assertEquals(list.get(1).getDateline().substring(0, 10), list.get(1).getDate());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void commentSetReplySetAndGet() throws Exception {
		String author = saveUser("Gus");
		String reader = saveUser("Hal");
		String mid = upload("11", author, "77");
		Message msg = call(h -> new JTService().CommentSet(mid, reader, "Nice!", h));
		assertEquals(JTService.RESULT_OK, msg.what);
		// The three comment calls are told apart by arg2: RESULT_FAIL_zan for CommentSet,
		// RESULT_OK_USER_SAVE for CommentReplySet and RESULT_OK_zan for CommentGet.
		assertEquals(JTService.RESULT_FAIL_zan, msg.arg2);
		msg = call(h -> new JTService().CommentReplySet(mid, author, reader, "Hal", "Thanks", h));
		assertEquals(JTService.RESULT_OK_USER_SAVE, msg.arg2);
		msg = call(h -> new JTService().CommentGet(mid, h));
		assertEquals(JTService.RESULT_OK_zan, msg.arg2);
		ArrayList<CommentEntity> comments = (ArrayList<CommentEntity>) msg.obj;
		assertEquals(2, comments.size());
		assertEquals("Hal", comments.get(0).getUname());
		assertEquals("Nice!", comments.get(0).getContent());
		// The reply records whom it answers (the reader's uid and name), and commentnum counts
		// both the comment and the reply.
		assertEquals(reader, comments.get(1).getPuid());
		assertEquals("Hal", comments.get(1).getPname());
		assertEquals("2", ((PersonEntity) call(h -> new JTService().MusicDetail(mid, h)).obj).getCommentnum());
	}

	@Test
	public void userSaveKnowsAnOpenidAgainAndUserInfoReadsIt() throws Exception {
		Message msg = call(h -> new JTService().UserSaveEntry("openid-ivy", "Ivy", "ivy.png", "weibo", h));
		assertEquals(JTService.RESULT_OK_USER_SAVE, msg.what);
		String uid = (String) msg.obj;
		// Saving the same openid again returns the same uid and overwrites the header. Two saves
		// bring login_num to "2".
		assertEquals(uid, call(h -> new JTService().UserSaveEntry("openid-ivy", "Ivy", "ivy2.png", "weibo", h)).obj);
		msg = call(h -> new JTService().UserInfoEntry(uid, h));
		UserEntity user = (UserEntity) msg.obj;
		assertEquals(JTService.RESULT_OK_USER, msg.what);
		assertEquals("Ivy", user.getUname());
		assertEquals("ivy2.png", user.getHeader());
		assertEquals("weibo", user.getThird_party());
		assertEquals("2", user.getLogin_num());
	}

	@Test
	public void anUnknownIdFailsWithTheServersCode() throws Exception {
		// An unknown id gives RESULT_FAIL, with the server's code 2 in arg1. LoadEntry page 9
		// fails the same way because only 3 pages exist.
		Message msg = call(h -> new JTService().DetailEntry("999", h));
		assertEquals(JTService.RESULT_FAIL, msg.what);
		assertEquals(2, msg.arg1);
		assertEquals(2, call(h -> new JTService().UserInfoEntry("999", h)).arg1);
		assertEquals(2, call(h -> new JTService().LoadEntry("9", "20", h)).arg1);
	}

	@Test
	public void aServerThatDoesNotAnswerFailsWithAnException() throws Exception {
		// The change of server lasts for this test only, because AppTest.startServer sets the
		// property again before the next one.
		pointAtDeadServer();
		Message msg = call(h -> new JTService().LoadEntryYMD(h));
		assertEquals(JTService.RESULT_FAIL, msg.what);
		// A refused connection is reported as RESULT_FAIL with RESULT_EXCEPTION in arg1, not as a
		// server code.
		assertEquals(JTService.RESULT_EXCEPTION, msg.arg1);
	}
}
