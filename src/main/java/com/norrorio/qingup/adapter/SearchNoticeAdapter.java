/*
 * Shows each search history string from the list passed in as one text row. The adapter keeps the
 * caller's list reference rather than a copy, so changes the caller makes to that list appear
 * after notifyDataSetChanged.
 */
package com.norrorio.qingup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorio.qingups.R;

import java.util.List;

public class SearchNoticeAdapter extends BaseAdapter {
    private Context mCon;
    private LayoutInflater mLayoutInflater;
    private List<String> mListNot;

    public SearchNoticeAdapter(Context con,List<String> notiserlist) {
        mCon = con;
        mLayoutInflater = LayoutInflater.from(mCon);
        mListNot=notiserlist;
    }

    @Override
    public int getCount() {
        // Prints the current size to standard output every time the list asks for the count.
        System.out.println("SearchNoticeAdapter  size---------------->"+mListNot.size());
        return mListNot.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string. Callers index their own list instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SerHolder orgHolder;
        // A row is inflated only when no recycled view is given. Otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            orgHolder = new SerHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_item_search_notice, null);
            orgHolder.mTevSerBody = (TextView) convertView.findViewById(R.id.ser_notic_tev_body);
            convertView.setTag(orgHolder);
        } else {
            orgHolder = (SerHolder) convertView.getTag();
        }
        // The text is set on every call, so a recycled row never shows a stale entry.
        orgHolder.mTevSerBody.setText(mListNot.get(position));
        return convertView;
    }

    public class SerHolder {
        TextView mTevSerBody;
    }
}
