package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingups.R;

/**
 * Tip dialog: an icon, a text and one button. The caller sets the icon and text before show()
 * and wires the button (id dio_text_btn_commit).
 */
public class TextDialog extends Dialog{
	public ImageView mImvTip;
	public TextView mTevTip;
	public Button mBtnTip;
	
	public TextDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_text);
		mImvTip = (ImageView)findViewById(R.id.dio_text_imv_Tips);
		mTevTip = (TextView)findViewById(R.id.dio_text_tev_Tips);
		mBtnTip = (Button)findViewById(R.id.dio_text_btn_commit);
	}

}
