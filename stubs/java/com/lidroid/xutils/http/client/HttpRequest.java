/* Stand-in for xUtils 2's HttpRequest: only its nested HttpMethod enum, which names the verb HttpUtils sends. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
