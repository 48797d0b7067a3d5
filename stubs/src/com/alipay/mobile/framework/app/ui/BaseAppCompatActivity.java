// Stand-in for com.alipay.mobile.framework.app.ui.BaseAppCompatActivity (mPaaS): a plain AppCompatActivity.
package com.alipay.mobile.framework.app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
}
