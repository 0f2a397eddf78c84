/* Stand-in for xUtils 2's RequestParams: query-string pairs (sent on the URL) and file parts (sent as multipart/form-data) for HttpUtils. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final String mCharset;
	private final List<NameValuePair> mQueryParams = new ArrayList<NameValuePair>();
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		mCharset = charset == null ? "UTF-8" : charset;
	}

	public void addQueryStringParameter(String name, String value) {
		mQueryParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		mFileParams.put(name, file);
	}

	public List<NameValuePair> getQueryStringParams() {
		return mQueryParams;
	}

	/** The charset used to encode the query string and the part headers. */
	public String getCharset() {
		return mCharset;
	}

	/** The file parts in the order they were added, keyed by part name. */
	public Map<String, File> getBodyFileParams() {
		return mFileParams;
	}
}
