package com.norrorio.qingup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.norrorio.qingups.R;

/**
 * Dialog with head, name and QR code views; no caller fills them, so it shows the layout's
 * default pictures. The caller wires the exit button.
 */
public class QrcodeDialog extends Dialog{
	public ImageButton mImbExit;
	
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
		mImbExit = (ImageButton)findViewById(R.id.dialog_qr_imb_exit);
	}

}
