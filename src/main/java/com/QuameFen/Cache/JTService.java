/*
 * Runs each server request of the app as a background call. A method builds form fields, with an
 * "api" field that selects the endpoint, then starts a new Thread that sends them through the
 * shared JTPost and turns the JSON reply into entity objects or plain values. Every reply takes
 * one of two branches on its top-level integer "s": 0 takes the success branch and any other value
 * the failure branch. The caller only ever gets one Message sent to the Handler it passed in: the
 * code in what, a status or RESULT_EXCEPTION in arg1, a payload or error text in obj, and
 * sometimes a fixed value in arg2. Methods return at once and share only jtPost and the URL
 * prefix, so calls can overlap and their replies arrive in whatever order the threads finish.
 */
package com.QuameFen.Cache;

import android.os.Handler;
import android.os.Message;

import com.QuameFen.Entity.CommentEntity;
import com.QuameFen.Entity.ComparisonEntity;
import com.QuameFen.Entity.EntryEntity;
import com.QuameFen.Entity.PersonEntity;
import com.QuameFen.Entity.UserEntity;
import com.QuameFen.Tools.Utile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No method returns a result; everything goes to a Handler, so callers must read the Message
 * fields each method sets as described below.
 */
public class JTService {
	
	/**
	 * Created once in the constructor and used by every thread this instance starts, so
	 * overlapping calls reach the same JTPost object at the same time.
	 */
	private JTPost jtPost;
	/**
	 * Prefix joined to each "music" value read in ComparisonEntry, PersonEntry and MusicDetail.
	 * For an item whose music is "a.mp3" the stored value becomes JTPost.getApi() + "music/a.mp3".
	 * The prefix is computed once per instance, when the field initializer runs.
	 */
	private String music=JTPost.getApi()+"music/";
	private String image=JTPost.getApi()+"images";
	
	/**
	 * Each instance builds its own JTPost, so separate JTService objects never share one.
	 */
	public JTService() {
		this.jtPost = new JTPost();
	}
	
