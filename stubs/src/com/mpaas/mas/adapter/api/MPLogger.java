// Stand-in for com.mpaas.mas.adapter.api.MPLogger (mPaaS analytics, not rebuilt): writes to the Android log.
package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MPLogger {
  private static final String TAG = "MPLogger";

  public static void reportLaunchTime(Context context) {
    Log.i(TAG, "launch " + context.getClass().getSimpleName());
  }

  public static void reportUserLogin(String userId) {
    Log.i(TAG, "login " + userId);
  }

  /**
   * Only logs the id; later event lines here do not carry it.
   */
  public static void setUserId(String userId) {
    Log.i(TAG, "user " + userId);
  }

  public static void event(String eventId, Map<String, String> params) {
    Log.i(TAG, "event " + eventId + " " + params);
  }
}
