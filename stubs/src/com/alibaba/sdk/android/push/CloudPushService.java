// Stand-in for com.alibaba.sdk.android.push.CloudPushService (Aliyun push SDK, not rebuilt): no push server;
// keeps the bound account and answers every call with onSuccess.
package com.alibaba.sdk.android.push;

public class CloudPushService {
  private String account;

  public void bindAccount(String account, CommonCallback callback) {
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
