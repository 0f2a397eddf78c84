/*
 * Builds a centred waiting dialog with a transparent background, whose only configurable part is
 * the text passed to the constructor.
 */
package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrorio.qingups.R;

public class ProgressDialog extends Dialog{
	private String mTitle;
	private TextView mTevTitle;
	
	public ProgressDialog(Context context,String title) {
		super(context, R.style.dialog);
		// Must be assigned before initView, which copies it into the progress text view. A null
		// title shows as empty text.
		mTitle = title;
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_waite);	
		mTevTitle = (TextView)findViewById(R.id.progressBar_text);
		mTevTitle.setText(mTitle);
	}

}
