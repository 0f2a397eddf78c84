/*
 * An AsyncTask that uploads a list of files plus one text field as a multipart POST while showing
 * a horizontal progress dialog. onPreExecute shows the dialog on the UI thread. doInBackground
 * builds the multipart body and wraps it in ProgressOutHttpEntity, so byte counts become
 * percentages passed to onProgressUpdate, and uploadFile posts it. onPostExecute shows the
 * returned message as a toast and closes the dialog. The arguments passed to execute are not read;
 * the URL, fields and files come from the constructor.
 */
package com.norrorio.qingup.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadUtilsAsync extends AsyncTask<String, Integer, String> {  
    private ProgressDialog progressDialog; 
    private Context context;  
    private String url;  
    private Map<String, String> paramMap;  
    private ArrayList<File> files;  
    /**
     * Set in doInBackground before the body is sent, since transferred divides by it.
     */
    private long totalSize;  
      public final int TIMEOUT = 1000 * 60;
	public final int SO_TIMEOUT = 1000 * 60;
    public UploadUtilsAsync(Context context, String url,
            Map<String, String> paramMap, ArrayList<File> files) {  
        this.context = context;  
        this.url = url;  
        this.paramMap = paramMap;  
        this.files = files;  
    }  
    /** 
     * 这里的是UI线程，主要是初始化 
     */  
    @Override  
    protected void onPreExecute() { 
       System.out.println("------------------->onPreExecute()");
       progressDialog = new ProgressDialog(context);  
       progressDialog.setTitle("请稍等..."); 
       progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
       // Cancelable only lets the user dismiss the dialog. Nothing cancels the task, so the upload
       // continues and onPostExecute still shows the toast.
       progressDialog.setCancelable(true);  
       progressDialog.show();  
       super.onPreExecute();  
    }    

    @Override  
    protected String doInBackground(String... params) {  
        System.out.println("------------------->doInBackground()");
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();  
        builder.setCharset(Charset.forName("UTF-8"));  
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);  
        //文件类  
        int count = 0;  
        for (File file : files) { 
            // Parts are named file0, file1 and so on in list order, so the server identifies them
            // by position.
            builder.addBinaryBody("file" + count, file);  
            count++;  
        }  
        //普通字符串  
        System.out.println("P-------------"+paramMap.get("p"));
        // The only text part is the value stored under p in paramMap; other map entries are not
        // sent.
        builder.addTextBody("p",paramMap.get("p"));
        HttpEntity entity = builder.build();  
          
        // The length of the whole multipart body, including boundaries and the text part, is the
        // denominator of the percentage below.
        totalSize = entity.getContentLength(); 
          
        // transferred is called on the background thread while the body is written. 100 *
        // transferedBytes is computed as a long before the cast, so 2500 of 10000 bytes gives 25
        // with no int overflow on large files.
        ProgressOutHttpEntity progressHttpEntity=new ProgressOutHttpEntity(entity, new ProgressOutHttpEntity.ProgressListener() {  
              
            @Override  
            public void transferred(long transferedBytes) {  
                // 在后台线程回调，进度通过 publishProgress 交给UI线程更新  
                publishProgress((int) (100 * transferedBytes / totalSize)); 
            }  
        }); 
        return uploadFile(url,progressHttpEntity);    
    }  
    /**
     * Values run from 0 to 100, matching the dialog's default maximum of 100.
     */
    @Override  
    protected void onProgressUpdate(Integer... values) {  
    	System.out.println("------------------->onProgressUpdate()");
          
        //在这儿更新进度就是UI线程了   
        progressDialog.setProgress(values[0]);  
          
        super.onProgressUpdate(values);  
    }  
      
    @Override  
    protected void onPostExecute(String result) {  
    	System.out.println("------------------->onPostExecute()");
        // result is either the server's msg text or uploadFile's fixed failure text, never null.
        Toast.makeText(context, result, Toast.LENGTH_LONG).show();  
        progressDialog.dismiss();
        super.onPostExecute(result);  
    }  
      
    /**
     * Creates a new client on each call and closes it in finally. Only the http scheme is
     * registered, so an https URL fails inside execute and the failure text is returned.
     */
    public String uploadFile(String url, ProgressOutHttpEntity progressHttpEntity) {  
        // Plain http only: the default client builds an SSL factory from classes that Android's
        // own (older) org.apache.http copies shadow.
        CloseableHttpClient httpClient = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory> create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(SO_TIMEOUT).build());
        httpPost.setEntity(progressHttpEntity);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Any status other than 200, a body that is not JSON, or a JSON object without msg all
            // end in the failure text.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8")).getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "文件上传失败";  
    }  
    /**
     * Behaves like InterfaceTools.send: posts to INTERFACE_IP with 60000 ms limits and logs the
     * query pairs joined by &.
     */
    public void send(RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(TIMEOUT);// 读超时(单位毫秒)
		http.configTimeout(SO_TIMEOUT);// 连接超时(单位毫秒)
		Log.d(InterfaceTools.INTERFACE_IP);
		String log = "";
		// 只有 body 参数（文件）时没有 query 参数，不拼日志
		if (params != null && params.getQueryStringParams() != null
				&& !params.getQueryStringParams().isEmpty()) {
			for (int j = 0; j < params.getQueryStringParams().size(); j++) {
				log += params.getQueryStringParams().get(j) + "&";
			}
			log = "params[?" + log.substring(0, log.length() - 1) + "]";
			Log.d(log);
		}
		if (params != null) {
			http.send(HttpRequest.HttpMethod.POST, InterfaceTools.INTERFACE_IP, params,
					callBack);
		} else {
			http.send(HttpRequest.HttpMethod.POST, InterfaceTools.INTERFACE_IP, callBack);
		}
	}
      
}
