/*
 * Builds a centred one-field input dialog with a title, an edit text, a commit button, and an exit
 * button inside a container layout, all public for the caller to set and read. The constructor
 * inflates the layout and finds the views, then makes the window transparent and centred.
 */
package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingups.R;

public class InputDialog extends Dialog{
	public Button mBtnCommit;
	public ImageButton mImbExit;
	public EditText mEdtInput;
	public TextView mTevTitle;
	public String mStrTitle;
	public RelativeLayout mRelExit;
	
	
	public InputDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_basininfo_input);	
		mEdtInput = (EditText)findViewById(R.id.dia_edt_input);
		mTevTitle = (TextView)findViewById(R.id.dialog_tev_title);
		mBtnCommit = (Button)findViewById(R.id.dia_btn_commit);
		mImbExit = (ImageButton)findViewById(R.id.dialog_imb_exit);
		mRelExit = (RelativeLayout) findViewById(R.id.rel_imb_exit);
	}

	/**
	 * Delegates straight to Dialog.dismiss, so closing behaves exactly as it does for a plain
	 * dialog.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

}
