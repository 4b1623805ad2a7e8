/*
 * Holds shared constants: marker strings used across the app, playback mode and action names, and
 * the full URLs of the server endpoints. Every endpoint URL is built once, when the class is first
 * loaded, by appending a path to CommonApi. The goldencastle.api system property must therefore be
 * set before any code first touches Consts; setting it later changes nothing. The request-result
 * markers are what callers hand to CommonUtils.requestBackLogShow, as GetCodeCommonRequest does
 * with RESULTTIMEOUT when a code request fails.
 */
package com.lorrilio.castle.goldencastle.utils;

import android.content.Context;

public class Consts {

	// member 登录注册相关接口

	public static final String product_number= "GDB001";

	public static final String remeberUser = "RemeberUser";

	public static final String remeberPassword = "RemeberPassword";

	public static final String isLoginInto = "isLoginInto";

	public static final String ISHAVEVOIDE = "isHaveVoice";
	public static final String hasagree = "hasagree";

	public static final String FORBIDDEN = "requestResultForbidden";

	/**
	 * The base ends in "/", so each endpoint below appends only its path, e.g. CommonApi + "login"
	 * ends in "/GdbPartyApi/login". The system property goldencastle.api replaces it, e.g. with a
	 * local server's http://127.0.0.1:<port>/GdbPartyApi/.
	 */
	private static final String CommonApi = System.getProperty("goldencastle.api", "https://api.service.example/GdbPartyApi/");

	public static final String musicplayservice = "musicplayservice";
	public static final String ServiceMediaItem = "ServiceMediaItem";

	/*版本号*/
	public static final String VERSION(Context context) {
		// Builds the version label from the installed version name: "V", then the name from
		// APKVersionCodeUtils.getVerName, then a fixed suffix. A version name of 1.2 gives V1.2
		// followed by that suffix. It is a method, unlike the other members, because it needs a
		// Context.
		return "V"+APKVersionCodeUtils.getVerName(context)+".20220826";
	}
	public static final String UPLOADTHUMB = CommonApi+"thumbs";//点赞接口
	public static final String UPLOADISLOOP = CommonApi+"loop";//循环接口
	public static   final String ACCOUNTISOUT ="Account_is_already_logged_in_on_other_machines";//账号已经在其他机器登入

	/**
	 * There are three separate code endpoints, for registration, login and password change.
	 * GetCodeCommonRequest takes whichever one it is given as geturl and sends the phone number as
	 * mobile.
	 */
	public static final String GET_CODE_REGIST = CommonApi+"getAuthCode";//注册的验证码

	public static final String GET_CODE_LOGIN = CommonApi+"getLoginAuthCode";//登录的验证码

	public static String GET_CODE_PWDCHANGE = CommonApi+"getChangePwdCode";//更改密码的验证码

	public static final String REGIST = CommonApi+ "register";//注册接口
	public static final String LOGIN = CommonApi+"login";//登录接口
	/**
	 * CHANGE_PWD and CHANGEPWD are two distinct endpoints, changePwdTwo and changePwd, despite
	 * their near-identical names, so pick by the path, not the name.
	 */
	public static final String CHANGE_PWD = CommonApi+ "changePwdTwo";//修改密码接口
	public static final String CHANGEPWD = CommonApi+"changePwd";  //修改密码接口
	public static final String GET_BANNER = CommonApi+ "getBanner";//获取Banner

	public static final String UPLOAD_IMAGE_PATH = CommonApi +"upload";
	/**
	 * UploadBrowseList posts item_id and an empty medialog_playtime to this URL.
	 */
	public static final String UPLOAD_HISTORY = CommonApi +"history";//上传浏览历史
	public static final String UPLOAD_COLLECTION = CommonApi +"collection";//上传收藏

	public static final String EDIT_USERINFO = CommonApi +"buildGdbChildinfo";
	public static final String GET_USERINFO = CommonApi +"getGdbChildinfo";

	public static String MEMBERLIMIT = CommonApi +"memberLimit";//获取会员信息
	public static String GET_MEDIA_TEXTBOOK = CommonApi +"getMediaTextbook";//获取教材

	public static String GET_DELETE_BROWSE_MUSIC = CommonApi +"delHistory";//删除访问记录
	public static final String GET_BOOKDETAIL = CommonApi +"getTextbookUnit";//获取教材单元
	public static final String GET_MEDIA_ITEM = CommonApi +"getMediaUnit";//获取媒体单元
	public static final String GET_BROWSE_MUSIC =CommonApi +"getHistory";//获取浏览历史
	public static final String GET_COLLECTION_MUSIC =CommonApi +"getCollection";//获取收藏列表
	public static  final String CANCLEALLCOLLECTION =CommonApi +"delCollection";//删除收藏的音乐
	public static final String GET_EDITION =CommonApi +"getEdition";//请求教材版本编号

	// 播放模式
	public final static  String playmode_order = "playing.music.mode.order";
	public final static  String playmode_orderOne = "playing.music.mode.orderOne";
	public final static String playmode_random = "playing.music.mode.random";
	// 播放暂停
	public static final String ACTION_MUSIC_PAUSE = "ACTION_MUSIC_PAUSE";
	// 开始播放
	public static final String ACTION_MUSIC_PLAY = "ACTION_MUSIC_PLAY";
	// 进度改变
	public static final String ACTION_TIME_CHANGE = "ACTION_TIME_CHANGE";
	// 播放完成
	public static final String ACTION_TIME_FINISH = "ACTION_TIME_FINISH";
	// 准备完成
	public static final String ACTION_MUSIC_PREPARE = "ACTION_MUSIC_PREPARE";

	/**
	 * Each ACTION_ and NOTIFICATION_ value equals its own constant name, so each one is unique
	 * within this class.
	 */
	public static final String ACTION_MUSIC_NEXT = "ACTION_MUSIC_NEXT";

	public static final String NOTIFICATION_MUSIC_DELETE = "NOTIFICATION_MUSIC_DELETE";
	public static final String NOTIFICATION_MUSIC_NEXT = "NOTIFICATION_MUSIC_NEXT";
	public static final String NOTIFICATION_MUSIC_PRE = "NOTIFICATION_MUSIC_PRE";
	public static final String NOTIFICATION_MUSIC_EXIT = "NOTIFICATION_MUSIC_EXIT";
	public static final String NOTIFICATION_MUSIC_PLAYORPAUSE = "NOTIFICATION_MUSIC_PLAYORPAUSE";


	public static final String ACTION_UPDATE_MUSIC_PROGRESS
			= "ACTION_UPDATE_MUSIC_PROGRESS";

	public static final String LANGUAGE_CHANGE = "UpdataLanguageStyle";

    public static final String RESULTSUCCESS = "requestResultSuccess";

	/**
	 * GetCodeCommonRequest passes this on a transport failure, while on a server error it passes
	 * the server's own message instead.
	 */
	public static final String RESULTTIMEOUT = "requestResultTimeOut";

	public static final String RESULTERROR = "requestResultError";

	public static final String app_user_photoUrl = "app_user_photoUrl";

	public static final String MediaBookInfo = "MediaBookInfo";

	public static final String MachineId ="MachineId";

	public static final String LoginTyple ="LoginTyple";

	public static final String token="UserToken";

	public static final String member_id="Usermember_id";
}
