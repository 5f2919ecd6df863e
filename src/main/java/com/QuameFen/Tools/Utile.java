package com.QuameFen.Tools;

/**
 * Shared constants. The API entry values are plain strings, so changing one changes it for every
 * caller.
 */
public class Utile {
	
	public static final String SHARED_NAME = "YiYu";
	public static final String SHARED_NAME1 = "YiYu1";
	public static final String SHARED_FIRST_START ="FirstStart";
	
	
	//文件存储根目录
	public static String FILE_PATH_ROOT="";
	//音频文件存储根目录
	public static String FILE_PATH_CACHE="YiYu";
	
	//一日一句
	public static final String API_ENTRY_YMD = "sentence_year_month_day";
	public static final String API_ENTRY_SCORENUM = "get_scorenum";
	public static final String API_ENTRY_COMPARISON = "get_music_sentence";
	//个人中心
	public static final String API_ENTRY_PERSON = "get_music_person";
	//用户信息
	public static final String API_ENTRY_USER_INFO = "user_info";
	//用户信息保存
	public static final String API_ENTRY_USER_SAVE = "user_save";
	//点赞
	public static final String API_ENTRY_ZAN = "love_num";
	//浏览
	public static final String API_ENTRY_BROWSE = "browse_num";
	//判断音乐文件是否存在
	public static final String API_ENTRY_IS_MUSIC = "verify_is_music";
	//上传音乐
	public static final String API_ENTRY_MUSIC = "music_insert";
	//作品比赛列表
	public static final String API_ENTRY_LIST = "sentence_info";
	//作品比赛列表详情
	public static final String API_ENTRY_DETAIL = "sentence_detail";
	public static final String API_ENTRY_MUSIC_DETAIL = "get_music_detail";
	//乐谱评论内容
	public static final String API_ENTRY_MUSIC_COMMENT_GET = "music_comment_get";
	//设置对乐谱的评论
	public static final String API_ENTRY_MUSIC_COMMENT_SET = "music_comment_set";
	//乐谱评论回复设置
	public static final String API_ENTRY_MUSIC_COMMENT_REPLY_SET = "comment_reply_set";
	//乐谱评论回复列表
	public static final String API_ENTRY_MUSIC_COMMENT_REPLY_GET = "comment_reply_get";

	
}
