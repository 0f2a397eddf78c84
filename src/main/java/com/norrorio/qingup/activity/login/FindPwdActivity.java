/*
 * Starts password recovery by phone. Tapping the get-code label checks the number, starts a
 * 60-second resend countdown and asks the server to send a code. The commit button sends the typed
 * code with that number and, on success, opens FindPwdTipsActiviry. recLen is the countdown state
 * shared by the click handler, the timer task and the code-request callback: -1 means idle, and
 * any positive value blocks a new request. Each countdown needs a fresh Timer and TimerTask, made
 * by intiVaule and then newTask, before it is scheduled.
 */
package com.norrorio.qingup.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity{

	EditText mEdtPutTele;
	EditText mEdtPutMsg;
	TextView mTevGetMsg;
	TextView mTevToTuanwu;
	TextView mTevToMeAty;
	Button mBtnCom;
	Timer timer ;
	/**
	 * Seconds left before another code may be requested, or -1 when no countdown runs; taps are
	 * refused while it is above 0.
	 */
	int recLen ;
	private String mTele;
	TimerTask task;
	private TextView mTevFindBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_find_pwd);
		intitView();
	}
	/**
	 * Resets the count to 60 and replaces the timer, because a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	private void intiVaule(){
		recLen = 60;
		// A tap while 0 shows comes before the old timer's last tick, so it is stopped here.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
	}
	private void intitView(){
		// Starts idle so the first tap is accepted.
		recLen=-1;
		mEdtPutTele = (EditText)findViewById(R.id.findpwd_edt_input_tele);
		mEdtPutMsg = (EditText)findViewById(R.id.findpwd_edt_inputmsg);
		mTevGetMsg = (TextView)findViewById(R.id.findpwd_tev_getmsg);
		mTevFindBack = (TextView) findViewById (R.id.findPwd_tev_back);
		mBtnCom = (Button)findViewById(R.id.findpwd_btn_commit);
		MyClickListener onclick = new MyClickListener();
		mTevFindBack.setOnClickListener(onclick);
		mTevGetMsg.setOnClickListener(onclick);
		mBtnCom.setOnClickListener(onclick);
		newTask();
	}
	
	/**
	 * Builds a new task each time, because a TimerTask can be scheduled only once.
	 */
	private void newTask(){
		task = new TimerTask() {  
            @Override  
            public void run() {  
                // Timer runs the task on its own thread, so the count and label are changed on the
                // UI thread.
                runOnUiThread(new Runnable() {  
                    @Override  
                    public void run() {  
                    	recLen--;
                    	mTevGetMsg.setText(getResources().getString(R.string.find_pwd_get_code_again)+"("+recLen+")");
                        // The first tick fires 1 ms after scheduling, so the label counts from 59
                        // down to 0. The tick that reaches -1 stops the timer and shows the plain
                        // label again.
                        if(recLen<0){  
                            timer.cancel();  
                            mTevGetMsg.setText(getResources().getString(R.string.find_pwd_get_code_again));
                        }  
                        
                    }
                });  
            }
        };
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public class MyClickListener implements View.OnClickListener{
		
		/**
		 * Number that passed the check on the last code request; sendCode sends this value, not
		 * the current text of the phone field.
		 */
		private String name;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.findPwd_tev_back:
				onBackPressed();
				finish();
				break;
			case R.id.findpwd_tev_getmsg:
				if(recLen>0){
					showToastShort(recLen+"秒后可重新获取验证码");
				}else if(recLen <= 0){
					String tele = mEdtPutTele.getText().toString().trim();
					if(!tele.equals("")){
						if(!PublicMethodTool.isMobileNO(tele)){
							showToastShort("手机号格式不正确！");
						}else{
							name = tele;
							intiVaule();
							newTask();
							// First tick after 1 ms, then one every second.
							timer.schedule(task,1,1000);
							getMsg(name);
						}
						
					}else{
						showToastShort("手机号不能为空！");
					}
					
				}
				break;
			case R.id.findpwd_btn_commit:
				sendCode();
				break;
			default:
				break;
			}
		}

		/**
		 * Sends type "1", the checked number and the typed code. A refused or unreadable reply
		 * shows a toast and empties the code field; an HTTP failure does nothing.
		 */
		private void sendCode() {
			Map<String, String> headerMap=new HashMap<String, String>();
			headerMap.put("type", "1");
			headerMap.put("bindName", name);
			headerMap.put("codeword", mEdtPutMsg.getText().toString().trim());
			RequestParams params=new RequestParams("UTF-8");
			params.addQueryStringParameter("p", InterfaceTools.addHB(InterfaceTools.getH("Log002", "54L0121", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "token")), PublicValueTool.gson.toJson(headerMap)));
			new InterfaceTools().send(params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						JSONObject jsonObj=new JSONObject(response.result);
						if (jsonObj.getBoolean("success")) {
							startActivity(new Intent(FindPwdActivity.this, FindPwdTipsActiviry.class));
						}else {
							showToastShort(jsonObj.getString("msg"));
							mEdtPutMsg.setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mEdtPutMsg.setText("");
						showToastShort(getResources().getString(R.string.find_pwd_tele_rename_false));
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
			});
		}
		
		/**
		 * Asks the server for a code for username with type "2". If the server refuses, the
		 * countdown is stopped and recLen is set to -1, so the user can retry at once. A
		 * successful reply or an HTTP failure leaves the countdown running.
		 */
		private void getMsg(String username){
			Map<String, String> headerMap=new HashMap<String, String>();
			headerMap.put("type", "2");
			headerMap.put("phone", username);
			RequestParams params=new RequestParams("UTF-8");
			params.addQueryStringParameter("p", InterfaceTools.addHB(InterfaceTools.getH("Cod001", "54L0111", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "token")), PublicValueTool.gson.toJson(headerMap)));
			new InterfaceTools().send(params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						JSONObject jsonObj=new JSONObject(response.result);
						if (!jsonObj.getBoolean("success")) {
							showToastShort(jsonObj.getString("msg"));
							recLen=-1;
							timer.cancel();
							mTevGetMsg.setText(getResources().getString(R.string.find_pwd_get_code_again));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
			});
		}
	}
}
