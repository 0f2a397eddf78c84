/*
 * Builds a centred dialog that holds a date picker, a time picker, two switch buttons, a commit
 * button, an exit button with its container, a title and a time row, all exposed as public fields.
 * The caller attaches the listeners and reads the chosen values through those fields. The
 * constructor inflates the layout and looks up the views, then clears the window background and
 * centres the window.
 */
package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norrorio.qingups.R;

public class DateDialog extends Dialog {
	public Button mBtnCommit;
	public Button mBtnChange1;
	public Button mBtnChange2;
	public ImageButton mImbExit;
	public TextView mTevTitle;
	public LinearLayout mLinTime;
	public RelativeLayout mRelExit;
	public DatePicker mDapDate;
	public TimePicker mDapTime;
	
	
	public DateDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	
	private void initView() {
		setContentView(R.layout.dialog_basininfo_data);	
		mTevTitle = (TextView)findViewById(R.id.dialog_date_tev_title);
		mBtnCommit = (Button)findViewById(R.id.dialog_date_btn_com);
		mBtnChange1 = (Button)findViewById(R.id.dialog_date_btn1);
		mBtnChange2 = (Button)findViewById(R.id.dialog_date_btn2);		
		mImbExit = (ImageButton)findViewById(R.id.dialog_date_imb_exit);
		mDapDate = (DatePicker) findViewById(R.id.dialog_date_dap_date);
		mDapTime = (TimePicker) findViewById(R.id.timePicker1);
		// The time picker shows hours 0 to 23 with no AM/PM selector, so the hour it reports
		// matches the hour shown.
		mDapTime.setIs24HourView(true);  
		
		mRelExit = (RelativeLayout) findViewById(R.id.rel_imb_exit_data);
		mLinTime = (LinearLayout) findViewById(R.id.dialog_date_lin);
	}
	



	
}
