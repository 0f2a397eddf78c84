/* Stand-in for JPush's JPushInterface: a local push client with no network. It remembers the
 * init/debug/resumed state and the alias and tags, and confirms setAliasAndTags on the main thread. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPush";

	private static boolean sDebug;
	private static boolean sInited;
	private static boolean sResumed;
	private static String sAlias;
	private static Set<String> sTags;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		sInited = true;
		debug("init");
	}

	public static void onResume(Context context) {
		sResumed = true;
		debug("onResume " + context);
	}

	public static void onPause(Context context) {
		sResumed = false;
		debug("onPause " + context);
	}

	/** A null alias or null tags leave the kept value unchanged, as with the real service. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				sAlias = alias;
			}
			if (tags != null) {
				sTags = new LinkedHashSet<String>(tags);
			}
		}
		debug("alias=" + sAlias + " tags=" + sTags + " inited=" + sInited);
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	private static void debug(String msg) {
		if (sDebug) {
			Log.d(TAG, msg + (sResumed ? " (resumed)" : ""));
		}
	}
}
