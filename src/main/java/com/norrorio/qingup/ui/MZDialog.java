/*
 * Builds a centred dialog with one drop-down list, a commit button and an exit image, exposed as
 * public fields. The constructor inflates the layout and finds the views, centres a transparent
 * window, then binds an empty list through an adapter to the spinner. No selection listener is
 * set, so the caller reads the choice from mSpin.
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

import com.norrorio.qingups.R;

import java.util.ArrayList;

public class MZDialog extends Dialog{
	public Button mBtnCom;
	public ImageView mImvExit;
	public Spinner mSpin;
	public ArrayList<String> data_list;
	public ArrayAdapter<String> arr_adapter;
	public Context con;

	public MZDialog(Context context) {
		super(context, R.style.dialog);
		con = context;
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
		// Runs after initView because it needs mSpin. The list starts empty, so callers add to
		// data_list and then call arr_adapter.notifyDataSetChanged().
		initData();
	}

		
	private void initData() {
		data_list = new ArrayList<String>();
		arr_adapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, data_list);
        //设置下拉列表的风格
		arr_adapter.setDropDownViewResource(R.layout.spinner_item1);
        //将adapter 添加到spinner中
		mSpin.setAdapter(arr_adapter);
	}

	private void initView() {
		setContentView(R.layout.dialog_basininfo_mz);	
		mSpin = (Spinner) findViewById(R.id.dialog_mz_spi);
		mBtnCom = (Button)findViewById(R.id.dialog_mz_btn_commit);
		mImvExit = (ImageView)findViewById(R.id.dialog_mz_imb_exit);
	}

}
