// Stand-in for com.alibaba.sdk.android.push.AndroidPopupActivity (Aliyun push SDK, not rebuilt): the screen a
// tapped offline notification opens; it reads the intent extras "title", "summary" and "extMap" (a
// HashMap<String, String>) and hands them to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
  @Override
  @SuppressWarnings("unchecked")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onSysNoticeOpened(getIntent().getStringExtra("title"), getIntent().getStringExtra("summary"),
        (Map<String, String>) getIntent().getSerializableExtra("extMap"));
  }

  protected abstract void onSysNoticeOpened(String title, String summary,
      Map<String, String> extMap);
}
