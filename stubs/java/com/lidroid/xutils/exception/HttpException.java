/* Stand-in for xUtils 2's HttpException: the failure HttpUtils reports, with its message. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}
