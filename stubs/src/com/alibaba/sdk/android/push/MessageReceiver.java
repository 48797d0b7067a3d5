// Stand-in for com.alibaba.sdk.android.push.MessageReceiver (Aliyun push SDK, not rebuilt): no push
// broadcasts arrive; the host calls the callbacks directly.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
  /**
   * The empty body drops every broadcast; the SDK's receiver parses the intent and calls the
   * matching callback below.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
  }

  public abstract void onNotification(Context context, String title, String summary,
      Map<String, String> extraMap);

  public abstract void onMessage(Context context, CPushMessage cPushMessage);

  public abstract void onNotificationOpened(Context context, String title, String summary,
      String extraMap);

  public abstract void onNotificationClickedWithNoAction(Context context, String title,
      String summary, String extraMap);

  public abstract void onNotificationRemoved(Context context, String messageId);

  public abstract void onNotificationReceivedInApp(Context context, String title, String summary,
      Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
