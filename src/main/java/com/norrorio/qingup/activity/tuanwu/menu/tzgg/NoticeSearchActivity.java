/*
 * Shows the saved search history as a list and starts a notice search from either a typed query or
 * a tapped history entry. Both paths put the query into the static PublicValueTool.isSearch and
 * SearchVaule fields, pass it to MenuNoticeActivity as the "serName" extra, and then finish this
 * screen. Only a typed query is first saved through DBManager. The clear button wipes the stored
 * history and the in-memory list. That list is the same object the adapter holds, so clearing it
 * and notifying the adapter empties the view.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tzgg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.adapter.SearchNoticeAdapter;
import com.norrorio.qingup.data.DBManager;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingups.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeSearchActivity extends BaseActivity {
    /**
     * Created in initData. It is used to read, add and clear search history, so it must exist
     * before any listener fires.
     */
    DBManager mDb;
    private ListView mLivSer;
    private TextView mTevBack, mtevCleanAll;
    private LinearLayout mLinlSear;
    private EditText mEdtSear;
    private ImageButton mImbCleanEdt;
    /**
     * This is the list object handed to SearchNoticeAdapter, so changes made here show up in the
     * list view after notifyDataSetChanged.
     */
    private List<String> mListSer;
    private SearchNoticeAdapter mSerAdp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_notice);
        // initView must come first because setList sets the adapter on mLivSer and may hide
        // mLinlSear.
        initView();
        initData();
    }

    private void initData() {
        mListSer = new ArrayList<String>();
        mDb = new DBManager(this);
        setList();
    }

    private void setList() {
        // Replaces the empty list made in initData with the stored history. The adapter built next
        // keeps this exact reference.
        mListSer = mDb.getAllSearchData();
        mSerAdp = new SearchNoticeAdapter(NoticeSearchActivity.this, mListSer);
        mLivSer.setAdapter(mSerAdp);
        // With no history, the history section is hidden. Nothing in this class shows it again.
        if (mListSer.size() == 0)
            mLinlSear.setVisibility(View.GONE);
    }

    private void initView() {
        mLinlSear = (LinearLayout) findViewById(R.id.notice_search_lin);
        mEdtSear = (EditText) findViewById(R.id.notice_search_edt_search);
        mTevBack = (TextView) findViewById(R.id.notice_search_tev_back);
        mImbCleanEdt = (ImageButton) findViewById(R.id.notice_search_imb_clear_edt);
        mtevCleanAll = (TextView) findViewById(R.id.notice_search_tev_clean);
        mLivSer = (ListView) findViewById(R.id.notice_search_liv_list);

        MyClick mc = new MyClick();
        mTevBack.setOnClickListener(mc);
        mImbCleanEdt.setOnClickListener(mc);
        mtevCleanAll.setOnClickListener(mc);
        setEdtClick();
        mLivSer.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Tapping an entry searches with it again, but does not insert it into the
                // database a second time.
                ChangeSearchStatue(mListSer.get(pos));
                Intent in = new Intent(NoticeSearchActivity.this, MenuNoticeActivity.class);
                in.putExtra("serName", mListSer.get(pos));
                startActivity(in);
                finish();
            }
        });
    }


    private void setEdtClick() {
        mEdtSear.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only react once per Enter press (on key down)
                if (keyCode == event.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The trimmed text is saved, marked as the current search and passed on. For
                    // example, "  club  " becomes "club" in all three places.
                    mDb.insertSearRecode(mEdtSear.getText().toString().trim());
                    ChangeSearchStatue(mEdtSear.getText().toString().trim());
                    Intent in = new Intent(NoticeSearchActivity.this, MenuNoticeActivity.class);
                    in.putExtra("serName", mEdtSear.getText().toString().trim());
                    startActivity(in);
                    finish();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });
    }


    /**
     * One listener is shared by the three buttons and chooses what to do by the clicked view's id.
     */
    public class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.notice_search_tev_back:
                    // Going back reopens the notice menu without a "serName" extra and leaves the
                    // PublicValueTool search fields unchanged.
                    startActivity(new Intent(NoticeSearchActivity.this, MenuNoticeActivity.class));
                    finish();
                    break;
                case R.id.notice_search_imb_clear_edt:
                    mEdtSear.setText("");
                    break;
                case R.id.notice_search_tev_clean:
                    // The stored records are cleared first, then the shared list is cleared and
                    // the adapter is told to redraw, so the screen matches the database.
                    mDb.cleanAllSearchData();
                    mListSer.clear();
                    mSerAdp.notifyDataSetChanged();
                    mLinlSear.setVisibility(View.GONE);
                    showToastShort("清空记录");
            }
        }
    }

    /**
     * Records the query in static fields, so it outlives this activity after finish.
     */
    private void ChangeSearchStatue(String value) {
        PublicValueTool.isSearch = true;
        PublicValueTool.SearchVaule = value;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
