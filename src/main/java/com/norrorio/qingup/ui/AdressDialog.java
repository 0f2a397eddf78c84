/*
 * Builds a centred dialog with three drop-down lists, a commit button, an exit image and a title,
 * and exposes each one as a public field for the caller to wire up. The constructor first inflates
 * the layout and looks up the views. It then makes the window background transparent and centres
 * the window, and only after that binds an empty list and adapter to each spinner. Callers fill
 * data_list1 to data_list3 and must notify the matching adapter before the spinner shows the new
 * items.
 */
package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrorio.qingups.R;

import java.util.ArrayList;
import java.util.List;

public class AdressDialog extends Dialog{
	public Button mBtnCom;
	public ImageView mImvExit;
	public TextView mTevTitle;
	public Spinner mSpin1;
	public Spinner mSpin2;
	public Spinner mSpin3;
	/**
	 * Backing list for arr_adapter1. The adapter reads this same list object, so items added here
	 * appear only after arr_adapter1.notifyDataSetChanged() is called.
	 */
	public List<String> data_list1;
	public ArrayAdapter<String> arr_adapter1;
	public List<String> data_list2;
	public ArrayAdapter<String> arr_adapter2;
	public List<String> data_list3;
	public ArrayAdapter<String> arr_adapter3;
	public Context con;


	public AdressDialog(Context context) {
		super(context, R.style.dialog);
		con = context;
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
		// Must run after initView, because it calls setAdapter on the spinners that initView
		// finds; before initView, mSpin1 to mSpin3 are still null.
		initData();
		
	}


	
	
	private void initData() {
		data_list1 = new ArrayList<String>();
		data_list2 = new ArrayList<String>();
		data_list3 = new ArrayList<String>();

		arr_adapter1 = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, data_list1);
		
		arr_adapter2 = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, data_list2);
		arr_adapter3 = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, data_list3);
        //设置下拉列表的风格
		arr_adapter1.setDropDownViewResource(R.layout.spinner_item1);
		arr_adapter2.setDropDownViewResource(R.layout.spinner_item1);
		arr_adapter3.setDropDownViewResource(R.layout.spinner_item1);
        //将adapter 添加到spinner中
		mSpin1.setAdapter(arr_adapter1);
		mSpin2.setAdapter(arr_adapter2);
		mSpin3.setAdapter(arr_adapter3);
	}




	private void initView() {
		setContentView(R.layout.dialog_basininfo_adress);	
		mSpin1 = (Spinner) findViewById(R.id.dialog_adress_spi_1);
		mSpin2 = (Spinner) findViewById(R.id.dialog_adress_spi_2);
		mSpin3 = (Spinner) findViewById(R.id.dialog_adress_spi_3);
		mBtnCom = (Button)findViewById(R.id.dialog_adress_btn_commit);
		mImvExit = (ImageView)findViewById(R.id.dialog_adress_imb_exit);
		mTevTitle = (TextView)findViewById(R.id.dialog_adress_tev_title);
	}


}