	/**
	 * Codes placed in Message.what. The same values, RESULT_OK and RESULT_FAIL in particular, come
	 * back from many different requests, so a handler serving several requests cannot tell them
	 * apart by what alone.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAIL = 1;
	/**
	 * Never used as what. Every catch block puts it in arg1, beside a failure code in what and the
	 * exception text in obj.
	 */
	public static final int RESULT_EXCEPTION = -1;
	public static final int RESULT_OK_zan=2;
	public static final int RESULT_FAIL_zan=3;
	public static final int RESULT_OK_USER_SAVE=4;
	public static final int RESULT_FAIL_USER_SAVE=5;
	public static final int RESULT_OK_USER=6;
	public static final int RESULT_OK_UP=7;
	public static final int RESULT_OK_SOUND=8;
	public static final int RESULT_OK_SCORENUM=11;
	//首页list
	public void LoadEntry(String pageIndex,String displayNumber,final Handler handler)
	{
		// Requests one page of entries; pageIndex and displayNumber are passed on as strings and
		// not checked here. On success obj is an ArrayList<EntryEntity> in the order of the "data"
		// array, and it can be empty. On a nonzero s, arg1 holds that s and obj stays null.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_LIST));
		nameValuePairs.add(new BasicNameValuePair("pageIndex", pageIndex));
		nameValuePairs.add(new BasicNameValuePair("displayNumber", displayNumber));
		// The blocking Post call and the parsing run on this new thread, never on the caller's.
		// The method returns before any reply exists, and the Handler later gets the single
		// Message.
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					ArrayList<EntryEntity> entryEntities = new ArrayList<EntryEntity>();
					JSONObject jsonObject = jtPost.Post(nameValuePairs);
					// A missing key or a non-integer s throws JSONException and lands in the catch
					// with arg1 set to RESULT_EXCEPTION, so a malformed reply is reported the same
					// way as an I/O failure.
					if (jsonObject.getInt("s")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");						
						for (int i = 0; i < jsonArray.length(); i++) {					
							JSONObject item = jsonArray.getJSONObject(i);
							EntryEntity entryEntity = new EntryEntity();
							entryEntity.setSid(item.getString("sid"));
							entryEntity.setPicture(item.getString("picture"));
							entryEntity.setContent(item.getString("content"));
							entryEntity.setNote(item.getString("note"));
							entryEntity.setBrowsenum(item.getString("browsenum"));
							entryEntity.setTranslation(item.getString("translation"));
							entryEntity.setTts(item.getString("tts"));
							entryEntity.setDateline(item.getString("dateline"));
							// The top-level s and total are copied into every entity, so a handler
							// can read the total from any item. When the data array is empty, no
							// entity carries it.
							entryEntity.setS(jsonObject.getInt("s"));
							entryEntity.setTotal(jsonObject.getInt("total"));
							entryEntities.add(entryEntity);
						}
						message.what = RESULT_OK;
						message.obj=entryEntities;
					} else {
						message.what = RESULT_FAIL;
						message.arg1 = jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				// Reached on every path, so each call sends exactly one Message, even after an
				// exception.
				handler.sendMessage(message);
			}
		}).start();
	}
	//日历
	public void LoadEntryYMD(final Handler handler)
	{
		// Here data is a JSON array of arrays. Each inner array becomes one
		// ArrayList<EntryEntity>, so obj is a list of lists: for example, data [[a,b],[c]] gives
		// two inner lists of sizes 2 and 1, in server order. Unlike LoadEntry, total is not read.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_YMD));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						ArrayList<ArrayList<EntryEntity>> entryEntities = new ArrayList<ArrayList<EntryEntity>>();						
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int m = 0; m < jsonArray.length(); m++) {
							ArrayList<EntryEntity> dayEntities = new ArrayList<EntryEntity>();							
							JSONArray dayArray=jsonArray.getJSONArray(m);
							for(int n=0;n<dayArray.length();n++){
								JSONObject item = dayArray.getJSONObject(n);
								EntryEntity entryEntity = new EntryEntity();
								entryEntity.setSid(item.getString("sid"));
								entryEntity.setPicture(item.getString("picture"));
								entryEntity.setContent(item.getString("content"));
								entryEntity.setNote(item.getString("note"));
								entryEntity.setBrowsenum(item.getString("browsenum"));
								entryEntity.setTranslation(item.getString("translation"));
								entryEntity.setTts(item.getString("tts"));
								entryEntity.setDateline(item.getString("dateline"));
								entryEntity.setS(jsonObject.getInt("s"));
								dayEntities.add(entryEntity);
							}
							entryEntities.add(dayEntities);
						}
						message.what = RESULT_OK;
						message.obj=entryEntities;
					} else {
						message.what = RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
						// On a nonzero s, arg1 holds s and obj the "e" text. If "e" is absent,
						// getString throws, and the catch overwrites arg1 with RESULT_EXCEPTION
						// and obj with the exception text.
						message.obj=jsonObject.getString("e");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//比较list
	public void ComparisonEntry(String sid,final Handler handler)
	{
		// Lists the ComparisonEntity items for one sid. Each music value gets the prefix from the
		// music field, while header is stored exactly as the server sends it.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_COMPARISON));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					ArrayList<ComparisonEntity> comparisonEntities = new ArrayList<ComparisonEntity>();
					JSONObject jsonObject = jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							ComparisonEntity comparisonEntity = new ComparisonEntity();
							comparisonEntity.setId(item.getString("id"));
							comparisonEntity.setSid(item.getString("sid"));
							comparisonEntity.setUid(item.getString("uid"));
							comparisonEntity.setMusic(music+item.getString("music"));
							comparisonEntity.setLovenum(item.getString("lovenum"));
							comparisonEntity.setScorenum(item.getString("scorenum"));
							comparisonEntity.setCommentnum(item.getString("commentnum"));
							comparisonEntity.setDateline(item.getString("dateline"));
							comparisonEntity.setHeader(item.getString("header"));
							comparisonEntity.setUname(item.getString("uname"));
							comparisonEntity.setS(jsonObject.getInt("s"));
							comparisonEntities.add(comparisonEntity);
						}
						message.what = RESULT_OK;
						message.obj=comparisonEntities;
					} else {
						message.what = RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//点赞
	public void Lovenum(String mid,final Handler handler){
		// Posts mid to the API_ENTRY_ZAN endpoint. Replies use their own pair of codes,
		// RESULT_OK_zan (2) and RESULT_FAIL_zan (3), rather than RESULT_OK/RESULT_FAIL, and obj is
		// set only when an exception occurs.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_ZAN));
		nameValuePairs.add(new BasicNameValuePair("mid", mid));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					JSONObject jsonObject = jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						message.what = RESULT_OK_zan;
					} else{
						message.what = RESULT_FAIL_zan;
					}
					// Set on both branches, so arg1 holds 0 beside RESULT_OK_zan and the nonzero
					// code beside RESULT_FAIL_zan.
					message.arg1=jsonObject.getInt("s");
				} catch (IOException e) {
					message.what = RESULT_FAIL_zan;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL_zan;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//阅读量
	public void Browsenum(String sid,final Handler handler){
		// Posts sid and reports only an outcome: RESULT_OK or RESULT_FAIL in what, the status in
		// arg1, and obj null unless an exception occurred. It shares RESULT_OK with other methods,
		// so a handler that also gets LoadEntry replies cannot separate the two by what alone.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_BROWSE));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					JSONObject jsonObject= jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						message.what = RESULT_OK;
					} else{
						message.what = RESULT_FAIL;
					}
					message.arg1=jsonObject.getInt("s");
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//详情
	public void DetailEntry(String sid,final Handler handler) {
		// Fetches one entry by sid and reads only the first element of data; any further elements
		// are ignored. An empty array makes getJSONObject(0) throw, and that is reported through
		// the JSONException branch.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_DETAIL));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					EntryEntity entryEntity = new EntryEntity();
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						JSONObject item=jsonArray.getJSONObject(0);
						entryEntity.setSid(item.getString("sid"));
						entryEntity.setPicture(item.getString("picture"));
						entryEntity.setContent(item.getString("content"));
						entryEntity.setNote(item.getString("note"));
						entryEntity.setBrowsenum(item.getString("browsenum"));
						entryEntity.setTts(item.getString("tts"));
						entryEntity.setTranslation(item.getString("translation"));
						entryEntity.setDateline(item.getString("dateline"));
						entryEntity.setS(jsonObject.getInt("s"));					
						message.what = RESULT_OK;
						message.obj=entryEntity;
						// On success arg2 is 5; the failure paths leave arg2 at the Message
						// default of 0.
						message.arg2=5;
					} else {
						message.what = RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//上传
	public void UploadEntry(String sid,String uid,String scorenum,final File file,final Handler handler) {
		// Sends sid, uid and scorenum together with the file through the two-argument Post. On
		// success what is RESULT_OK_UP and arg1 and obj keep their defaults. A nonzero s gives
		// RESULT_FAIL without putting the status in arg1.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_MUSIC));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("scorenum", scorenum));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					JSONObject jsonObject= jtPost.Post(nameValuePairs,file);
					if (jsonObject.getInt("s")==0) {
						message.what=RESULT_OK_UP;
					} else {
						message.what = RESULT_FAIL;
						
					}
				} catch (Exception e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//打分
	public void ScoreEntry(String sid,String uid,final Handler handler){
		// Asks for the score for sid and uid. The type of obj depends on the path, so a handler
		// should check what before casting obj. Success gives an Integer score with what
		// RESULT_OK_SCORENUM (11). A nonzero status gives the Integer 0, and an exception gives a
		// String with the exception text.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_SCORENUM));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					JSONObject jsonObject = jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						message.what=RESULT_OK_SCORENUM;
						// The score is read from the top level of the reply, not from a data
						// object.
						message.obj=jsonObject.getInt("scorenum");
					}else {
						message.what = RESULT_FAIL;
						// Autoboxed to Integer 0. arg1 stays 0 here, so this failure carries no
						// server status.
						message.obj=0;
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//个人中心
	public void PersonEntry(String uid,final Handler handler) {
		// Lists one user's items as PersonEntity objects. It reads the same fields as
		// ComparisonEntry plus "date", which every item must have or the whole reply fails through
		// the JSONException branch.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_PERSON));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					ArrayList<PersonEntity> personEntitys = new ArrayList<PersonEntity>();
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							PersonEntity personEntity = new PersonEntity();
							personEntity.setId(item.getString("id"));
							personEntity.setUid(item.getString("uid"));
							personEntity.setSid(item.getString("sid"));
							personEntity.setMusic(music+item.getString("music"));
							personEntity.setLovenum(item.getString("lovenum"));
							personEntity.setScorenum(item.getString("scorenum"));
							personEntity.setCommentnum(item.getString("commentnum"));
							personEntity.setDateline(item.getString("dateline"));
							personEntity.setDate(item.getString("date"));
							personEntity.setHeader(item.getString("header"));
							personEntity.setUname(item.getString("uname"));
							personEntity.setS(jsonObject.getInt("s"));
							personEntitys.add(personEntity);
						}
						message.what = RESULT_OK;
						message.obj=personEntitys;
					} else {
						message.what = RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//打分试听
	public void MusicDetail(String id,final Handler handler){		
		// Reads a single item by id, and here data is a JSON object, not an array. The entity gets
		// the same fields as in PersonEntry except date, which stays unset. Success uses
		// RESULT_OK_SOUND with arg2 set to 1.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_MUSIC_DETAIL));
		nameValuePairs.add(new BasicNameValuePair("id", id));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					JSONObject jsonObject = jtPost.Post(nameValuePairs);
					if (jsonObject.getInt("s")==0) {
						JSONObject item = jsonObject.getJSONObject("data");
						PersonEntity personEntity = new PersonEntity();
						personEntity.setId(item.getString("id"));
						personEntity.setUid(item.getString("uid"));
						personEntity.setSid(item.getString("sid"));
						personEntity.setMusic(music+item.getString("music"));
						personEntity.setLovenum(item.getString("lovenum"));
						personEntity.setScorenum(item.getString("scorenum"));
						personEntity.setCommentnum(item.getString("commentnum"));
						personEntity.setDateline(item.getString("dateline"));
						personEntity.setHeader(item.getString("header"));
						personEntity.setUname(item.getString("uname"));
						personEntity.setS(jsonObject.getInt("s"));
						message.what = RESULT_OK_SOUND;
						message.obj=personEntity;
						message.arg2=1;
					} else {
						message.what = RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//评论
	public void CommentSet(String mid,String uid,String content,final Handler handler){
		// Posts a new comment built from mid, uid and content, and returns no payload. On success
		// what is RESULT_OK and arg2 holds the value of RESULT_FAIL_zan (3). On a nonzero status
		// arg1 holds that status and arg2 stays 0.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_MUSIC_COMMENT_SET));
		nameValuePairs.add(new BasicNameValuePair("mid", mid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if(jsonObject.getInt("s")==0){
						message.what=RESULT_OK;
						message.arg2=RESULT_FAIL_zan;
					}else{
						message.what=RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//评论列表
	public void CommentGet(String mid,final Handler handler){
		// Lists the comments for mid. Success sends RESULT_OK, the ArrayList<CommentEntity> in obj
		// and RESULT_OK_zan in arg2. A nonzero status sends RESULT_FAIL with RESULT_FAIL_zan in
		// arg2 and leaves arg1 at 0. The exception paths set arg1 to -1 and leave arg2 at 0.
		final ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_MUSIC_COMMENT_GET));
		nameValuePairs.add(new BasicNameValuePair("mid", mid));
		new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				try {
					ArrayList<CommentEntity> commentEntitys= new ArrayList<CommentEntity>();
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if(jsonObject.getInt("s")==0){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject item=jsonArray.getJSONObject(i);
							CommentEntity commentEntity=new CommentEntity();
							commentEntity.setId(item.getString("id"));
							commentEntity.setMid(item.getString("mid"));
							commentEntity.setUid(item.getString("uid"));
							commentEntity.setContent(item.getString("content"));
							// puid and pname must be present in every item; a single comment
							// without them makes getString throw and discards the whole list.
							commentEntity.setPuid(item.getString("puid"));
							commentEntity.setPname(item.getString("pname"));
							commentEntity.setDateline(item.getString("dateline"));
							commentEntity.setUname(item.getString("uname"));
							commentEntity.setHeader(item.getString("header"));
							commentEntity.setS(jsonObject.getInt("s"));
							commentEntitys.add(commentEntity);
						}
						message.what = RESULT_OK;
						message.obj=commentEntitys;
						message.arg2=RESULT_OK_zan;
					}else {
						message.what=RESULT_FAIL;
						message.arg2=RESULT_FAIL_zan;
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//回复评论
	public void CommentReplySet(String mid,String uid,String puid,String pname,String content,final Handler handler){
		// Posts a reply that carries the target's puid and pname along with mid, uid and content.
		// Success is RESULT_OK with RESULT_OK_USER_SAVE (4) in arg2; no payload is returned.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_MUSIC_COMMENT_REPLY_SET));
		nameValuePairs.add(new BasicNameValuePair("mid", mid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("puid", puid));
		nameValuePairs.add(new BasicNameValuePair("pname", pname));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if(jsonObject.getInt("s")==0){
						message.what=RESULT_OK;
						message.arg2=RESULT_OK_USER_SAVE;
					}else{
						message.what=RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//用户登录
	public void UserInfoEntry(String uid,final Handler handler) {
		// Loads one user by uid. data is an object mapped into a UserEntity and sent with
		// RESULT_OK_USER (6). All eight string fields must exist, login_num and dateline included,
		// or the reply fails through the JSONException branch.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_USER_INFO));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					UserEntity userEntity=new UserEntity();
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if(jsonObject.getInt("s")==0){
						JSONObject item=jsonObject.getJSONObject("data");
						userEntity.setUid(item.getString("uid"));
						userEntity.setUname(item.getString("uname"));
						userEntity.setSex(item.getString("sex"));
						userEntity.setHeader(item.getString("header"));
						userEntity.setOpenid(item.getString("openid"));
						userEntity.setThird_party(item.getString("third_party"));
						userEntity.setLogin_num(item.getString("login_num"));
						userEntity.setDateline(item.getString("dateline"));
						userEntity.setS(jsonObject.getInt("s"));
						message.what=RESULT_OK_USER;
						message.obj=userEntity;
					}else {
						message.what=RESULT_FAIL;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//用户登录存储数据库
	public void UserSaveEntry(String openid,String uname,String header,String third_party,final Handler handler){
		// Sends openid, uname, header and third_party. On success the server's integer uid is
		// turned into a String in obj, so 42 becomes "42".
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_USER_SAVE));
		nameValuePairs.add(new BasicNameValuePair("openid", openid));
		nameValuePairs.add(new BasicNameValuePair("uname", uname));
		nameValuePairs.add(new BasicNameValuePair("header", header));
		nameValuePairs.add(new BasicNameValuePair("third_party", third_party));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if(jsonObject.getInt("s")==0){
						message.what=RESULT_OK_USER_SAVE;
						message.obj=jsonObject.getInt("uid")+"";
					}else {
						// Only a nonzero status gives RESULT_FAIL_USER_SAVE. Exceptions send the
						// general RESULT_FAIL, so a handler waiting for this reply has to accept
						// both codes.
						message.what=RESULT_FAIL_USER_SAVE;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	//试听
	public void IsMusic(String sid,String uid,final Handler handler){
		// Checks sid and uid. what is RESULT_OK_SOUND whether the status is zero or not, and the
		// outcome is carried in arg2. RESULT_OK_zan comes with the returned id as a String in obj;
		// RESULT_FAIL_zan comes with the status in arg1. Only an exception changes what, to
		// RESULT_FAIL.
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("api", Utile.API_ENTRY_IS_MUSIC));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		new Thread(new Runnable() {
			public void run() {
				Message message=new Message();
				try {
					JSONObject jsonObject=jtPost.Post(nameValuePairs);
					if(jsonObject.getInt("s")==0){
						message.what=RESULT_OK_SOUND;
						message.obj=jsonObject.getInt("id")+"";
						message.arg2=RESULT_OK_zan;
					}else{
						message.what=RESULT_OK_SOUND;
						message.arg2=RESULT_FAIL_zan;
						message.arg1=jsonObject.getInt("s");
					}
				} catch (IOException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				} catch (JSONException e) {
					message.what = RESULT_FAIL;
					message.arg1=RESULT_EXCEPTION;
					message.obj=e.toString();
				}
				handler.sendMessage(message);
			}
		}).start();
	}
}
