package com.norrorio.qingup.activity.tuanwu.menu.tdhd;

import com.norrorio.qingup.activity.login.BaseActivity;

public class ActivityAtyDetail extends BaseActivity {
}
