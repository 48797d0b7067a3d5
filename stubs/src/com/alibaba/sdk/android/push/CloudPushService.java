// Stand-in for com.alibaba.sdk.android.push.CloudPushService (Aliyun push SDK, not rebuilt): no push server;
// records that the device registered and keeps the bound account; an account binds only once the device registered.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
  private boolean registered;
  private String account;

  public void register(Context context, CommonCallback callback) {
    registered = true;
    callback.onSuccess("registered");
  }

  public void bindAccount(String account, CommonCallback callback) {
    if (!registered) {
      callback.onFailed("unregistered", "the device has not registered");
      return;
    }
    this.account = account;
    callback.onSuccess(account);
  }

  public void unbindAccount(CommonCallback callback) {
    account = null;
    callback.onSuccess("unbound");
  }

  /** The account bound now, or null. */
  public String getAccount() {
    return account;
  }
}
