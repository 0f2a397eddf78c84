package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingups.R;

/**
 * Dialog showing the user's head, name and QR code image (a default picture until the caller
 * sets one). The caller wires the exit button.
 */
public class QrcodeDialog extends Dialog{
	public ImageView mImvHead;
	public TextView mTevUsername;
	public ImageButton mImbExit;
	public ImageView mImvQrcode;
	
	public QrcodeDialog(Context context) {
		super(context, R.style.dialog);
		initView();
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}
	
	private void initView() {
		setContentView(R.layout.dialog_basininfo_qrcode);
		mImvHead = (ImageView)findViewById(R.id.dialog_qr_imv_head);
		mTevUsername = (TextView)findViewById(R.id.dialog_qr_tev_username);
		mImbExit = (ImageButton)findViewById(R.id.dialog_qr_imb_exit);
		mImvQrcode = (ImageView)findViewById(R.id.dialog_qr_imv_qrcode);
	}

}
