package com.norrorio.qingup.activity.tuanwu.menu.tzgg;

import com.norrorio.qingup.activity.login.BaseActivity;

public class NoticeDetailActivity extends BaseActivity {
}
