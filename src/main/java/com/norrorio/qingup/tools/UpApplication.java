/*
 * Runs once at process start, before any activity: creates the shared Gson used by the request
 * helpers and initialises JPush with debug logging on.
 */
package com.norrorio.qingup.tools;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

public class UpApplication extends Application{
	@Override
    public void onCreate() {
        super.onCreate();
        PublicValueTool.gson = new Gson();
        // 开启 JPush 调试模式并初始化
        JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);
    }
	
}
