/*
 * Static helpers that build the JSON request envelope for the app's single POST endpoint and send
 * it. getH produces the header part (ids, serial, date, MD5 verify code, token, file type), and
 * getB produces the device-info body part. addHB wraps those two already-serialised strings into
 * one object under the keys h and b. All three serialise with the shared PublicValueTool.gson, so
 * UpApplication.onCreate must have run first. send posts xUtils RequestParams to INTERFACE_IP, and
 * convertIconToString turns a bitmap into Base64 text for a payload.
 */
package com.norrorio.qingup.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class InterfaceTools extends BaseActivity {
	public final static String INTERFACE_IP = "http://app.youth-portal.example:10000/preHandle";
	// 免登录查看活动的地址前缀，后接 SAT_ID
	public final static String TOACTICITY="http://ty.youth-portal.example/noLoginGetNormalSat?SAT_ID=";
	public final static String PARTNERID = "100001";// 账户id 常量
	public final static String TRANSSERIALNUM = "12345678";// 交易流水号后缀
	public final static String CHARSET = "UTF-8";
	/**
	 * Both values are 60000 ms, and send applies them as its connect and read limits, so each
	 * limit is one minute.
	 */
	public final int TIMEOUT = 1000 * 60;
	public final int SO_TIMEOUT = 1000 * 60;

	public static String getH(String transId,
			String interfaceId, String token) {

		// transSerial and reqDate are read once and used both in the hashed string and in the
		// header fields, so the values that go into the hash are exactly the ones the header
		// carries.
		String transSerial = PublicMethodTool.getData(0) + TRANSSERIALNUM;
		String reqDate = PublicMethodTool.getData(1);
		
		//用于h 组装
		Map<String, String> headerMap = new HashMap<String, String>();
		// The field order of this string is fixed here. The HashMap order of the JSON header does
		// not matter, because the hash is computed from this string and not from the map.
		String verifyCode = "partnerID=" + PARTNERID + "&interfaceID="
				+ interfaceId + "&transID=" + transId + "&transSerial="
				+ transSerial + "&reqDate=" + reqDate + "&password=YOUR_PASSWORD";
		headerMap.put("token", token);
		
		try {
			verifyCode = MD5Uitl.md5(verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		headerMap.put("reqDate", reqDate);
		headerMap.put("verifyCode", verifyCode);
		headerMap.put("transSerial", transSerial);
		headerMap.put("transID", transId);
		headerMap.put("interfaceID", interfaceId);
		headerMap.put("partnerID", PARTNERID);
		// This overload always sends fileType 0; the four-argument overload below takes it from
		// the caller.
		headerMap.put("fileType", "0");

		return PublicValueTool.gson.toJson(headerMap);
	}

	// ---------------------------H和b组合----------------------------
	public static String addHB(String h, String b) {
		// h and b are stored as string values, so Gson escapes them rather than nesting them:
		// addHB("{\"a\":\"1\"}", "{}") yields {"h":"{\"a\":\"1\"}","b":"{}"}, with key order not
		// guaranteed.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("h", h);
		headerMap.put("b", b);
		return PublicValueTool.gson.toJson(headerMap);
	}

	// ---------------------------------------------------------------------------
	// []------b------[]
	public static String getB(Context con) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("ip", PublicMethodTool.getLocalIpAddress(con));
		headerMap.put("sim", PublicMethodTool.getIMSI(con));
		headerMap.put("mobile_sys", PublicMethodTool.getSysVersion());
		headerMap.put("mobile_xh", PublicMethodTool.getPhoneModle());
		headerMap.put("imei", PublicMethodTool.getImei(con));
		headerMap.put("platform", "1");
		headerMap.put("softId", PublicMethodTool.getAppVersionName(con));
		return PublicValueTool.gson.toJson(headerMap);
	}

	// 单文件
	public static String getH(String transId,
			String interfaceId, String token, String fileType) {

		String transSerial = PublicMethodTool.getData(0) + TRANSSERIALNUM;
		String reqDate = PublicMethodTool.getData(1);
		Map<String, String> headerMap = new HashMap<String, String>();
		String verifyCode = "partnerID=" + PARTNERID + "&interfaceID="
				+ interfaceId + "&transID=" + transId + "&transSerial="
				+ transSerial + "&reqDate=" + reqDate
				+ "&password=YOUR_PASSWORD";
		headerMap.put("token", token);
		try {
			verifyCode = MD5Uitl.md5(verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		headerMap.put("reqDate", reqDate);
		headerMap.put("verifyCode", verifyCode);
		headerMap.put("transSerial", transSerial);
		headerMap.put("transID", transId);
		headerMap.put("interfaceID", interfaceId);
		headerMap.put("partnerID", PARTNERID);
		// Same envelope as the three-argument getH, with the caller's fileType in place of the
		// fixed 0.
		headerMap.put("fileType", fileType);

		return PublicValueTool.gson.toJson(headerMap);
	}

	public void send(RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(TIMEOUT);// 读超时(单位毫秒)
		http.configTimeout(SO_TIMEOUT);// 连接超时(单位毫秒)
		Log.d(INTERFACE_IP);
		String log = "";
		// 只有 body 参数（文件）时没有 query 参数，不拼日志
		if (params != null && params.getQueryStringParams() != null
				&& !params.getQueryStringParams().isEmpty()) {
			// Joins the query pairs, each followed by &, and the substring then drops the last &.
			// For example, pairs a=1 and b=2 give "a=1&b=2&" and then the log "params[?a=1&b=2]".
			// The isEmpty guard above keeps substring from receiving -1 on an empty list.
			for (int j = 0; j < params.getQueryStringParams().size(); j++) {
				log += params.getQueryStringParams().get(j) + "&";
			}
			log = "params[?" + log.substring(0, log.length() - 1) + "]";
			Log.d(log);
		}
		// With null params, the overload without a parameter argument is used, so the POST goes
		// out with no parameters.
		if (params != null) {
			http.send(HttpRequest.HttpMethod.POST, INTERFACE_IP, params,
					callBack);
		} else {
			http.send(HttpRequest.HttpMethod.POST, INTERFACE_IP, callBack);
		}
	}

	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality value. Base64.DEFAULT also wraps output
		// lines, so the returned string contains newline characters.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 参数100表示不压缩

		byte[] bytes = baos.toByteArray();

		// 返回 Base64 编码后的字符串
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

}
