/*
 * Lets the user choose one organization from the shared list in PublicValueTool, either to switch
 * the organization the app currently uses or to send it to the server as the default. initView
 * copies the shared list into the ListView and keeps the shared index PublicValueTool.NOW_ORG on
 * the row whose isSelect flag is "1". Each tap moves that "1" so that only one row stays marked.
 * The now-org button copies the marked row's id into PublicValueTool.ID_CURRENT_ORG and sets
 * MainActivity.sISPRGCHANGE, while the default-org button posts the marked row with request(). The
 * back and comment buttons return to MainActivity through onBackPressed.
 */
package com.norrorio.qingup.activity.tuanwu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.Organization;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingOrgActivity extends BaseActivity {

    private Button mBtnNowOrg;
    private Button mBtnDefaultOrg;
    private TextView mTevBack, mTevComment;
    private ListView mLivOrgs;
    /**
     * Shown in fake bold and holds the name of the organization whose id equals mCurrentOrgId; it
     * is written by initDate and by setCurrentOrg.
     */
    public TextView mTevSettedOrg;
    private SettingOrgAdapter mAdapter;
    /**
     * Holds the same Organization objects as PublicValueTool.mListOrgs, because addAll copies
     * references. Any setIsSelect call on a row here also changes that element in the shared list.
     */
    private List<Organization> mListOrgs;
    /**
     * Snapshot of PublicValueTool.ID_CURRENT_ORG, taken in initDate; setCurrentOrg compares the
     * marked row against it to decide whether anything changed.
     */
    private String mCurrentOrgId;
    public boolean isChangeOrg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_setting_org);
        initView();
        initDate();


    }

    /**
     * Must run after initView, because it reads mListOrgs and mTevSettedOrg. If no organization id
     * matches the current id, the title text is left unchanged.
     */
    private void initDate() {
        TextPaint tp = mTevSettedOrg.getPaint();
        tp.setFakeBoldText(true);
        mCurrentOrgId = PublicValueTool.ID_CURRENT_ORG;
        System.out.println(mCurrentOrgId);

        for (Organization org : mListOrgs) {
            if (org.getOrgId().equals(mCurrentOrgId)) {
                mTevSettedOrg.setText(org.getOrgName());
            }
        }
        // With a single organization there is nothing to switch to, so both action buttons are
        // hidden. The check uses the shared list, which has the same size as the local copy that
        // initView made.
        if (PublicValueTool.mListOrgs.size() == 1) {
            mBtnDefaultOrg.setVisibility(View.GONE);
            mBtnNowOrg.setVisibility(View.GONE);
        }


    }

    private void initView() {
        mTevSettedOrg = (TextView) findViewById(R.id.settingorg_tev_setted_org);
        mTevComment = (TextView) findViewById(R.id.settingorg_btn_comment);
        mTevBack = (TextView) findViewById(R.id.settingorg_btn_back);
        mBtnDefaultOrg = (Button) findViewById(R.id.settingorg_btn_default_org);
        mBtnNowOrg = (Button) findViewById(R.id.settingorg_btn_now_org);
        mLivOrgs = (ListView) findViewById(R.id.settingorg_liv_org);
        MyClick cl = new MyClick();
        mBtnDefaultOrg.setOnClickListener(cl);
        mBtnNowOrg.setOnClickListener(cl);
        mTevComment.setOnClickListener(cl);
        mTevBack.setOnClickListener(cl);
        // The list is rebuilt from the shared list on each initView, so the rows always start from
        // the flags stored there.
        mListOrgs = new ArrayList<Organization>();
        mListOrgs.clear();
        mListOrgs.addAll(PublicValueTool.mListOrgs);
        // NOW_ORG starts at the row marked "1", whether or not that row is ever drawn.
        for (int i = 0; i < mListOrgs.size(); i++) {
            if (mListOrgs.get(i).getIsSelect().equals("1")) {
                PublicValueTool.NOW_ORG = i;
            }
        }
        mAdapter = new SettingOrgAdapter(this);
        mLivOrgs.setAdapter(mAdapter);
        mLivOrgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Tapping the row that is already marked does nothing. Only an unmarked row starts
                // the swap.
                if (mListOrgs.get(pos).getIsSelect().equals("0")) {
                    Organization or = mListOrgs.get(pos);
                    or.setIsSelect("1");
                    // Putting the same object back at pos leaves the row order unchanged; the new
                    // flag is already on the object.
                    mListOrgs.remove(pos);
                    mListOrgs.add(pos, or);
                    mAdapter.notifyDataSetChanged();
                    if (mListOrgs.size() > 1) {
                        // NOW_ORG still points at the previously selected row: it was set in
                        // initView or by the last tap. With one organization there is no old row
                        // to clear.
                        Organization orr = mListOrgs.get(PublicValueTool.NOW_ORG);
                        orr.setIsSelect("0");
                        mListOrgs.remove(PublicValueTool.NOW_ORG);
                        mListOrgs.add(PublicValueTool.NOW_ORG, orr);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Example: rows A("1"), B("0"), C("0") with NOW_ORG 0. Tapping row 2 marks C,
                    // clears A at index 0, and then NOW_ORG becomes 2.
                    PublicValueTool.NOW_ORG = pos;

                }
            }
        });


    }


    public class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // onBackPressed already starts MainActivity and finishes, so this button leaves
                // the screen right away.
                case R.id.settingorg_btn_comment:
                    onBackPressed();
                    finish();
                    break;
                case R.id.settingorg_btn_now_org:

                    // An empty list means the user belongs to no organization, so a toast is shown
                    // instead of reading NOW_ORG.
                    if (mListOrgs.size() > 0) {
                        setCurrentOrg();
                        initDate();
                    } else {
                        showToastShort("您还未加入中国共青团！");
                    }
                    // The screen is closed whether or not the current organization changed, and
                    // MainActivity is restarted.
                    onBackPressed();
                    finish();

                    break;
                case R.id.settingorg_btn_default_org:
                    if (mListOrgs.size() > 0) {
                        // Sends the organization at NOW_ORG. The screen stays open until the
                        // server answers, and then the success path closes it.
                        request();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToastShort("您还未加入中国共青团！");
                    }

                    break;
                case R.id.settingorg_btn_back:
                    onBackPressed();
                    finish();
                    break;
            }

        }

    }

    /**
     * An empty mCurrentOrgId skips the update entirely. Otherwise the shared id, the local
     * snapshot and the title change only when the marked row has a different id. Example: current
     * "a" and marked row "b" gives ID_CURRENT_ORG "b" and sets the MainActivity flag.
     */
    private void setCurrentOrg() {
        if (!"".equals(mCurrentOrgId)) {
            if (!mCurrentOrgId.equals(mListOrgs.get(PublicValueTool.NOW_ORG).getOrgId())) {
                PublicValueTool.ID_CURRENT_ORG = mListOrgs.get(PublicValueTool.NOW_ORG).getOrgId();
                mCurrentOrgId = mListOrgs.get(PublicValueTool.NOW_ORG).getOrgId();
                MainActivity.sISPRGCHANGE=true;
                mTevSettedOrg.setText(mListOrgs.get(PublicValueTool.NOW_ORG).getOrgName());
            }
        }

    }

    /**
     * Builds a JSON header holding the stored account id and the marked row's orgId, and wraps it
     * with newParams under the codes shown before sending it through InterfaceTools.
     */
    private void request() {

        String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
        final Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("acctId", accid);
        headerMap.put("orgId", mListOrgs.get(PublicValueTool.NOW_ORG).getOrgId());
        final RequestParams pae = PublicMethodTool.newParams(getApplicationContext(), "Cha001", "54L0522",
                PublicValueTool.gson.toJson(headerMap));
        InterfaceTools request = new InterfaceTools();
        request.send(pae, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // On success the server message is shown and the screen closes. It also
                    // returns to MainActivity only when no current organization has been set. A
                    // reply with success false only shows the message, and the screen stays open.
                    if (obj.getBoolean("success")) {
                        showToastShort(obj.getString("msg"));
                        if ("".equals(PublicValueTool.ID_CURRENT_ORG)) {
                            onBackPressed();
                        }
                        finish();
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
     * Draws one radio button for each entry of mListOrgs. getItem returns the position itself
     * rather than the Organization.
     */
    public class SettingOrgAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private Context mCon;

        public SettingOrgAdapter(Context con) {
            mCon = con;
            mLayoutInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return mListOrgs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class SettingOrgHolder {
            RadioButton mRabOrg;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            SettingOrgHolder orgHolder;
            // A new row is inflated only when there is no view to reuse. Reused rows take their
            // holder back from the tag set here.
            if (convertView == null) {
                orgHolder = new SettingOrgHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_item_settingorg, null);
                orgHolder.mRabOrg = (RadioButton) convertView.findViewById(R.id.item_liv_radiobtn);
                convertView.setTag(orgHolder);
            } else {
                orgHolder = (SettingOrgHolder) convertView.getTag();
            }
            // Each bound row marked "1" also writes its index into NOW_ORG.
            if (mListOrgs.get(pos).getIsSelect().equals("1")) {
                orgHolder.mRabOrg.setChecked(true);
                PublicValueTool.NOW_ORG = pos;
            } else {
                orgHolder.mRabOrg.setChecked(false);
            }
            // The checked state and the text are set on every bind, so a recycled row never keeps
            // the state of its previous position.
            orgHolder.mRabOrg.setText(mListOrgs.get(pos).getOrgName());

            return convertView;
        }

    }

    /**
     * Starts MainActivity explicitly and finishes, instead of returning to the previous screen in
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
