/* Stand-in for xUtils 2's HttpException: the failure HttpUtils reports, with the HTTP status code (0 when no reply arrived). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int mCode;

	public HttpException(int code, String message) {
		super(message);
		mCode = code;
	}

	public int getExceptionCode() {
		return mCode;
	}
}
