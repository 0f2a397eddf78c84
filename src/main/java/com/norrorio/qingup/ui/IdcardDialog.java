/*
 * Builds a centred dialog with a text field, three radio buttons, a commit button, an exit button
 * with its container, and a title, all public for the caller. The constructor inflates the layout
 * and finds the views, then clears the background and centres the window. No listeners or checked
 * state are set here, so which radio button is checked and what the field holds depend on the
 * layout and the caller.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingups.R;

public class IdcardDialog extends Dialog{
	public Button mBtnCommit;
	public ImageButton mImbExit;
	public TextView mTevTitle;
	public EditText mEdtInput;
	public RadioButton mRdbSFZ;
	public RadioButton mRdbHZ;
	public RadioButton mRdbGAT;
	public RelativeLayout mRelExit;
	
	
	public IdcardDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_basininfo_idacrdmsg);	
		mTevTitle = (TextView)findViewById(R.id.dialog_idcard_tev_title);
		mBtnCommit = (Button)findViewById(R.id.dialog_idcard_btn_com);
		// No length or format rule is applied to this field here. Any checking of its text is left
		// to whoever reads mEdtInput.
		mEdtInput = (EditText)findViewById(R.id.dialog_idcard_edit_num);
		mRdbSFZ = (RadioButton)findViewById(R.id.dialog_idcard_rab_sfz);
		mRdbHZ = (RadioButton)findViewById(R.id.dialog_idcard_rab_hz);
		mRdbGAT = (RadioButton)findViewById(R.id.dialog_idcard_rab_gattxz);
		mImbExit = (ImageButton)findViewById(R.id.dialog_idcard_imb_exit);
		mRelExit = (RelativeLayout) findViewById(R.id.rel_imb_exit_idcard);
	}

}
