/*
 * Complaint form screen: the user enters ID number, name, phone, SMS code and a description,
 * attaches three gallery pictures, and submits everything in one multipart request that returns a
 * work-order number. imageItem backs the picture grid and keeps the plus icon at index 0, while
 * files holds the matching picture files one index lower; removal and the submit check both depend
 * on that offset. Picking a picture is split across two callbacks: onActivityResult only stores
 * pathImage, and onResume decodes, size-checks and appends it. After an SMS code request a Timer
 * counts recLen down from 60, blocking repeat requests until it reaches 0.
 */
package com.norrorio.qingup.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.ProgressDialog;
import com.norrorio.qingup.ui.TextDialog;
import com.norrorio.qingups.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * ClassName: Complaint
 * 
 * @Description: 提交投诉界面
 */
public class Complaint extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the gallery pick; onActivityResult ignores results carrying any other code.
	 */
	private final int IMAGE_OPEN;

	private String pathImage;
	private GridView mGrVPics;
	private Button mBtnCom;
	private EditText mEdtInputIdCard;
	private EditText mEdtInputName;
	private EditText mEdtInputTele;
	private EditText mEdtInputMsg;
	private TextView mTevGetMsg;
	private EditText mEdtSearch;
	private EditText mEdtInputPro;
	private ImageButton mImBtnSearch;
	private TextView mTevBack;
	/**
	 * @Fields mImvShow :当前放大查看的图片
	 */
	private ImageView mImvShow;
	/**
	 * Result dialog shown after submission; its button is routed to onClick, which dismisses it.
	 */
	private TextDialog mDiaTips;
	private Bitmap bmp;
	private ArrayList<File> files;
	/**
	 * Grid data: each map holds one Bitmap under the key itemImage, with the plus icon first.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList<HashMap<String, Object>> imageItem;
	private SimpleAdapter simpleAdapter;// 适配器
	/**
	 * @Fields mFile :最近一次添加的待上传图片文件
	 */
	private File mFile;
	private String name;// 当前输入框输入的值
	private PhotoViewAttacher attacher;
	/**
	 * True while mImvShow shows an enlarged picture; onBackPressed then hides it instead of
	 * leaving the screen.
	 */
	private Boolean isShowBit;
	/**
	 * @Fields apId ： 工单号
	 */
	private String apId;
	private ProgressDialog mProgressDia;
	/**
	 * Seconds left before another SMS code may be requested: -1 when idle, 60 down to 0 while
	 * counting; the timer changes it only on the UI thread.
	 */
	int recLen;
	Timer timer;
	TimerTask task;

	public Complaint() {
		IMAGE_OPEN = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.aty_complaint);
		intiView();

	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so the old one is cancelled, which also
	 * drops a tick still pending from the last countdown, and a new Timer replaces it.
	 */
	private void intiVaule() {
		recLen = 60;// 倒计时60秒
		if (timer != null)
			timer.cancel();// 显示0时再点，上一个计时器还未走完最后一拍
		timer = new Timer();
	}

	private void intiView() {
		apId = "";
		recLen = -1;
		isShowBit = false;
		mTevBack = (TextView) findViewById(R.id.comp_pics_tev_back);
		mTevGetMsg = (TextView) findViewById(R.id.comp_tev_getmsg);
		mImBtnSearch = (ImageButton) findViewById(R.id.comp_pics_imBtn_search);
		mEdtSearch = (EditText) findViewById(R.id.comp_edt_search);
		mEdtInputIdCard = (EditText) findViewById(R.id.comp_edt_input_iscard);
		mEdtInputName = (EditText) findViewById(R.id.comp_edt_input_name);
		mEdtInputTele = (EditText) findViewById(R.id.comp_edt_input_tele);
		mEdtInputMsg = (EditText) findViewById(R.id.comp_edt_inputmsg);
		mEdtInputPro = (EditText) findViewById(R.id.comp_edt_input_pro);
		mGrVPics = (GridView) findViewById(R.id.comp_pics_gev_pics);
		mImvShow = (ImageView) findViewById(R.id.comp_pics_imv_show);
		mBtnCom = (Button) findViewById(R.id.comp_btn_com);
		mProgressDia = new ProgressDialog(this, getResources().getString(R.string.str_acty_uploading));
		initGridView();
		mDiaTips = new TextDialog(this);
		mDiaTips.mBtnTip.setOnClickListener(this);
		mBtnCom.setOnClickListener(this);
		mTevGetMsg.setOnClickListener(this);
		mImBtnSearch.setOnClickListener(this);
		mTevBack.setOnClickListener(this);
		// Only a first task; onClick builds a fresh one before each schedule because a TimerTask
		// may be scheduled just once.
		newTask();
	}

	private void newTask() {
		task = new TimerTask() {

			@Override
			public void run() {
				// Timer ticks arrive on a background thread, so the counter and the label change
				// on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						recLen--;
						mTevGetMsg.setText(getResources().getString(R.string.find_pwd_get_code_again)+"(" + recLen+")");
						// Example: the first tick, 1 ms after scheduling, shows (59); the tick
						// after (0) makes recLen -1, stops the timer and restores the plain label.
						if (recLen < 0) {
							timer.cancel();
							mTevGetMsg.setText(getResources().getString(R.string.find_pwd_get_code_again));// 倒计时完成显示
						}
					}
				});
			}
		};
	}

	/**
	 * Decodes the plus icon once and puts it at index 0 of imageItem; added pictures follow it.
	 */
	private void initGridView() {
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.gridview_addpic); // 加号
		imageItem = new ArrayList<HashMap<String, Object>>();
		files = new ArrayList<File>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", bmp);
		imageItem.add(map);
		simpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.imageView1 });
		// SimpleAdapter cannot bind a Bitmap to an ImageView by itself, so this binder sets it and
		// returns true; false leaves other data to the default binding.
		@SuppressWarnings("deprecation")
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean bound = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					bound = true;
				}
				return bound;

			}
		};
		simpleAdapter.setViewBinder(viewBinder);
		mGrVPics.setAdapter(simpleAdapter);

		mGrVPics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				// The plus icon cannot be removed, so a long press on it is consumed without a
				// dialog.
				if (pos != 0) {
					dialog(pos);
				}
				return true;
			}
		});
		mGrVPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 点击事件 position是第几个
				if (position == 0) {
					// A size of 4 is the plus icon plus three pictures, the upper limit.
					if (imageItem.size() == 4) {
						Toast.makeText(Complaint.this, "可上传图片数已满",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, IMAGE_OPEN);
					}
				} else {
					// Any other item opens an enlarged copy in mImvShow.
					showBit(PublicMethodTool.picLarger((Bitmap) imageItem.get(position)
							.get("itemImage")));
				}
			}

		});

	}

	private void showBit(Bitmap picLarger) {
		isShowBit = true;
		mImvShow.setImageBitmap(picLarger);
		// A new attacher is made for each enlarged picture, allowing zoom up to 3x with a middle
		// step of 1.75x.
		attacher = new PhotoViewAttacher(mImvShow);
		attacher.setMaximumScale(3.0f);
		attacher.setMidScale(1.75f); // 设置图片的中间缩放倍数。
		mImvShow.setVisibility(View.VISIBLE);
		attacher.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comp_btn_com:// 提交投诉
			if (isCanSendRequest()) {
				// 发送网络请求
				RequestCom();
			}
			break;
		case R.id.comp_pics_tev_back:// 返回
			finish();
			break;
		case R.id.comp_pics_imBtn_search:// 搜索
			// The trimmed text goes to ComplaintDetail as the apId extra; an empty field only
			// shows a toast.
			if (!"".equals(mEdtSearch.getText().toString().trim())) {
				apId = mEdtSearch.getText().toString().trim();
				Intent in = new Intent(this, ComplaintDetail.class);
				in.putExtra("apId", apId);
				startActivity(in);
			} else {
				showToastShort("工单号不能为空");
			}
			break;
		case R.id.comp_tev_getmsg:
			// recLen <= 0 allows a request both when idle (-1) and when the label shows (0); a
			// positive value is reported as the seconds still to wait.
			if (recLen <= 0) {
				name = mEdtInputTele.getText().toString().trim();
				if (!name.equals("")) {
					if (PublicMethodTool.isMobileNO(name)) {
						// 获取验证码
						intiVaule();
						newTask();
						// First tick after 1 ms, then one per second; the code request is sent
						// right after the countdown starts.
						timer.schedule(task, 1, 1000);
						getMsg(name);
					} else {
						showToastShort("手机号格式不正确！");
					}
				} else {
					showToastShort("手机号不能为空！");
				}
			} else if(recLen>0) {
				showToastShort(recLen+"秒后可重新获取验证码");
			}
			break;
		case R.id.dio_text_btn_commit:
			mDiaTips.dismiss();
			break;
		}

	}

	/**
	 * 
	* @Title: getMsg
	* @Description: 获取验证码
	* @param mName 手机号
	* @return void 返回类型
	 */
	private void getMsg(String mName) {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("type", "4");
		headerMap.put("phone", mName);
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter(
				"p",
				InterfaceTools.addHB(
						InterfaceTools.getH("Cod001", "54L0111",
								SharepreferenceUserInfo.getValue(
										getApplicationContext(), "UserInfo",
										"token")),
						PublicValueTool.gson.toJson(headerMap)));
		new InterfaceTools().send(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObj = new JSONObject(arg0.result);
					// Success needs no action because the countdown is already running; on a
					// refusal the server message is shown, and the countdown is stopped and reset
					// to -1 so the user can ask again at once.
					if (jsonObj.getBoolean("success")) {
					} else {
						showToastShort(jsonObj.getString("msg"));
						recLen = -1;
						timer.cancel();
						mTevGetMsg.setText(getResources().getString(R.string.find_pwd_get_code_again));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});

	}

	/**
	 * 
	* @Title: RequestCom
	* @Description: 提交投诉
	* @return void 返回类型
	 */
	@SuppressWarnings("deprecation")
	private void RequestCom() {
		mProgressDia.show();
		Map<String, String> headerMap = new HashMap<String, String>();
		// Values are sent untrimmed; isCanSendRequest has already turned away empty ones.
		headerMap.put("idcardNo", mEdtInputIdCard.getText().toString());
		headerMap.put("name", mEdtInputName.getText().toString());
		headerMap.put("phone", mEdtInputTele.getText().toString());
		headerMap.put("describe", mEdtInputPro.getText().toString());
		headerMap.put("codeNo", mEdtInputMsg.getText().toString());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(
				"p",
				InterfaceTools.addHB(
						InterfaceTools.getH("Apl001", "54L0711",
								SharepreferenceUserInfo.getValue(
										getApplicationContext(), "UserInfo",
										"token"), "1"),
						PublicValueTool.gson.toJson(headerMap)).toString());
		// Each picture becomes a multipart body part named file0, file1, file2 in the order of
		// files, which matches the grid order.
		int count = 0;
		for (File file : files) {
			params.addBodyParameter("file" + count, file);
			count++;
		}
		new InterfaceTools().send(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The progress dialog shown at the start is closed first in both callbacks.
				mProgressDia.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(arg0.result);
					if (obj.getBoolean("success")) {
						showToastShort(obj.getString("msg"));
						// The returned work-order number is put in the search field so the user
						// can look the complaint up straight away.
						mEdtSearch.setText(obj.getString("apId"));// 获取工单号
						apId = obj.getString("apId");
						mDiaTips.mImvTip.setImageDrawable(getResources().getDrawable(R.drawable.icon_com_t));
						mDiaTips.mTevTip.setText(getResources().getString(R.string.str_com_tips4)+obj.getString("apId")+getResources().getString(R.string.str_com_tips5));
						mDiaTips.show();
					} else {
						mDiaTips.mImvTip.setImageDrawable(getResources().getDrawable(R.drawable.icon_com_f));
						mDiaTips.mTevTip.setText(obj.getString("msg"));
						mDiaTips.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mProgressDia.dismiss();
				showToastShort("请求失败！");
			}
		});

	}

	/**
	 * 判断输入框均不为空，并且已添加3张图片
	 */
	private Boolean isCanSendRequest() {
		// Checks fields in form order and reports only the first empty one; text is compared
		// untrimmed, so spaces alone pass.
		Boolean show = true;
		if ("".equals(mEdtInputIdCard.getText().toString())) {
			showToastShort("请输入身份证号");
			show = false;
		} else if ("".equals(mEdtInputName.getText().toString())) {
			showToastShort("请输入您的姓名");
			show = false;
		}  else if ("".equals(mEdtInputTele.getText().toString())) {
			showToastShort("请输入您的电话号码");
			show = false;
		}  else if ("".equals(mEdtInputMsg.getText().toString())) {
			showToastShort("请输入您的验证码");
			show = false;
		} else if ("".equals(mEdtInputPro.getText().toString())) {
			showToastShort("请输入问题描述");
			show = false;
		} else if (imageItem.size() < 4) {
			showToastShort("上传的照片不足3张");
			show = false;
		}
		return show;

	}

	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认移除已添加图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Example: removing grid item 2 removes files index 1; both lists shrink
						// together, so the offset of one holds.
						imageItem.remove(position);
						// 第0项为加号，对应的文件下标要减一
						files.remove(position - 1);
						simpleAdapter.notifyDataSetChanged();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the path is kept here; onResume, which runs after this callback when returning from
		// the gallery, decodes and adds the picture.
		if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
			Uri uri = data.getData();
			// Only a URI with an authority is looked up, through the media store's DATA column, to
			// get a file path.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// 返回 没找到选择图片
				if (null == cursor) {
					showToastShort("没找到相片！");
					return;
				}
				// 光标移动至开头 获取图片路径
				cursor.moveToFirst();
				pathImage = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();

			}
		}
	}

	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// pathImage is set only by a new pick and cleared at the end, so an ordinary resume adds
		// nothing.
		if (!TextUtils.isEmpty(pathImage)) {
			Bitmap addbmp = BitmapFactory.decodeFile(pathImage);
			if (addbmp != null)
				addbmp = isMaxPic(addbmp);
			// A file over 5 MB or one that cannot be read or decoded is not added to imageItem or
			// files, but the grid is still refreshed.
			if(addbmp != null && maxSize()==false){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", addbmp);
				imageItem.add(map);
				// A new adapter with its own binder is built over the same imageItem list each
				// time a picture is added.
				simpleAdapter = new SimpleAdapter(this,
						imageItem, // 数据来源
						R.layout.griditem_addpic, // griditem_addpic的XML实现

						// 动态数组与ImageItem对应的子项
						new String[] { "itemImage" },

						// griditem_addpic里面的ImageView ID
						new int[] { R.id.imageView1 });
				@SuppressWarnings("deprecation")
				SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

					@Override
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						boolean bound = false;
						if (view instanceof ImageView && data instanceof Bitmap) {
							ImageView i = (ImageView) view;
							i.setImageBitmap((Bitmap) data);
							bound = true;
						}
						return bound;
					}
				};
				simpleAdapter.setViewBinder(viewBinder);
				// The file is appended last, so files stays one shorter than imageItem and in the
				// same order.
				mFile = new File(pathImage);
				files.add(mFile);
			}

			mGrVPics.setAdapter(simpleAdapter); // 显示
			simpleAdapter.notifyDataSetChanged(); // 刷新
			pathImage = null;
		}
	}
	/**
	 * 
	* @Title: isMaxPic
	* @Description: 图片高或宽大于4096时，按屏幕高或宽等比缩小
	* @param loadedImage 图片
	* @return Bitmap 返回类型
	 */
	private Bitmap isMaxPic(Bitmap loadedImage) {
		// Example: a 3000x6000 picture on a 1080x1920 screen gives scal 0.32 and becomes 960x1920;
		// the width test then runs on that scaled result.
		if (loadedImage.getHeight() > 4096) {
			double scal = sHIDE * 1.0 / (loadedImage.getHeight() * 1.0);
			int wight;
			// scal is 0.0 when the stored screen height is 0, and then the original width is kept.
			if (scal == 0.0) {
				wight = loadedImage.getWidth();
			} else {
				wight = (int) (loadedImage.getWidth() * scal);
			}
			loadedImage = Bitmap.createScaledBitmap(loadedImage, wight,
					sHIDE, true);
		}
		if (loadedImage.getWidth() > 4096) {
			double scal = sWIDTH * 1.0 / (loadedImage.getWidth() * 1.0);
			int height;
			if (scal == 0.0) {
				height = loadedImage.getHeight();
			} else {
				height = (int) (loadedImage.getHeight() * scal);
			}
			loadedImage = Bitmap.createScaledBitmap(loadedImage,
					sWIDTH, height, true);
		}
		return loadedImage;
	}
	// 文件不可读或大于5M时返回true
	private boolean maxSize() {
		File f = new File(pathImage);
		// Starts at true, so a missing path, a non-regular file or an I/O error keeps it; only a
		// readable file of at most 5,242,880 bytes (5 * 1024 * 1024) sets it to false.
		boolean ifmax = true;
		if (f.exists() && f.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(f);
				if (fis.getChannel().size() > 5 * 1024 * 1024) {
					showToastShort("图片大于5M！");
				} else {
					ifmax = false;
				}
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ifmax;
	}

	@Override
	public void onBackPressed() {
		// 判断是否正在查看大图
		if (isShowBit) {
			// Closing the enlarged view uses up the back press, so the screen stays open.
			mImvShow.setVisibility(View.GONE);
			isShowBit = false;

		} else {
			// 调用父类方法
			super.onBackPressed();
		}

	}

}
