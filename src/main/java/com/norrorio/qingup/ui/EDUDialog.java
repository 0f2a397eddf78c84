/*
 * Builds a centred dialog with one drop-down list, a commit button and an exit image, all exposed
 * as public fields. The constructor inflates the layout and finds the views, makes the window
 * transparent and centred, then binds an empty list through an adapter to the spinner and adds a
 * selection listener. Callers fill data_lista and notify arr_adaptera for entries to appear.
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

public class EDUDialog extends Dialog{
	public Button mBtnCom;
	public ImageView mImvExit;
	public Spinner mSpina;
	public ArrayList<String> data_lista;
	public ArrayAdapter<String> arr_adaptera;
	public Context con;
	public TextView bt;

	public EDUDialog(Context context) {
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
		// Starts empty. The adapter shares this list, so additions show only after
		// arr_adaptera.notifyDataSetChanged().
		data_lista = new ArrayList<String>();
		arr_adaptera = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, data_lista);
        //设置下拉列表的风格
		arr_adaptera.setDropDownViewResource(R.layout.spinner_item1);
        //将adapter 添加到spinner中
		mSpina.setAdapter(arr_adaptera);
		// The listener reads the selected entry's text at position arg2 and keeps no state.
		mSpina.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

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
		// Only the layout file differs from DutyDialog and MZDialog; the spinner, button and exit
		// ids are the dialog_mz ones. This layout must declare those ids, or findViewById returns
		// null and setAdapter in initData throws.
		setContentView(R.layout.dialog_league_edu);	
		mSpina = (Spinner) findViewById(R.id.dialog_mz_spi);
		mBtnCom = (Button)findViewById(R.id.dialog_mz_btn_commit);
		mImvExit = (ImageView)findViewById(R.id.dialog_mz_imb_exit);
	}


}
