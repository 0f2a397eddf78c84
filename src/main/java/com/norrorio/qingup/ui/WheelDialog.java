package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norrorio.qingups.R;

/**
 * Dialog holding one WheelView under a title, with a commit button and an exit area. The caller
 * fills the wheel and wires the clicks through the public fields.
 */
public class WheelDialog extends Dialog{
	public RelativeLayout mRelExit;
	public WheelView mWheVType;
	public Button mBtnCom;
	
	public WheelDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_wheelview);
		mRelExit = (RelativeLayout)findViewById(R.id.rel_wheel_imb_exit);
		mWheVType = (WheelView)findViewById(R.id.wheel_dialog_whv_type);
		mBtnCom = (Button)findViewById(R.id.dia_wheel_btn_commit);
	}

}
