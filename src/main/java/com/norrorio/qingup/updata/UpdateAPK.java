/*
 * Runs the update check on a worker thread and returns to the main looper through mHandler, so
 * every dialog, toast and installer start happens on the UI thread. check parses the version
 * description into an AppInFo and hands it to show. show compares it with the installed version.
 * When the user accepts, download fetches the package on another thread and comes back the same
 * way. The mode only decides whether the offer can be dismissed and whether the user hears about a
 * failed or current check.
 */
package com.norrorio.qingup.updata;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrorio.qingup.bean.AppInFo;
import com.norrorio.qingup.tools.FileUtils;
import com.norrorio.qingup.tools.HttpDownloader;
import com.norrorio.qingup.tools.Log;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

/**
 * 版本更新：在后台读取服务端的版本说明文件（&lt;version&gt;、&lt;url&gt;、&lt;info&gt;），
 * 比本应用新时提示下载安装包并安装。updateMust 的提示不能取消，updateAuto 可以稍后再说，
 * updateManual 在没有新版本时也告诉用户。
 */
public class UpdateAPK {
	public static final String VERSION_URL = "http://app.youth-portal.example:10000/update/version.xml";
	private static final String APK_DIR = PublicValueTool.DIR_PRJ_NAME + "/";
	private static final String APK_NAME = "QingUps.apk";
	/**
	 * Mode codes are passed from the public methods through check to show; only their identity
	 * matters.
	 */
	private static final int MUST = 0;
	private static final int AUTO = 1;
	private static final int MANUAL = 2;

	private Context mContext;
	/**
	 * Bound to the main looper so the results of the worker threads in check and download are
	 * handled on the UI thread; those threads never touch views themselves.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateAPK(Context context) {
		mContext = context;
	}

	/** 启动时检查，有新版本必须更新 */
	public void updateMust() {
		check(MUST);
	}

	/** 检查并提示，可以稍后再说 */
	public void updateAuto() {
		check(AUTO);
	}

	/** 用户手动检查 */
	public void updateManual() {
		check(MANUAL);
	}

	private void check(final int mode) {
		new Thread() {
			@Override
			public void run() {
				// Stays null when the parser throws, and show reads null as a failed check.
				AppInFo info = null;
				try {
					VersionXmlParser parser = new VersionXmlParser(VERSION_URL);
					info = new AppInFo();
					info.setVersion(parser.getInfo("version"));
					info.setUrl(parser.getInfo("url"));
					info.setInfo(parser.getInfo("info"));
				} catch (RuntimeException e) {
					Log.d(e);
				}
				// A final copy, so the posted Runnable can capture it.
				final AppInFo result = info;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						show(mode, result);
					}
				});
			}
		}.start();
	}

	private void show(int mode, final AppInFo info) {
		Context context = windowContext();
		// The screen may have closed while the request ran, and a dialog on a finishing Activity
		// cannot be shown, so the result is dropped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (info == null) {
			if (mode == MANUAL) {
				Toast.makeText(mContext, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Example: server 2.0 against local 1.9.3 is newer and reaches the dialog; server 1.2
		// against local 1.2.0 is not, and only MANUAL says so.
		if (!isNewer(info.getVersion(), PublicMethodTool.getAppVersionName(mContext))) {
			if (mode == MANUAL) {
				Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(mContext.getString(R.string.about_us_check_new_version) + " " + info.getVersion())
				.setMessage(info.getInfo())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(info.getUrl());
					}
				});
		// MUST has no negative button and cannot be cancelled, so the user's only way out is to
		// update.
		if (mode == MUST) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	/** 下载安装包，完成后打开安装界面 */
	private void download(final String url) {
		final Dialog dialog = new Dialog(windowContext(), R.style.dialog);
		dialog.setContentView(R.layout.update_download_layout);
		dialog.setCancelable(false);
		dialog.show();
		// Any earlier copy is deleted before the download starts, so a leftover file cannot pass
		// the length check below.
		final File apk = new File(new FileUtils().getSDPATH() + APK_DIR + APK_NAME);
		apk.getParentFile().mkdirs();
		apk.delete();
		new Thread() {
			@Override
			public void run() {
				final int result = new HttpDownloader().downFile(url, APK_DIR, APK_NAME);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Success needs both a 0 result from downFile and a non-empty file;
						// anything else only shows a toast.
						if (result == 0 && apk.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							// Starting an activity from a Context that is not an Activity needs a
							// new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/** 标签页里的界面用其父界面显示对话框 */
	private Context windowContext() {
		// An Activity hosted inside another (getParent not null) shows its dialogs through the
		// parent's window.
		if (mContext instanceof Activity && ((Activity) mContext).getParent() != null) {
			return ((Activity) mContext).getParent();
		}
		return mContext;
	}

	/** 按点分数字比较版本号 */
	private static boolean isNewer(String server, String local) {
		String[] s = server.trim().split("\\.");
		String[] l = local.trim().split("\\.");
		// Missing trailing parts count as 0, and the first differing part decides; equal versions
		// return false.
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int a = i < s.length ? parse(s[i]) : 0;
			int b = i < l.length ? parse(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	/**
	 * A part that is not a number, such as "1a", counts as 0 instead of failing the whole check.
	 */
	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
