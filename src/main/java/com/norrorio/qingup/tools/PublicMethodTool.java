package com.norrorio.qingup.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingups.R;

/**
 * 公共方法：请求参数、设备信息、校验、日期与文件等静态工具。
 */
public class PublicMethodTool {

	/** 组装请求参数：查询参数 p = {h, b}，h 带上本地保存的 token */
	public static RequestParams newParams(Context context, String transId,
			String interfaceId, String body) {
		RequestParams params = new RequestParams(InterfaceTools.CHARSET);
		params.addQueryStringParameter("p", InterfaceTools.addHB(InterfaceTools
				.getH(transId, interfaceId, SharepreferenceUserInfo.getValue(
						context, PublicValueTool.SHARE_FILENAME,
						PublicValueTool.TOKEN)), body));
		return params;
	}

	/** 0：流水号前缀 yyyyMMddHHmmss；其他：请求时间 yyyy-MM-dd HH:mm:ss */
	public static String getData(int type) {
		String pattern = type == 0 ? "yyyyMMddHHmmss" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 不读取 SIM 卡信息，返回空串 */
	public static String getIMSI(Context context) {
		return "";
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModle() {
		return Build.MODEL;
	}

	/** 设备标识：ANDROID_ID */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/** 手机号：1 开头的 11 位数字，第二位 3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/** 密码强度：字母、数字、其他字符三类中含几类减一（0 弱，1 中，2 强） */
	public static int CheckSecurity(String pwd) {
		int kinds = 0;
		if (pwd.matches(".*[a-zA-Z].*"))
			kinds++;
		if (pwd.matches(".*\\d.*"))
			kinds++;
		if (pwd.matches(".*[^a-zA-Z\\d].*"))
			kinds++;
		return Math.max(kinds - 1, 0);
	}

	/** 是否全为数字 */
	public static boolean isNumeric1(String str) {
		return str.matches("\\d+");
	}

	/** 数字文本加上 num，非数字按 0 计 */
	public static String stringAddIn(String str, int num) {
		int value;
		try {
			value = Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			value = 0;
		}
		return String.valueOf(value + num);
	}

	/** 放大图片，宽度铺满屏幕 */
	public static Bitmap picLarger(Bitmap bitmap) {
		int width = com.norrorio.qingup.activity.login.BaseActivity.sWIDTH;
		if (bitmap.getWidth() <= 0 || width <= 0) {
			return bitmap;
		}
		float scale = (float) width / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/** 把二维码图片写到 SD 卡根目录下的 path（与 FileUtils 相同的相对路径） */
	public static void DrawToFile(Context context, String path) {
		File file = new File(new FileUtils().getSDPATH() + path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ewm);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getCurrYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 与 DatePicker 一致，从 0 开始 */
	public static int getCurrMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrDayofMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 退出登录：清除登录信息，登录页不再自动登录 */
	public static void cleanUserInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PublicValueTool.SHARE_FILENAME, Context.MODE_PRIVATE).edit();
		editor.clear().commit();
		PublicValueTool.ACCIDATY = null;
		PublicValueTool.isLogin = false;
		PublicValueTool.ID_CURRENT_ORG = "";
		PublicValueTool.ISORGID = false;
	}

	/** 首次运行：上报设备信息，保存服务端发放的设备 token */
	public static void inittApp(final Context context) {
		new InterfaceTools().send(newParams(context, "Ini001", "54L0100",
				InterfaceTools.getB(context)), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject obj = new JSONObject(response.result);
					// 登录若已先取得 token，则不覆盖
					if (obj.getBoolean("success") && SharepreferenceUserInfo.getValue(
							context, PublicValueTool.SHARE_FILENAME, PublicValueTool.TOKEN).equals("")) {
						SharepreferenceUserInfo.putValue(context,
								PublicValueTool.SHARE_FILENAME,
								PublicValueTool.TOKEN, obj.getString("token"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
