/*
 * Process-wide mutable state shared by all screens through public static fields: storage paths,
 * key names, the shared Gson, and the current user, organisation and UI flags. Nothing here is
 * synchronised or persisted, so values last only as long as the process and are read and written
 * directly by other classes. gson stays null until UpApplication.onCreate assigns it.
 */
package com.norrorio.qingup.tools;

import android.os.Environment;

import com.norrorio.qingup.bean.AppInFo;
import com.norrorio.qingup.bean.LeagueInfo;
import com.norrorio.qingup.bean.Organization;
import com.norrorio.qingup.bean.User;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class PublicValueTool { 
	public static final String DIR_PRJ_NAME = "QingUps"; 
	/** SD卡存放目录 */ 
	public static final String SAVE_DIR = 
			Environment.getExternalStorageDirectory() + File.separator + DIR_PRJ_NAME; 
	/**
	 * Every path below hangs off SAVE_DIR. SAVE_DIR is computed once, when the class loads, from
	 * the external storage directory reported at that moment.
	 */
	public  static final String SD_CARD_SOUND_DIR = SAVE_DIR+File.separator+"sound"; 
	public static final String SD_CARD_SOUND_FILE = SD_CARD_SOUND_DIR+File.separator+"downloadSound_.amr"; 
	/** 拍照压缩图片后临时存放目录 */ 
	public static final String SD_CARD_PIC_DIR = SAVE_DIR+File.separator+"photo"; 
	public static final String SHARE_FILENAME = "UserInfo";
	/** 拍照压缩图片后临时的图片名 */
	public static final String SD_CARD_PIC_NAME = "image_.jpg"; 
	/**Gson*/
	public static Gson gson;
	/**当前选择标签id**/
	public static int CURRENT_TAB;
	 public static final String USERNAME = "username";
	 public static final String PWD = "pwd";
	 public static final String ACCID = "acctid";
	 public static final String TOKEN = "token";
	 public static final String ISAUTOLOGIN = "autologin";
	 /**记录是否自动登录***/
	 public static String ACCIDATY;
	 /**记录身份**/
	 public static int NOW_ORG;
	 /**选择记录身份 **/
	 public static String ID_CURRENT_ORG;
	 /**创建人记录**/
	 public static String ISCRATEATY="-1";
	 /**判断是否有组织**/
	 public static Boolean ISORGID;
	 /**记录领队** */
	 public static LeagueInfo LEAGUEINFO = null;
	 /**页面数据量 */
	 public static int lIST_PAGE = 10;
	 /**是否从搜索回来*/
	 public static boolean isSearch = false;
	 /**是否从跳转**/
	 public static boolean mIsJump = false;
	 /**搜索框数据**/
	 public static String SearchVaule = "";
	 /**存储当前登录用户**/
	 public static User LOGIN_USER;
	 /**应用信息**/
	 public static AppInFo mAppInfo=null;
	 /**有记录得组织**/
	 public static List<Organization> mListOrgs;
	 /**头像是否刷新**/
	public static Boolean HeadIsCHang = false; 
	/**是否已登录**/
	public static Boolean isLogin = false;
}
