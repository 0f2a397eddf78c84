package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingups.R;

/**
 * Dialog choosing male or female with two radio buttons in one group. The caller checks the
 * current value before show() and reads it back on commit.
 */
public class SexDialog extends Dialog{
	public TextView mTevTitle;
	public RelativeLayout mRelExit;
	public ImageButton mImbExit;
	public RadioButton mRabMan;
	public RadioButton mRabWom;
	public Button mBtnCommit;
	
	public SexDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_basininfo_sex);
		mTevTitle = (TextView)findViewById(R.id.dialog_sex_tev_title);
		mRelExit = (RelativeLayout)findViewById(R.id.rel_imb_exit_sex);
		mImbExit = (ImageButton)findViewById(R.id.dialog_sex_imb_exit);
		mRabMan = (RadioButton)findViewById(R.id.dialog_sex_rab_man);
		mRabWom = (RadioButton)findViewById(R.id.dialog_sex_rab_wom);
		mBtnCommit = (Button)findViewById(R.id.dialog_sex_btn_com);
	}

}
