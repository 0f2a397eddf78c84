/*
 * Holds a version string, a download URL and info text. Every field has a getter and a setter, so
 * the reader can fill them one by one.
 */
package com.norrorio.qingup.bean;

/**
 * 应用版本信息：由 UpdateAPK 从服务端的版本说明文件读出。
 */
public class AppInFo {
	private String version;
	private String url;
	private String info;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
