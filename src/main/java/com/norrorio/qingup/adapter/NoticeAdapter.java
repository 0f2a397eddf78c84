/*
 * Binds the static notice list MenuNoticeActivity.mNotices to list rows, using the static page
 * counter MenuNoticeActivity.NUMPAGE to limit how many rows are shown. When the list holds at
 * least NUMPAGE full pages of ten, only those pages are shown. Otherwise every notice is shown.
 * Unread notices are drawn in bold.
 */
package com.norrorio.qingup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingup.activity.tuanwu.menu.tzgg.MenuNoticeActivity;
import com.norrorio.qingups.R;

public class NoticeAdapter extends BaseAdapter {
    private Context mCon;
    private LayoutInflater mLayoutInflater;

    public NoticeAdapter(Context con) {
        mCon = con;
        mLayoutInflater = LayoutInflater.from(mCon);
    }

    @Override
    public int getCount() {
        int mcount = 0;
        // Integer division counts full pages. With 35 notices and NUMPAGE 2, 35/10 = 3 ≥ 2, so 20
        // rows are shown. With NUMPAGE 4, 3 < 4, so all 35 are shown and NUMPAGE is set to 100.
        if ((MenuNoticeActivity.mNotices.size() / 10) >= MenuNoticeActivity.NUMPAGE) {
            mcount = MenuNoticeActivity.NUMPAGE * 10;
        } else {
            // getCount changes shared static state here. Once NUMPAGE is 100, lists with fewer
            // than 1000 notices always fall into this branch.
            MenuNoticeActivity.NUMPAGE = 100;
            mcount = MenuNoticeActivity.mNotices.size();
        }
        return mcount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the notice. Callers read mNotices by index directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        NoticeHolder orgHolder;
        // A new row is inflated only when there is no recycled view. Recycled rows reuse the
        // holder stored in their tag to skip findViewById.
        if (convertView == null) {
            orgHolder = new NoticeHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_item_notice, null);
            convertView.setTag(orgHolder);
            orgHolder.mTevTitle = (TextView) convertView.findViewById(R.id.notice_liv_tev_title);
            orgHolder.mTevTime = (TextView) convertView.findViewById(R.id.notice_liv_tev_time);
            orgHolder.mTevBy = (TextView) convertView.findViewById(R.id.notice_liv_tev_pubby);
            orgHolder.mImvBody = (ImageView) convertView.findViewById(R.id.notice_liv_imv_isRead);
        } else {
            orgHolder = (NoticeHolder) convertView.getTag();
        }

        //判断是否读过，未读的加粗显示
        if (MenuNoticeActivity.mNotices.get(pos).getIsRead().equals("0")) {
            orgHolder.mTevTitle.getPaint().setFakeBoldText(true);
            orgHolder.mTevTime.getPaint().setFakeBoldText(true);
            orgHolder.mTevBy.getPaint().setFakeBoldText(true);
        } else {
            orgHolder.mTevTitle.getPaint().setFakeBoldText(false);
            orgHolder.mTevTime.getPaint().setFakeBoldText(false);
            orgHolder.mTevBy.getPaint().setFakeBoldText(false);
        }
        orgHolder.mTevTitle.setText(MenuNoticeActivity.mNotices.get(pos).getTitle());
        orgHolder.mTevTime.setText(MenuNoticeActivity.mNotices.get(pos).getPubTime());
        orgHolder.mTevBy.setText(MenuNoticeActivity.mNotices.get(pos).getPubBy());
        return convertView;
    }

    public class NoticeHolder {
        TextView mTevTitle, mTevTime, mTevBy;
        ImageView mImvBody;
    }
}
