/*
 * Builds a centred dialog that shows a picture preview, two text entries, a commit button, and an
 * exit button with its surrounding layout. The constructor inflates the layout and finds the
 * views, then makes the window transparent and centred. It attaches no listeners, so every action
 * is wired by the caller through the public fields.
 */
package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorio.qingups.R;

public class HeadDialog extends Dialog{
	public Button mBtnCommit;
	public ImageButton mImbExit;
	public TextView mTevTitle;
	public TextView mTevPZ;
	public TextView mTevXC;
	public ImageView mImvHead;
	public RelativeLayout mRelExit;
	
	
	public HeadDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		// setContentView must come before the findViewById calls, because those search the
		// dialog's content view and return null before it is set.
		setContentView(R.layout.dialog_basininfo_headpath);	
		mBtnCommit = (Button)findViewById(R.id.dialog_head_btn_commit);
		mTevTitle = (TextView)findViewById(R.id.dialog_head_tev_title);
		mTevPZ = (TextView)findViewById(R.id.dialog_head_tev_photo);
		mTevXC = (TextView)findViewById(R.id.dialog_head_tev_album);
		mImvHead = (ImageView)findViewById(R.id.dialog_head_imv_head);
		mImbExit = (ImageButton)findViewById(R.id.dialog_head_imb_exit);
		mRelExit = (RelativeLayout) findViewById(R.id.rel_imb_exit_head);
	}

}
