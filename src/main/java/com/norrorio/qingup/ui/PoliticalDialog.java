/*
 * Builds a centred dialog with one drop-down list, a commit button and an exit image, all public
 * fields for the caller. The constructor inflates the layout and finds the views, makes the window
 * transparent and centred, then binds an empty list through an adapter to the spinner and installs
 * a selection listener. Callers fill data_listp and notify arr_adapterp; the listener reads the
 * chosen text without storing it.
 */
package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrorio.qingups.R;

import java.util.ArrayList;

public class PoliticalDialog extends Dialog{
	public Button mBtnCom;
	public ImageView mImvExit;
	public Spinner mSpinP;
	/**
	 * Shared with arr_adapterp. It starts empty, so entries show only after they are added and the
	 * adapter is notified.
	 */
	public ArrayList<String> data_listp;
	public ArrayAdapter<String> arr_adapterp;
	public Context con;
	public TextView bt;
	public PoliticalDialog(Context context) {
		super(context, R.style.dialog);
		con = context;
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
		initData();
	}

	
	private void initData() {
		data_listp = new ArrayList<String>();
		arr_adapterp = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, data_listp);
        //设置下拉列表的风格
		arr_adapterp.setDropDownViewResource(R.layout.spinner_item1);
        //将adapter 添加到spinner中
		mSpinP.setAdapter(arr_adapterp);
		// Called with position arg2 of the chosen entry, including the initial selection once the
		// list has items.
		mSpinP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arg0.getItemAtPosition(arg2).toString();  //获取选中项的值
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
		
	private void initView() {
		// Uses its own layout and dialog_political ids, unlike EDUDialog and DutyDialog, which
		// look up dialog_mz ids.
		setContentView(R.layout.dialog_league_political);	
		mSpinP = (Spinner) findViewById(R.id.dialog_political_spi);
		mBtnCom = (Button)findViewById(R.id.dialog_political_btn_commit);
		mImvExit = (ImageView)findViewById(R.id.dialog_political_imb_exit);
	}


}
