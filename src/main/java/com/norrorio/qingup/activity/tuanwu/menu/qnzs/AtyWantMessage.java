/*
 * Lets the user leave a message for an organization. onCreate starts three requests: message
 * types, target organizations and the account's nickname. Each callback sets its flag (isGetmsg,
 * isGetorg, isGetNickName) only when it gets a usable answer. isCanSend refuses to submit until
 * both spinners have data. When the nickname lookup returns an empty nickname, a nickname row is
 * shown, and submit first saves the typed nickname through SendNickName, whose success callback
 * then calls SendMessage. isGetWant blocks a second submit while one is in progress.
 */
package com.norrorio.qingup.activity.tuanwu.menu.qnzs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.DutyDic;
import com.norrorio.qingup.bean.Organization;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyWantMessage extends BaseActivity {

    private Spinner mSpinOrg;
    private Spinner mSpinType;
    private TextView mTevCom, mTevToBack;
    private EditText mEdtBody;
    private List<DutyDic> mMsgList; //存放留言类型的List
    private List<String> mMsgStr; //存放留言类型的List
    private List<String> mOrgStr; //存放组织名称的List
    /**
     * Kept in step with mOrgStr, so a spinner position also indexes the matching Organization
     * here; mMsgList pairs with mMsgStr in the same way.
     */
    private List<Organization> mOrgList;
    /**
     * These are boxed Booleans, so they must be assigned before any read unboxes them; initView
     * sets every one to false.
     */
    private Boolean isGetmsg, isGetorg;
    public ArrayAdapter<String> mSpinAdpMsg, mSpinAdpOrg;
    private LinearLayout mLinNick;
    private EditText mEdtNick;
    /**
     * Stays "" until the lookup answers. An empty value counts as "no nickname" only when
     * isGetNickName is true.
     */
    private String nickName;
    private Boolean isGetWant, isGetNickName;
    private String accid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_want_message);
        // initView must come first. It creates the lists, adapters and flags that the callbacks of
        // initDate and getNickName write to.
        initView();
        initDate();
        getNickName();

    }

    /**
     * isGetNickName becomes true only once the nickname has been read; after a failed lookup it
     * stays false, so no nickname is asked for and none is saved.
     */
    private void getNickName() {
        // This local accid hides the field of the same name and is used only for this lookup.
        String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
        final Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("acctId", accid);
        final RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Cen001", "54L0310",
                PublicValueTool.gson.toJson(headerMap));
        InterfaceTools request = new InterfaceTools();
        request.send(pae, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if (obj.getBoolean("success")) {
                        System.out.println(obj);
                        nickName = obj.getJSONObject("userMap").getString("nickname");
                        isGetNickName = true;
                        // An empty nickname on the server reveals the input row, and isCanSend
                        // then requires the user to fill it in.
                        if ("".equals(nickName)) {
                            mLinNick.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToastShort(obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            ;
        });

    }

    /**
     * Starts two independent requests: the dictionary with type "6" fills the message-type
     * spinner, and the organization list for the account fills the target spinner. The two can
     * complete in either order.
     */
    private void initDate() {
        final Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("type", "6");
        final RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Dic001", "54L0313",
                PublicValueTool.gson.toJson(headerMap));
        InterfaceTools request = new InterfaceTools();
        request.send(pae, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if (obj.getBoolean("success")) {
                        Type type = new TypeToken<List<DutyDic>>() {
                        }.getType();
                        // Gson needs the TypeToken to turn the JSON array into a List of DutyDic
                        // rather than untyped maps.
                        List<DutyDic> dicList = PublicValueTool.gson.fromJson(obj.getString("dicList"), type);
                        if (dicList.size() > 0) {
                            // The flag is set only when there are entries to pick from.
                            isGetmsg = true;
                            // mMsgList and mMsgStr grow in the same loop, so spinner index i still
                            // names the DutyDic at index i.
                            mMsgList.addAll(dicList);
                            for (DutyDic dutyDic : dicList) {
                                mMsgStr.add(dutyDic.getDicName());
                            }
                            mSpinAdpMsg.notifyDataSetChanged();
                        }
                    } else {
                        showToastShort(obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            ;
        });
        // Stored in the field; SendMessage reads the preference again before it sends.
        accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
        final Map<String, String> headerMap2 = new HashMap<String, String>();
        headerMap2.put("acctId", accid);
        final RequestParams pae1 = PublicMethodTool.newParams(getApplicationContext(), "Qns001", "54L0610",
                PublicValueTool.gson.toJson(headerMap2));
        System.out.println("pae1-----" + headerMap2.toString());
        InterfaceTools request2 = new InterfaceTools();
        request2.send(pae1, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    System.out.println("org-------->" + obj);
                    if (obj.getBoolean("success")) {
                        Type type = new TypeToken<List<Organization>>() {
                        }.getType();
                        List<Organization> orgList = PublicValueTool.gson.fromJson(obj.getString("orgList"), type);
                        // An empty organization list leaves isGetorg false, and submit then keeps
                        // showing the loading toast.
                        if (orgList.size() > 0) {
                            isGetorg = true;
                            mOrgList.addAll(orgList);
                            for (Organization organization : orgList) {
                                mOrgStr.add(organization.getOrgName());
                            }
                            mSpinAdpOrg.notifyDataSetChanged();
                        }
                    } else {
                        showToastShort(obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            ;
        });

    }

    /**
     * Resets every flag and creates the data lists before any view is wired up.
     */
    private void initView() {
        nickName = "";
        isGetNickName = false;
        isGetWant = false;
        isGetmsg = false;
        isGetorg = false;
        mSpinOrg = (Spinner) findViewById(R.id.want_message_spi_organize);
        mSpinType = (Spinner) findViewById(R.id.want_message_spi_type);
        mTevCom = (TextView) findViewById(R.id.want_message_submit);
        mTevToBack = (TextView) findViewById(R.id.want_message_tev_back);
        mEdtBody = (EditText) findViewById(R.id.want_message_edt_content);
        mEdtNick = (EditText) findViewById(R.id.edt_nickname);
        mLinNick = (LinearLayout) findViewById(R.id.lin_nickname);

        mOrgList = new ArrayList<Organization>();
        mMsgList = new ArrayList<DutyDic>();
        mOrgStr = new ArrayList<String>();
        mMsgStr = new ArrayList<String>();
        // The adapters wrap mMsgStr and mOrgStr directly, so the callbacks only have to add
        // strings and call notifyDataSetChanged to refresh the spinners.
        mSpinAdpMsg = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mMsgStr);
        mSpinAdpMsg.setDropDownViewResource(R.layout.spinner_item1);
        mSpinAdpOrg = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mOrgStr);
        mSpinAdpOrg.setDropDownViewResource(R.layout.spinner_item1);
        mSpinOrg.setAdapter(mSpinAdpOrg);
        mSpinType.setAdapter(mSpinAdpMsg);
        MsgClick cl = new MsgClick();
        mTevCom.setOnClickListener(cl);
        mTevToBack.setOnClickListener(cl);


    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private class MsgClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.want_message_tev_back:
                    onBackPressed();
                    break;
                case R.id.want_message_submit:
                    // isGetWant blocks a second submit while one is running. It is set before the
                    // checks and cleared when they fail, when the message request answers, and
                    // when the nickname save or the message request fails.
                    if (!isGetWant) {
                        isGetWant = true;
                        if (isCanSend()) {//查看各项选项是否完整

                            // An empty nickName from a lookup that answered means the account has
                            // none yet. SendNickName sends the message from its own callback.
                            if (isGetNickName && "".equals(nickName)) {
                                SendNickName();
                            } else {
                                SendMessage();//发送留言
                            }

                        } else {
                            isGetWant = false;
                        }

                    } else {
                        showToastShort("正在提交留言中，请稍候");
                    }

                    break;
            }

        }
    }

    /**
     * Saves the typed nickname under the title "nickname" using PublicValueTool.ACCIDATY as the
     * account id, not the stored preference. isCanSend has already checked that the field is not
     * empty. Success chains into SendMessage, which clears isGetWant. Each failure path clears it
     * here and shows a toast.
     */
    private void SendNickName() {
        final Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("acctId", PublicValueTool.ACCIDATY);
        headerMap.put("title", "nickname");
        headerMap.put("newValue", mEdtNick.getText().toString().trim());
        final RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Mod001", "54L0312",
                PublicValueTool.gson.toJson(headerMap));
        InterfaceTools request = new InterfaceTools();
        request.send(pae, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if (obj.getBoolean("success")) {
                        SendMessage();
                    } else {
                        isGetWant = false;
                        showToastShort("很遗憾,留言失败");
                    }
                } catch (JSONException e) {
                    isGetWant = false;
                    showToastShort("很遗憾,留言失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isGetWant = false;
                showToastShort("很遗憾,留言失败");
            }

            ;
        });
    }

    /**
     * Sends the current organization (null becomes ""), the chosen target organization, the chosen
     * type id and the trimmed body. isCanSend passes only when both lists have entries, so each
     * spinner has a selected row to index.
     */
    private void SendMessage() {
        accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
        final Map<String, String> headerMap2 = new HashMap<String, String>();
        headerMap2.put("acctId", accid);
        if (PublicValueTool.ID_CURRENT_ORG != null) {
            headerMap2.put("orgId", PublicValueTool.ID_CURRENT_ORG);
        } else {
            headerMap2.put("orgId", "");
        }
        headerMap2.put("resOrgId", mOrgList.get(mSpinOrg.getSelectedItemPosition()).getOrgId());
        headerMap2.put("type", mMsgList.get(mSpinType.getSelectedItemPosition()).getdId());
        headerMap2.put("content", mEdtBody.getText().toString().trim());
        System.out.println("ss-------->" + headerMap2.toString());
        final RequestParams pae1 = PublicMethodTool.newParams(getApplicationContext(), "Qns002", "54L0611",
                PublicValueTool.gson.toJson(headerMap2));
        InterfaceTools request1 = new InterfaceTools();
        request1.send(pae1, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // The flag is cleared before the result is checked, so a reply with success
                    // false also allows another try.
                    isGetWant = false;
                    if (obj.getBoolean("success")) { //判断是否提交成功
                        showToastShort("恭喜你,提交成功");
                        mEdtBody.setText("");
                        // Only finishes the screen; MainActivity is not started on this path.
                        finish();//提交成功后关闭页面
                    } else {
                        showToastShort("很遗憾,留言失败");
                    }

                } catch (JSONException e) {
                    isGetWant = false;
                    showToastShort("很遗憾,留言失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isGetWant = false;
                showToastShort("很遗憾,留言失败");
            }

            ;
        });
    }

    /**
     * Checks run in a fixed order and show only the first problem: data still loading, then an
     * empty body, then a missing nickname when one is required. Example: both lists loaded, body
     * "hi", server nickname "" and empty nickname field gives false with the nickname toast.
     */
    private boolean isCanSend() { //判断各个选项是够填写齐全
        boolean isCanSend = false;
        if (isGetorg && isGetmsg) {
            if ("".equals(mEdtBody.getText().toString().trim())) {
                showToastShort("您还未填写留言！");
            } else {
                if (isGetNickName && "".equals(nickName)) {
                    if ("".equals(mEdtNick.getText().toString().trim())) {
                        showToastShort("您还未填写昵称！");
                    } else {
                        isCanSend = true;
                    }
                } else {
                    isCanSend = true;
                }

            }

        } else {
            showToastShort("数据正在加载");
        }


        return isCanSend;
    }
}
