// Stand-in for com.alibaba.sdk.android.push.AliyunMessageIntentService (Aliyun push SDK, not rebuilt): no
// push intents arrive; the host calls the callbacks directly.
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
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
