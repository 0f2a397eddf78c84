/*
 * Records the screen size, sets up the shared image loader and its display options, and warns when
 * no network is connected; login screens such as Complaint extend it for these helpers. Every
 * subclass's onCreate rewrites the static fields, so they hold the values of the most recently
 * created screen. onResume and onPause forward to JPush, and networkStatus offers a dialog that
 * leads to system settings.
 */
package com.norrorio.qingup.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norrorio.qingup.tools.NetworkUtils;
import com.norrorio.qingups.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class BaseActivity extends Activity {

	/**
	 * Screen width and height in pixels, static so any screen can read them; they stay 0 until
	 * some BaseActivity has run onCreate.
	 */
	public static int sWIDTH;
	public static int sHIDE;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * options has no loading placeholder and no fade, while photoOptions adds the default head
	 * drawable during loading and a 300 ms fade-in; both decode as RGB_565, 2 bytes per pixel
	 * instead of 4.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions photoOptions;
	
	public void showToastShort(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	public void showToastLong(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = getWindowManager();  
		sWIDTH = wm.getDefaultDisplay().getWidth();
		sHIDE = wm.getDefaultDisplay().getHeight();  
		// Runs during a subclass's super.onCreate, so the loader is set up before the subclass can
		// display any image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			
		photoOptions = new DisplayImageOptions.Builder()   
	    		.showImageOnLoading(R.drawable.dialog_head_default) // 设置图片在下载期间显示的图片  
	    		.showImageForEmptyUri(R.drawable.dialog_head_default)// 设置图片Uri为空或是错误的时候显示的图片  
	    		.showImageOnFail(R.drawable.dialog_head_default)    // 设置图片加载/解码过程中错误时候显示的图片  
	    		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中  
	    		.cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中  
	    		.considerExifParams(true)                  // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
	    		.displayer(new FadeInBitmapDisplayer(300))  // 设置图片渐显的时间  
	    		.bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
	    		.build();
		
		options = new DisplayImageOptions.Builder()   
	    		.showImageForEmptyUri(R.drawable.dialog_head_default)// 设置图片Uri为空或是错误的时候显示的图片  
	    		.showImageOnFail(R.drawable.dialog_head_default)    // 设置图片加载/解码过程中错误时候显示的图片  
	    		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中  
	    		.cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中  
	    		.considerExifParams(true)                  // 是否考虑JPEG图像EXIF参数（旋转，翻转）  
	    		.bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
	    		.build();
		// Only a notice: creation continues whether or not a connection exists.
		if (!isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_file_send_net_err),
					Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Uses NetworkUtils rather than isNetworkAvailable below; the negative button has no listener,
	 * so it only closes the dialog.
	 */
	@SuppressWarnings("deprecation")
	protected void networkStatus() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.pub_hit))
					.setMessage(getResources().getString(R.string.pub_http_settings))
					.setPositiveButton(getResources().getString(R.string.pub_settings), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An API level above 10 is Android 3.0 or later, which gets the
							// general settings screen; older versions get the wireless settings
							// screen.
							if (Build.VERSION.SDK_INT > 10) {
								// 3.0以上打开设置界面
								startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
							} else {
								startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							}
						}
					})
					.setNegativeButton(getResources().getString(R.string.pub_quit), null).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps JPush informed of the foreground activity, paired with onPause below.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	/**
	 * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED; a missing
	 * ConnectivityManager, a null or empty array, or no connected entry gives false.
	 */
	public boolean isNetworkAvailable(Activity context) {// 判断是否有网络连接

		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(

		Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {

			return false;

		} else {

			// 获取网络连接管理的对象

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					// Prints the array length to standard output on every pass, before the state
					// test.
					syso(info.length + "====");
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {

						return true;

					}

				}

			}

		}

		return false;

	}
	
	
	/**
	 * Debug helpers that write to standard output with an arrow prefix, not to Logcat.
	 */
	private void syso(String msg) {
		System.out.println("------------->" + msg);
	}
	private void syso(String tag, String msg) {
		System.out.println(tag + "------------->" + msg);
	}
}
