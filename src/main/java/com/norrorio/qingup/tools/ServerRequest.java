/*
 * Runs one HTTP GET or POST on a new background thread and delivers the parsed JSON back through a
 * Handler to an OnRequestCompleteListener. A caller builds a ServerRequest with a URL, adds query
 * or form parameters and optionally a header, then calls execute, which copies url, type and
 * params into a PostRunnable. The runnable calls request, parses the text as a JSONArray or
 * JSONObject and posts a message to PostHandler. All requests share one lazily built Apache
 * HttpClient and the static header and type fields.
 */
package com.norrorio.qingup.tools;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequest {
	/**
	 * onSuccess receives a JSONArray or JSONObject. onNetworkUnavailable is called whenever no
	 * JSON could be produced, whatever the cause. onError is called only when request throws a
	 * RuntimeException.
	 */
	public static interface OnRequestCompleteListener {
		public void onSuccess(Object response);
		public void onError(int status, String error, String details);
		public void onNetworkUnavailable();		
	}
	
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	
	private static final String SERVER_ROOT = "http://www.reddit.com/";
	private static String SCRIPT_EXT = "json";
	
	private OnRequestCompleteListener mOnCompleteListener = null;
	private String mRequestUrl = null;
	private ArrayList<BasicNameValuePair> mParams = null;
	private PostHandler mPostHandler = null;
	private PostRunnable mPostRunnable = null;
	/**
	 * Static, so shared by every instance: execute reads whatever the most recently constructed
	 * ServerRequest stored here.
	 */
	private static String mRequestType;
	/**
	 * A non-null server replaces the whole URL, and requestURL is ignored; otherwise the path is
	 * appended to SERVER_ROOT. Either way ".json" is added, e.g. requestURL "r/x" with a null
	 * server gives SERVER_ROOT + "r/x.json".
	 */
	public ServerRequest(String requestURL, String requestType, String server) {
		if(server != null) {
			mRequestUrl = server + "." + SCRIPT_EXT;
		} else {
			mRequestUrl = SERVER_ROOT + requestURL + "." + SCRIPT_EXT;
		}
		mRequestType = requestType;
	}
	
	/**
	 * Must be called on a thread with a Looper, normally the main thread. PostHandler uses the
	 * default Handler constructor, so it binds to the calling thread, and the listener then runs
	 * there too. URL and params are copied into the runnable here, so addGetParam and addPostParam
	 * calls made afterwards do not affect this request. Always returns true; failures arrive
	 * through the listener.
	 */
	public boolean execute(OnRequestCompleteListener listener) {
		mOnCompleteListener = listener;	
		
		mPostHandler = new PostHandler(mOnCompleteListener);
		mPostRunnable = new PostRunnable(mPostHandler);
		
		mPostRunnable.setUrl(mRequestUrl);
		mPostRunnable.setType(mRequestType);
		
		if (mParams != null) {	
			for(BasicNameValuePair param : mParams) {
				mPostRunnable.addParam(param);
			}
		}
		
		Thread thread = new Thread(mPostRunnable);
		thread.start();
		
		return true;
	}
	
	
	/**
	 * Only suppresses delivery; the background request still runs to completion. Requires execute
	 * to have been called first, since the handler is created there.
	 */
	public void cancel() {
		mPostHandler.cancel();
	}
	
	
	
	/**
	 * Every certificate check is forwarded to the platform's default X509 trust manager, and the
	 * layered createSocket also runs the inherited hostname verifier.
	 */
	public static class SSLTrustAllSocketFactory extends SSLSocketFactory {
		public class SSLTrustAllManager implements X509TrustManager {
			private final X509TrustManager mDefault = defaultTrustManager();

			/**
			 * Initialising the factory with a null KeyStore selects the system's default trust
			 * anchors. The first X509TrustManager found is used, and finding none becomes an
			 * IllegalStateException.
			 */
			private X509TrustManager defaultTrustManager() {
				try {
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init((KeyStore) null);
					for (TrustManager tm : tmf.getTrustManagers()) {
						if (tm instanceof X509TrustManager) {
							return (X509TrustManager) tm;
						}
					}
				} catch (GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
				throw new IllegalStateException("No X509TrustManager available");
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				mDefault.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				mDefault.checkServerTrusted(chain, authType);
			}
			public X509Certificate[] getAcceptedIssuers() { return mDefault.getAcceptedIssuers();	}
		}

		private SSLContext mCtx;

		/**
		 * super receives the caller's truststore, but sockets are created from mCtx, whose only
		 * trust manager is SSLTrustAllManager.
		 */
		public SSLTrustAllSocketFactory(KeyStore truststore) throws Throwable {
			super(truststore);

			try {
				mCtx = SSLContext.getInstance("TLS");
				mCtx.init(null, new TrustManager[] { new SSLTrustAllManager() }, null);
			} catch (Exception e) { }
		}

		/**
		 * Layers TLS over an existing socket. Hostname verification runs on the new SSL socket
		 * before it is returned and throws on a mismatch.
		 */
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) mCtx.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		public Socket createSocket() throws IOException {
			return mCtx.getSocketFactory().createSocket();
		}
		
		/**
		 * Builds the factory over an empty keystore of the default type. Any failure is printed
		 * and null is returned, so callers must check for null.
		 */
		public static SSLSocketFactory getSocketFactory() {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);

				SSLSocketFactory factory = new SSLTrustAllSocketFactory(trustStore);
				return factory;
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	//--------------------------- HTTP REQUEST FUNCTIONS ----------------------------------------------//
	
	private static final String CHARSET = "UTF-8";
	/**
	 * Connect limit of 10 s, read limit of 30 s, and up to 10 s to wait for a pooled connection
	 * from the manager.
	 */
	private static final int HTTP_CONN_TIMEOUT = 10000;
	private static final int HTTP_SO_TIMEOUT = 30000;
	private static final long CONN_MANAGER_TIMEOUT = 10000;

	/**
	 * Static: a value set through addHeader on any instance is sent as X-Modhash on every later
	 * request until it is replaced. The empty string means no header is sent.
	 */
	private static String mHeader = "";
	private static HttpClient sAppHttpClient;

	/**
	 * Synchronised so that concurrent worker threads share one client. The client is rebuilt when
	 * newHttpClient has raised mNewHttpClient, and the flag is cleared here so only the next call
	 * rebuilds. The thread-safe connection manager lets the shared client serve several requests
	 * at once.
	 */
	private static synchronized HttpClient getHttpClient() {

		if (null == sAppHttpClient || mNewHttpClient) {
			final HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);

			ConnManagerParams.setTimeout(params, CONN_MANAGER_TIMEOUT);

			HttpConnectionParams.setConnectionTimeout(params, HTTP_CONN_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_SO_TIMEOUT);
			
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// https 使用系统默认的证书校验
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			
			sAppHttpClient = new DefaultHttpClient(conMgr, params);
			mNewHttpClient = false;
		}

		return sAppHttpClient;
	}
	
	public static boolean mNewHttpClient = false;

	@SuppressLint("DefaultLocale")
	private static String request(String requestPath, List<NameValuePair> requestParams, String type) {
		String result = null;
		String log = "[Request]\n" + requestPath + "\n[Post Parameters]\n" 
				+ "-->requestParams--->"  + requestParams.size();
		for (int i = 0; i < requestParams.size(); i++) {
			NameValuePair nameValuePair = requestParams.get(i);
			log += nameValuePair.getName() + " = " + nameValuePair.getValue() + "\n";
		}

			// prepare the request
			try {
				// The form entity is built for both methods but attached only to a POST. A GET
				// carries its parameters only in the URL, through addGetParam.
				UrlEncodedFormEntity httpPostEntity = new UrlEncodedFormEntity(requestParams, CHARSET);
				// A type other than post or get leaves result null, so null is returned. A null
				// type throws from toLowerCase, which PostRunnable reports through onError.
				if ("post".equals(type.toLowerCase())){
					HttpPost request = new HttpPost(requestPath);
					request.setEntity(httpPostEntity);
					if (!"".equals(mHeader))
						request.setHeader("X-Modhash", mHeader);
					// execute the request
					HttpClient client = getHttpClient();
					HttpResponse response;
					response = client.execute(request);
					// get the response
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						// ERROR: 读完响应体，连接才回到连接池
						EntityUtils.consume(response.getEntity());
						return null;
					} else {
						HttpEntity entity = response.getEntity();
						result = entity == null ? null : EntityUtils.toString(entity, CHARSET);
					}
				} else if ("get".equals(type.toLowerCase())) {
					HttpGet request = new HttpGet(requestPath);
					
					if (!"".equals(mHeader))
						request.setHeader("X-Modhash", mHeader);
					// execute the request
					HttpClient client = getHttpClient();
					HttpResponse response;
					response = client.execute(request);
					// get the response
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						// ERROR: 读完响应体，连接才回到连接池
						EntityUtils.consume(response.getEntity());
						return null;
					} else {
						HttpEntity entity = response.getEntity();
						result = entity == null ? null : EntityUtils.toString(entity, CHARSET);
					}
				}
				if (result != null) {
					// output the response
					log += "[Response]\n" + result + "\n";
				} else {
					log += "null\n";
				}
				return result;
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		// Encoding, protocol and I/O failures all end here with null, which the caller cannot tell
		// apart from a non-200 reply.
		return null;
	}
	
	public static class PostRunnable implements Runnable {
		private String mUrl;
		private String mType;
		private List<NameValuePair> mRequestParams = new ArrayList<NameValuePair>();
		private PostHandler mHandler;
		
		public PostRunnable(PostHandler handler) {
			mHandler = handler;
		}
		
		public void setUrl(String url) {
			mUrl = url;
		}
		
		public void setType(String type) {
			mType = type;
		}
		
		public void addParam(NameValuePair post) {
			mRequestParams.add(post);
		}
		
		public void run() {
			String result;
			// Only a RuntimeException from request becomes MSG_FAILURE; request itself turns
			// network and HTTP errors into a null result.
			try {
				result = request(mUrl, mRequestParams, mType);
				
			} catch (RuntimeException re) {
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				return;
			}
			
			Object json = null;
			JSONObject jobj = null;
			
			
			try {
				// A null result makes startsWith throw; that is caught below, so json stays null,
				// and the same happens for text that is not valid JSON. For example, a 404 reply
				// makes request return null, then json is null, and the handler calls
				// onNetworkUnavailable.
				if (result.startsWith("[")) {
					// Response is an array
					json = new JSONArray(result);
				} else {
					// Response is an object
					json = jobj = new JSONObject(result);
				}
			} catch (JSONException e) { 
			} catch (RuntimeException re) {}
			
			json = json == null ? jobj : json;

			mHandler.obtainMessage(MSG_SUCCESS, json).sendToTarget();
		}
		
	}
	
	/**
	 * mIsCanceled is volatile because cancel may be called from a different thread than the one
	 * handling messages. Once it is set, every later message is dropped without calling the
	 * listener.
	 */
	public static class PostHandler extends Handler {
		private volatile boolean mIsCanceled = false;
		
		private OnRequestCompleteListener mListener;
		
		public PostHandler(OnRequestCompleteListener listener) {
			mListener = listener;
		}
		
		public void cancel() {
			mIsCanceled = true;
		}

		@Override
		public void handleMessage(Message msg) {
			if (!mIsCanceled) {				

				switch (msg.what) {
				case MSG_SUCCESS:
					if (mListener != null) {
						if (msg.obj != null)
							mListener.onSuccess(msg.obj);
						else
							// Connectivity issue
							mListener.onNetworkUnavailable();
					}
					break;
				case MSG_FAILURE:
					if (mListener != null)
						mListener.onError(0, "request failed", null);
					break;
				}
			
				super.handleMessage(msg);
			}				
		}
	}
	
	/**
	 * Appends the raw key=value without URL encoding. The first call adds ? and later calls add &,
	 * e.g. x.json becomes x.json?a=1 and then x.json?a=1&b=2. Call this before execute.
	 */
	public void addGetParam(String key, String value) {
		if (!mRequestUrl.contains("?")) 
			mRequestUrl += "?";
		else 
			mRequestUrl += "&";
		
		mRequestUrl += key + "=" + value;
	}
	
	/**
	 * Parameters are kept in call order, duplicates included, and are sent as a UTF-8 form body on
	 * a POST. Call this before execute.
	 */
	public void addPostParam(String key, String value) {
		if (mParams == null)
			mParams = new ArrayList<BasicNameValuePair>();
		
		mParams.add(new BasicNameValuePair(key, value));
	}
	
	public void addHeader(String value) {
		mHeader = value;
	}
	
	/**
	 * 下次请求时新创建一个client
	 */
	
	public void newHttpClient() {
		// Takes effect on the next getHttpClient call; requests already holding the old client
		// keep using it.
		mNewHttpClient = true;
	}
}
