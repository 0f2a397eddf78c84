package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorio.qingup.activity.login.BaseActivity;
import com.norrorio.qingup.activity.main.MainActivity;
import com.norrorio.qingup.bean.ActyType;
import com.norrorio.qingup.bean.Area;
import com.norrorio.qingup.data.SharepreferenceUserInfo;
import com.norrorio.qingup.tools.InterfaceTools;
import com.norrorio.qingup.tools.PublicMethodTool;
import com.norrorio.qingup.tools.PublicValueTool;
import com.norrorio.qingup.ui.AdressDialog;
import com.norrorio.qingup.ui.DateDialog;
import com.norrorio.qingup.ui.HeadDialog;
import com.norrorio.qingup.ui.WheelDialog;
import com.norrorio.qingups.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建活动
 */
public class ActyCreate extends BaseActivity {
    private Animation mBtnAnLeftOut, mBtnAnRihgtIn, mBtnAnRihgtOut, mBtnAnLeftIn;
    //活动封面选择框图片+文字
    private HeadDialog mHeadDialog;
    //活动类型选择框
    private WheelDialog mWheelDialog;
    //日期选择框
    private DateDialog mDateDialog;
    private TextView mTevBMTime;//报名截止时间
    //选择地点布局
    private AdressDialog mBriPlaceDialog;
    private EditText mEdtTitle, mEdtNumber, mEdtBody, mEdtAdressDetail, mEdtLong;//活动主题  人数  内容  详细地址  时长
    private TextView mTevTime, mTevToMain, mTevType, mTevToBack, mTevToMe;
    private Button mTevCom;
    private TextView mTevFace;//上传封面
    //地址
    private TextView mTevAdress;
    //封面
    private ImageView mImvFace;
    //地址是否加载完成
    private boolean isGetArea;
    private String str;
    private String mTypeId;
    //加载类型
    private List<ActyType> mAryListType;
    private ArrayList<String> mAryListTypeStr;
    private Drawable DrawToLeft, DrawToRight;
    //area
    private List<Area> mAreaList1, mAreaList2, mAreaList3;
    private File mCurrentPhotoFile;//裁剪后保存的封面文件
    private Bitmap mCurrentBitmap;//活动类型对应的封面图
    private int showDate;
    private TextPaint tp1, tp2;
    /**
     * 1 设置活动开始时间，2 设置报名截止时间
     */
    int mDateStatus;
    private int currentTime;
    private CheckBox mChb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_creat_acty);
        mDateStatus = 0;
        //showDate: 0  =  日期，   1 = 时间
        showDate = 0;
        initView();
        getAreaDate("350000", 1);
        initData();
        getType();
    }

    //设置Drawable的边界
    private Drawable getDra(Drawable mDra) {
        mDra.setBounds(0, 0, mDra.getMinimumWidth(), mDra.getMinimumHeight());
        return mDra;
    }

    private void initData() {
        mAryListType = new ArrayList<>();
        mAryListTypeStr = new ArrayList<>();

        mDateDialog.mDapDate.init(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (view.getYear() < Calendar.getInstance().get(Calendar.YEAR)) {
                    view.init(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), this);
                } else if (view.getYear() == Calendar.getInstance().get(Calendar.YEAR) && view.getMonth() < Calendar.getInstance().get(Calendar.MONTH)) {
                    view.init(view.getYear(), Calendar.getInstance().get(Calendar.MONTH), dayOfMonth, this);
                } else if (view.getYear() == Calendar.getInstance().get(Calendar.YEAR) && view.getMonth() == Calendar.getInstance().get(Calendar.MONTH) && view.getDayOfMonth() < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    view.init(view.getYear(), view.getMonth(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), this);
                }
            }
        });
    }

    private void getType() {
        Map<String, String> headerMap = new HashMap<String, String>();
        RequestParams params = PublicMethodTool.newParams(getApplicationContext(), "Act010", "54L0581", PublicValueTool.gson.toJson(headerMap));
        new InterfaceTools().send(params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    if (obj.getBoolean("success")) {
                        Type type = new TypeToken<List<ActyType>>() {
                        }.getType();
                        List<ActyType> atytypes = PublicValueTool.gson.fromJson(obj.getString("typeList"), type);
                        mAryListType.addAll(atytypes);
                        for (ActyType actyType : atytypes) {
                            mAryListTypeStr.add(actyType.getTypeName());
                        }
                        mWheelDialog.mWheVType.setData(mAryListTypeStr);
                        mWheelDialog.mWheVType.setDefault(0);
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

    private void initView() {
        mBtnAnLeftOut = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        mBtnAnRihgtIn = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        mBtnAnLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        mBtnAnRihgtOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        DrawToLeft = getResources().getDrawable(R.drawable.back_btn);
        DrawToLeft = getDra(DrawToLeft);
        DrawToRight = getResources().getDrawable(R.drawable.more_btn);
        DrawToRight = getDra(DrawToRight);
        mCurrentPhotoFile = null;
        mEdtNumber = (EditText) findViewById(R.id.creat_aty_edt_number);
        mEdtBody = (EditText) findViewById(R.id.creat_acty_edt_body);
        mEdtAdressDetail = (EditText) findViewById(R.id.creat_acty_edt_detail_adress);
        mEdtTitle = (EditText) findViewById(R.id.creat_acty_edt_title);
        mEdtLong = (EditText) findViewById(R.id.creat_acty_edt_long);
        mTevAdress = (TextView) findViewById(R.id.creat_acty_tev_adress);
        mTevToBack = (TextView) findViewById(R.id.creat_acty_tev_back);
        mTevCom = (Button) findViewById(R.id.creat_acty_tev_com);
        mTevFace = (TextView) findViewById(R.id.creat_acty_tev_faces);
        mTevTime = (TextView) findViewById(R.id.creat_acty_tev_time);//活动时间
        mTevBMTime = (TextView) findViewById(R.id.creat_acty_tev_baomin_time);//报名截至时间
        mTevToMain = (TextView) findViewById(R.id.creat_acty_tev_to_main);
        mTevToMe = (TextView) findViewById(R.id.creat_acty_tev_to_me);
        mTevType = (TextView) findViewById(R.id.creat_acty_tev_type);
        mImvFace = (ImageView) findViewById(R.id.creat_acty_imv_face);
        mChb = (CheckBox) findViewById(R.id.creat_acty_chex_issms);
        CreatActyClick reaClick = new CreatActyClick();
        mTevAdress.setOnClickListener(reaClick);
        mTevToBack.setOnClickListener(reaClick);
        mTevCom.setOnClickListener(reaClick);
        mTevFace.setOnClickListener(reaClick);
        mTevTime.setOnClickListener(reaClick);
        mTevToMain.setOnClickListener(reaClick);
        mTevBMTime.setOnClickListener(reaClick);
        mTevToMe.setOnClickListener(reaClick);
        mTevType.setOnClickListener(reaClick);
        mImvFace.setOnClickListener(reaClick);
/*****************************************************************************/
        /**图片选择dialog*/
        mHeadDialog = new HeadDialog(this);
        /**设置标题*/
        mHeadDialog.mTevTitle.setText("活动封面");
        /**头像布局点击事件*/
        HeadDialogClickListener headClick = new HeadDialogClickListener();
        mHeadDialog.mBtnCommit.setOnClickListener(headClick);
        mHeadDialog.mImbExit.setOnClickListener(headClick);
        mHeadDialog.mTevPZ.setOnClickListener(headClick);
        mHeadDialog.mTevXC.setOnClickListener(headClick);
        mHeadDialog.mRelExit.setOnClickListener(headClick);
/*****************************************************************************/
        mWheelDialog = new WheelDialog(this);
        //设置监听器
        WheelDiaolgClick wheelClick = new WheelDiaolgClick();
        mWheelDialog.mBtnCom.setOnClickListener(wheelClick);
        mWheelDialog.mRelExit.setOnClickListener(wheelClick);
/*****************************************************************************/
        mDateDialog = new DateDialog(this);
        mDateDialog.mLinTime.setVisibility(View.VISIBLE);
        currentTime = 0;//0 活动时间，1 报名截止时间

        //对话框中所有点击事件
        DateDialogClickListener DateClick = new DateDialogClickListener();
        mDateDialog.mBtnCommit.setOnClickListener(DateClick);
        mDateDialog.mRelExit.setOnClickListener(DateClick);
        mDateDialog.mImbExit.setOnClickListener(DateClick);
        mDateDialog.mBtnChange1.setOnClickListener(DateClick);
        mDateDialog.mBtnChange2.setOnClickListener(DateClick);

        //切换按钮的画笔，用于加粗当前选中项
        tp1 = mDateDialog.mBtnChange1.getPaint();
        tp2 = mDateDialog.mBtnChange2.getPaint();
        mTypeId = "";
        mAreaList1 = new ArrayList<Area>();
        mAreaList2 = new ArrayList<Area>();
        mAreaList3 = new ArrayList<Area>();

        mBriPlaceDialog = new AdressDialog(this);
        mBriPlaceDialog.mTevTitle.setText("地点");

        BriPlaceClick BriplaceClick = new BriPlaceClick();
        //监听器
        mBriPlaceDialog.mImvExit.setOnClickListener(BriplaceClick);
        mBriPlaceDialog.mBtnCom.setOnClickListener(BriplaceClick);
        mAreaSpinClick();
    }

    private class BriPlaceClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_adress_imb_exit:
                    mBriPlaceDialog.dismiss();
                    break;
                case R.id.dialog_adress_btn_commit:
                    if (isGetArea) {
                        int pos1 = mBriPlaceDialog.mSpin1.getSelectedItemPosition();
                        int pos2 = mBriPlaceDialog.mSpin2.getSelectedItemPosition();
                        int pos3 = mBriPlaceDialog.mSpin3.getSelectedItemPosition();
                        String areaText = mAreaList1.get(pos1).getAreaName() + "-" + mAreaList2.get(pos2).getAreaName() + "-" + mAreaList3.get(pos3).getAreaName();
                        mTevAdress.setText(areaText);
                    } else {
                        showToastShort("地址初始化还未成功");
                    }
                    mBriPlaceDialog.dismiss();
                    break;
            }
        }
    }

    /* 判断是否可以发送请求，如果可以则调用新建活动 */
    private boolean isCanSendRequest() {
        if (mEdtTitle.getText().toString().trim().replaceAll("[^\\u0000-\\uFFFF]", "").length() < mEdtTitle.getText().toString().trim().length()) {
            mEdtTitle.setFocusable(true);
            showToastShort(getResources().getString(R.string.pub_no_look));
        } else if ("".equals(mEdtTitle.getText().toString())) {
            mEdtTitle.setFocusable(true);
            mEdtTitle.findFocus();
            showToastShort(getResources().getString(R.string.str_acty_no_title));
        } else if (mCurrentPhotoFile == null) {
            showToastShort(getResources().getString(R.string.str_acty_no_face));
        } else if ("".equals(mTevTime.getText().toString()) || "".equals(mTevBMTime.getText().toString())) {
            showToastShort(getResources().getString(R.string.str_acty_no_time));
        } else if ("".equals(mTevAdress.getText().toString())) {
            showToastShort(getResources().getString(R.string.str_acty_no_area));
        } else if ("".equals(mEdtLong.getText().toString()) || !mEdtLong.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") || Float.parseFloat(mEdtLong.getText().toString()) <= 0) {
            mEdtLong.setFocusable(true);
            showToastShort(getResources().getString(R.string.str_acty_no_long));
        } else if (mEdtAdressDetail.getText().toString().trim().replaceAll("[^\\u0000-\\uFFFF]", "").length() < mEdtAdressDetail.getText().toString().trim().length()) {
            mEdtAdressDetail.setFocusable(true);
            showToastShort(getResources().getString(R.string.pub_no_look));
        } else if ("".equals(mEdtAdressDetail.getText().toString())) {
            mEdtAdressDetail.setFocusable(true);
            showToastShort(getResources().getString(R.string.str_acty_no_detail_area));
        } else if (mEdtBody.getText().toString().trim().replaceAll("[^\\u0000-\\uFFFF]", "").length() < mEdtBody.getText().toString().trim().length()) {
            showToastShort(getResources().getString(R.string.pub_no_look));
            mEdtBody.setFocusable(true);
        } else if ("".equals(mEdtBody.getText().toString())) {
            mEdtBody.setFocusable(true);
            showToastShort(getResources().getString(R.string.str_acty_no_body));
        } else {
            return true;
        }
        return false;
    }

    private class CreatActyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.creat_acty_tev_back:
                    onBackPressed();
                    break;
                case R.id.creat_acty_tev_type:
                    if (!mWheelDialog.isShowing())
                        mWheelDialog.show();
                    break;
                case R.id.creat_acty_tev_faces:
                    if (!mHeadDialog.isShowing())
                        mHeadDialog.show();
                    break;
                //定义了两个Textview 都使用了此监听器，下面根据id区分调用不同的弹窗
                case R.id.creat_acty_tev_baomin_time:                        //报名截至时间
                    currentTime = 1;
                    if (!mDateDialog.isShowing()) {
                        mDateStatus = 2;
                        mDateDialog.mBtnChange1.setText(getDateOrTime(0));
                        mDateDialog.mBtnChange2.setText(getDateOrTime(1));
                        if (showDate == 1) {
                            tp2.setFakeBoldText(true);
                            tp1.setFakeBoldText(false);
                        } else {
                            tp2.setFakeBoldText(false);
                            tp1.setFakeBoldText(true);
                        }
                        mDateDialog.show();
                        mDateDialog.mTevTitle.setText("报名截止时间");

                    }
                    break;
                case R.id.creat_acty_tev_time:
                    currentTime = 0;
                    if (!mDateDialog.isShowing()) {
                        mDateStatus = 1;
                        mDateDialog.mBtnChange1.setText(getDateOrTime(0));
                        mDateDialog.mBtnChange2.setText(getDateOrTime(1));
                        if (showDate == 1) {
                            tp2.setFakeBoldText(true);
                            tp1.setFakeBoldText(false);
                        } else {
                            tp2.setFakeBoldText(false);
                            tp1.setFakeBoldText(true);
                        }
                        mDateDialog.show();
                        mDateDialog.mTevTitle.setText("活动开始时间");

                    }
                    break;
                case R.id.creat_acty_tev_adress:
                    mBriPlaceDialog.show();
                    break;
                case R.id.creat_acty_tev_com:
                    if (isCanSendRequest())
                        creatNewActy();
                    break;
                case R.id.creat_acty_tev_to_main:
                    PublicValueTool.CURRENT_TAB = 0;
                    startActivity(new Intent(ActyCreate.this, MainActivity.class));
                    finish();
                    break;
                case R.id.creat_acty_tev_to_me:
                    PublicValueTool.CURRENT_TAB = 1;
                    startActivity(new Intent(ActyCreate.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    }

    private void creatNewActy() {
        String num;
        if (mChb.isChecked()) {
            num = "1";
        } else {
            num = "0";
        }
        String accid = SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "acctid");
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("acctId", accid);
        headerMap.put("orgId", PublicValueTool.ID_CURRENT_ORG);
        headerMap.put("title", mEdtTitle.getText().toString());
        headerMap.put("type", mTypeId);
        headerMap.put("actTime", mTevTime.getText().toString());//活动时间
        headerMap.put("actSite", mAreaList3.get(mBriPlaceDialog.mSpin3.getSelectedItemPosition()).getaId());
        headerMap.put("addresses", mEdtAdressDetail.getText().toString());
        headerMap.put("contents", mEdtBody.getText().toString());
        headerMap.put("attendTime", mTevBMTime.getText().toString());//报名截止时间
        headerMap.put("limitNum", mEdtNumber.getText().toString());
        headerMap.put("actHours", mEdtLong.getText().toString().trim());
        headerMap.put("isSms", num);
        RequestParams params = new RequestParams();
        String filetype = "";
        if (mCurrentPhotoFile != null) {
            filetype = "1";
            params.addBodyParameter("file", mCurrentPhotoFile);
        }
        params.addQueryStringParameter("p", InterfaceTools.addHB(InterfaceTools.getH("Act002", "54L0573", SharepreferenceUserInfo.getValue(getApplicationContext(), "UserInfo", "token"), filetype), PublicValueTool.gson.toJson(headerMap)).toString());

        new InterfaceTools().send(params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    Intent intent = new Intent();
                    JSONObject obj = new JSONObject(arg0.result);
                    if (obj.getBoolean("success")) {
                        showToastShort(getResources().getString(R.string.str_acty_crt_success));
                        ActyCreate.this.setResult(1, intent);
                        finish();
                    } else {
                        showToastShort(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToastShort("请求失败！");

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setDraw(String tId) {
        int id = Integer.parseInt(tId);
        switch (id) {
            case 1:

                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type1);
                break;
            case 2:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type2);
                break;
            case 3:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type3);
                break;
            case 4:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type4);
                break;
            case 5:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type5);
                break;
            case 6:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type6);
                break;
            case 7:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type7);
                break;
            case 8:
                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_type8);
                break;
        }
        mImvFace.setImageBitmap(mCurrentBitmap);
        mHeadDialog.mImvHead.setImageBitmap(mCurrentBitmap);
    }

    /**
     * 从相册选择
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * 打开照相机
     */
    public void OpenPhoto() {
        /*判断是否有sdcard*/
        if (!PublicMethodTool.hasSdcard()) {
            showToastShort(getString(R.string.pub_no_sdcard));
        } else {
            /**获取目录位置*/
            File dir = new File(PublicValueTool.SD_CARD_PIC_DIR);
            /**确认是否有目录*/
            if (!dir.exists()) {
                dir.mkdirs();
            }
            /**从file到uri*/
            Uri uri = Uri.fromFile(new File(dir, "image_.jpg"));
            /**调用系统相机*/
            Intent pIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            /**指定照片输出位置*/
            pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(pIntent, 2);
        }
    }

    /**
     * 文件转base64
     */
    public String FileToString() {
        String s = null;
        try {
            FileInputStream inputFile = new FileInputStream(
                    mCurrentPhotoFile);
            byte[] buffer = new byte[(int) mCurrentPhotoFile.length()];
            inputFile.read(buffer);
            inputFile.close();
            s = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                /**从手机相册选择*/
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 2:
                /**拍照*/
                if (resultCode == RESULT_OK) {
                    File temp = new File(PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case 3:
                /**处理结果*/
                if (data != null)
                    setPicToView(data);
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            /*设置img图*/
            mHeadDialog.mImvHead.setImageBitmap(photo);
            mImvFace.setImageBitmap(photo);
            try {
                File dir = new File(PublicValueTool.SD_CARD_PIC_DIR);
                //如果目录不存在则创建一个目录
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //文件位置
                mCurrentPhotoFile = new File(PublicValueTool.SD_CARD_PIC_DIR, "image_.jpg");
                //文件输出流
                FileOutputStream fileOutputStream = new FileOutputStream(mCurrentPhotoFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取地址
     *
     * @param id
     * @param kind 地址层级
     */
    private void getAreaDate(String id, final int kind) {
        isGetArea = false;
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("superId", id);
        RequestParams params = PublicMethodTool.newParams(getApplicationContext(), "Dic002", "54L0314", PublicValueTool.gson.toJson(headerMap));
        new InterfaceTools().send(params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    if (obj.getBoolean("success")) {
                        //解析dicList
                        Type type = new TypeToken<List<Area>>() {
                        }.getType();
                        List<Area> areaList = PublicValueTool.gson.fromJson(obj.getString("dicList"), type);
                        switch (kind) {
                            case 1:
                                mAreaList1.addAll(areaList);
                                setArea(1);
                                mBriPlaceDialog.arr_adapter1.notifyDataSetChanged();
                                break;
                            case 2:
                                mAreaList2.clear();
                                mAreaList2.addAll(areaList);
                                setArea(2);
                                mBriPlaceDialog.arr_adapter2.notifyDataSetChanged();
                                mBriPlaceDialog.mSpin2.setSelection(0, true);
                                break;
                            case 3:
                                isGetArea = true;
                                mAreaList3.clear();
                                mAreaList3.addAll(areaList);
                                setArea(3);
                                mBriPlaceDialog.arr_adapter3.notifyDataSetChanged();
                                break;
                        }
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
     * 设置地址
     *
     * @param kind 地址层级
     */
    private void setArea(int kind) {
        switch (kind) {
            case 1:
                mBriPlaceDialog.arr_adapter1.clear();
                for (Area area : mAreaList1) {
                    mBriPlaceDialog.arr_adapter1.add(area.getAreaName());
                }
                break;
            case 2:
                mBriPlaceDialog.arr_adapter2.clear();
                for (Area area : mAreaList2) {
                    mBriPlaceDialog.arr_adapter2.add(area.getAreaName());
                }
                break;
            case 3:
                mBriPlaceDialog.arr_adapter3.clear();
                for (Area area : mAreaList3) {
                    mBriPlaceDialog.arr_adapter3.add(area.getAreaName());
                }
                break;
        }
    }

    /**
     * 上一级选择器改变时重新加载下一级地址
     */
    private void mAreaSpinClick() {
        mBriPlaceDialog.mSpin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getAreaDate(mAreaList1.get(position).getaId(), 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBriPlaceDialog.mSpin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getAreaDate(mAreaList2.get(position).getaId(), 3);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBriPlaceDialog.mSpin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //日期对话框点击事件
    public class DateDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_imb_exit_data:
                case R.id.dialog_date_imb_exit:
                    mDateDialog.dismiss();
                    break;
                case R.id.dialog_date_btn1:
                    if (showDate == 1) {
                        mDateDialog.mBtnChange2.setText(getDateOrTime(1));
                        showDate = 0;
                        tp1.setFakeBoldText(true);
                        tp2.setFakeBoldText(false);
                        mDateDialog.mDapTime.startAnimation(mBtnAnRihgtOut);
                        mDateDialog.mDapTime.setVisibility(View.GONE);
                        mDateDialog.mDapDate.startAnimation(mBtnAnLeftIn);
                        mDateDialog.mDapDate.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.dialog_date_btn2:
                    if (showDate == 0) {
                        showDate = 1;
                        mDateDialog.mBtnChange1.setText(getDateOrTime(0));
                        tp2.setFakeBoldText(true);
                        tp1.setFakeBoldText(false);
                        mDateDialog.mDapDate.startAnimation(mBtnAnLeftOut);
                        mDateDialog.mDapDate.setVisibility(View.GONE);
                        mDateDialog.mDapTime.startAnimation(mBtnAnRihgtIn);
                        mDateDialog.mDapTime.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.dialog_date_btn_com:

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    int mon = 0;
                    mDateDialog.mDapDate.getMonth();
                    if (mDateDialog.mDapDate.getMonth() == 12) {
                        mon = 1;
                    } else {
                        mon = mDateDialog.mDapDate.getMonth() + 1;
                    }
                    String strTime = mDateDialog.mDapDate.getYear() + "-" + mon + "-" + mDateDialog.mDapDate.getDayOfMonth() + " " + mDateDialog.mDapTime.getCurrentHour() + ":" + mDateDialog.mDapTime.getCurrentMinute() + ":00";
                    Date parsed = null;//格式化
                    try {
                        parsed = df.parse(strTime);
                        if (currentTime == 0) {
                            mTevTime.setText(df.format(parsed));
                        } else if (currentTime == 1) {
                            mTevBMTime.setText(df.format(parsed));
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    //时间限制
                    switch (mDateStatus) {
                        case 1:
                            if (!"".equals(mTevBMTime.getText().toString())) {
                                try {
                                    Date d1 = null;
                                    Date d2 = null;
                                    d2 = df.parse(mTevTime.getText().toString());
                                    d1 = df.parse(mTevBMTime.getText().toString());
                                    long diff = d1.getTime() - d2.getTime();
                                    if (diff > 0) {
                                        mTevTime.setText(mTevBMTime.getText().toString());
                                        showToastLong("报名时间不能比活动开始时间晚");
                                    }
                                } catch (Exception e) {
                                }
                            }
                            break;
                        case 2:
                            if (!"".equals(mTevTime.getText().toString())) {
                                try {
                                    Date d1 = null;
                                    Date d2 = null;
                                    d2 = df.parse(mTevTime.getText().toString());
                                    d1 = df.parse(mTevBMTime.getText().toString());
                                    long diff = d1.getTime() - d2.getTime();

                                    if (diff > 0) {
                                        mTevBMTime.setText(mTevTime.getText().toString());
                                        showToastLong("报名时间不能比活动开始时间晚");
                                    }
                                } catch (Exception e) {
                                }
                            }
                            break;
                    }
                    mDateDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * 类功能：封面选择 dialog 的点击事件
     */
    public class HeadDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_imb_exit_head:
                case R.id.dialog_head_imb_exit:
                    mHeadDialog.dismiss();
                    break;
                case R.id.dialog_head_tev_photo:
                    ActyCreate.this.OpenPhoto();

                    break;
                case R.id.dialog_head_tev_album:
                    ActyCreate.this.getImageFromAlbum();
                    break;
                case R.id.dialog_head_btn_commit:
                    mHeadDialog.dismiss();
                    break;
            }
        }
    }

    public class WheelDiaolgClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_wheel_imb_exit:
                    mWheelDialog.dismiss();
                    break;
                case R.id.dia_wheel_btn_commit:
                    //类型未加载时不能选择
                    if (mAryListType.isEmpty()) {
                        showToastShort("类型初始化还未成功");
                        mWheelDialog.dismiss();
                        break;
                    }
                    //选择分类
                    mTypeId = "" + mAryListType.get(mWheelDialog.mWheVType.getSelected()).gettId();
                    mTevType.setText(mWheelDialog.mWheVType.getSelectedText());//显示所选活动类型
                    mWheelDialog.dismiss();
                    setDraw(mTypeId);//根据活动类型切换封面
                    break;
            }
        }
    }


    private String getDateOrTime(int index) {
        return (index == 0) ? (mDateDialog.mDapDate.getYear() + "-" + (mDateDialog.mDapDate.getMonth() + 1) + "-"
                + mDateDialog.mDapDate.getDayOfMonth())
                : mDateDialog.mDapTime.getCurrentHour() + ":" + mDateDialog.mDapTime.getCurrentMinute()
                + ":00";
    }

}
