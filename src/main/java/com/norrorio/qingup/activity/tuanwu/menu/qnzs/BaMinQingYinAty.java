/*
 * Shows a message-board list whose adapter always reports five rows. Each row is an inflated
 * listview_item_bmqy layout with no data bound to it, and initDate does nothing.
 */
package com.norrorio.qingup.activity.tuanwu.menu.qnzs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingups.R;

//八闽青音留言板
public class BaMinQingYinAty extends BaseActivity {

    private ListView mLvMsg;
    private Boolean mIsGetMyMsg, mIsGetHotMsg; //判断是否获得数据
    private BMQYMsgAdapter mMsgAdp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_bmqy);
        initView();
        initDate();
    }

    private void initDate() {
    }

    private void initView() {
        mLvMsg = (ListView) findViewById(R.id.bmqy_lv_msg);
        mMsgAdp = new BMQYMsgAdapter(getApplicationContext());
        // The adapter is built from the application context, not the activity, and its inflater
        // comes from that context.
        mLvMsg.setAdapter(mMsgAdp);
    }

    /**
     * Row count is fixed at five. getItem returns null and getItemId returns 0 for every position,
     * so the rows carry no backing data.
     */
    private class BMQYMsgAdapter extends BaseAdapter { //留言板数据提供

        private LayoutInflater mLayoutInflater;
        private Context mCon;

        public BMQYMsgAdapter(Context con) {
            mCon = con;
            mLayoutInflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first inflate attaches an empty MsgHolder as the view's tag. A recycled view
            // keeps its tag and is returned unchanged.
            if (convertView == null) {
                MsgHolder msgHolder = new MsgHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_item_bmqy, null);//返回通过listview item布局转化的view
                convertView.setTag(msgHolder);

            } else {
                MsgHolder msgHolder = (MsgHolder) convertView.getTag();
            }
            return convertView;
        }


    }

    private class MsgHolder {

    }
}
