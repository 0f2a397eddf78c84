package com.norrorio.qingup.activity.my;

import com.norrorio.qingup.activity.login.BaseActivity;

public class CertificationActyvity extends BaseActivity {
}
