/*
 * Lets the user pick up to mMaxNum gallery images, shows them as grid thumbnails, and sends them
 * all in one Act003 upload through UploadUtilsAsync. imageItem backs the grid and files holds the
 * picked files. Both grow together, but imageItem also keeps the add tile at index 0, so grid
 * position i matches files.get(i - 1) and imageItem.size() is always files.size() + 1. A finished
 * upload sets RESULT_OK and closes the screen.
 */
package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.tools.UploadUtilsAsync;
import com.norrorio.qingups.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传活动图片（Act003）：从相册最多选3-NumPhoto张，上传后返回结果并关闭
 * 网格第0项为添加图片，之后第i项对应files.get(i - 1)
 */
public class AtyActyPicsUpLoad extends BaseActivity {

	/**
	 * Request code that onActivityResult matches, so only results from the gallery pick are
	 * handled.
	 */
	private static final int IMAGE_OPEN = 1;
	private String mAid;
	/**
	 * Slots left out of 3, e.g. NumPhoto 1 gives 2. With NumPhoto 3 or more the value is 0 or
	 * below, so the full toast shows from the first tap and the picker never opens.
	 */
	private int mMaxNum;
	private ArrayList<File> files;
	private ArrayList<HashMap<String, Object>> imageItem;
	private SimpleAdapter simpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_acty_pics_upload);
		mAid = getIntent().getStringExtra("aId");
		mMaxNum = 3 - getIntent().getIntExtra("NumPhoto", 0);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.upload_pics_tips)).setText(getResources().getString(R.string.str_upload_tip1)
				+ mMaxNum + getResources().getString(R.string.str_upload_tip2));
		UpLoadClick click = new UpLoadClick();
		findViewById(R.id.upload_pics_tev_back).setOnClickListener(click);
		findViewById(R.id.upload_pics_btn_com).setOnClickListener(click);
		initGridView();
	}

	private void initGridView() {
		imageItem = new ArrayList<HashMap<String, Object>>();
		files = new ArrayList<File>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The add-icon entry is never removed, so position 0 always stays the add tile.
		map.put("itemImage", BitmapFactory.decodeResource(getResources(), R.drawable.gridview_addpic));
		imageItem.add(map);
		simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.imageView1 });
		// SimpleAdapter's default binding for an ImageView only takes a resource id or a string,
		// so Bitmap values are set here by hand; returning false leaves any other view to the
		// default binding.
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		GridView grid = (GridView) findViewById(R.id.upload_pics_grv_show_pics);
		grid.setAdapter(simpleAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the add tile reacts to taps. With mMaxNum 2 and two images already picked,
				// 2 >= 2 shows the toast instead of opening the gallery.
				if (position == 0) {
					if (files.size() >= mMaxNum) {
						showToastShort("可上传图片数已满");
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, IMAGE_OPEN);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == IMAGE_OPEN) {
			// Asks the content provider for the DATA column of the picked URI to get a file path
			// for both the thumbnail and the upload.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (null == cursor) {
				showToastShort("没找到相片！");
				return;
			}
			cursor.moveToFirst();
			String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The file is decoded at full size, and the bitmap stays in imageItem for as long as
			// the screen is open.
			map.put("itemImage", BitmapFactory.decodeFile(pathImage));
			imageItem.add(map);
			// Appended in the same step as the imageItem entry, which keeps grid position i
			// matched to files.get(i - 1).
			files.add(new File(pathImage));
			simpleAdapter.notifyDataSetChanged();
		}
	}

	private class UpLoadClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upload_pics_tev_back:
				finish();
				break;
			case R.id.upload_pics_btn_com:
				// Guards the upload, so an empty file list never reaches upload.
				if (files.isEmpty()) {
					showToastShort("请选择图片");
				} else {
					upload();
				}
				break;
			}
		}
	}

	/**
	 * Builds aId and acctId as JSON, wraps them with InterfaceTools.getH and addHB into the single
	 * "p" parameter, and posts that with all files to InterfaceTools.INTERFACE_IP.
	 */
	private void upload() {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("aId", mAid);
		headerMap.put("acctId", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid"));
		Map<String, String> paramMap = new HashMap<String, String>();
		// The header is built from the Act003 code, its second code string, the stored token and
		// "1", and addHB then joins it with the JSON body; a missing token reads as an empty
		// string.
		paramMap.put("p", InterfaceTools.addHB(InterfaceTools.getH("Act003", "54L0574",
				SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "token"), "1"),
				PublicValueTool.gson.toJson(headerMap)));
		// onPostExecute runs on the UI thread once the background upload ends. The result string
		// is not looked at here: RESULT_OK is set and the screen closes in every case.
		new UploadUtilsAsync(this, InterfaceTools.INTERFACE_IP, paramMap, files) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				setResult(RESULT_OK);
				finish();
			}
		}.execute();
	}
}
