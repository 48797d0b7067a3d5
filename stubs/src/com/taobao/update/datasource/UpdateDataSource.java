// Stand-in for com.taobao.update.datasource.UpdateDataSource (EMAS update SDK, not rebuilt): there is never
// an update.
package com.taobao.update.datasource;

import com.taobao.update.datasource.local.UpdateInfo;

public class UpdateDataSource {
  private static final UpdateDataSource instance = new UpdateDataSource();

  public static UpdateDataSource getInstance() {
    return instance;
  }

  public void startUpdate(boolean background) {
  }

  public void startManualUpdate(boolean manual) {
  }

  /** A successful check that found no update. */
  public RecentData getRecentData(boolean manual) {
    return new RecentData(true, new UpdateInfo());
  }

  public static class RecentData {
    public final boolean success;
    public final Object data;

    public RecentData(boolean success, Object data) {
      this.success = success;
      this.data = data;
    }
  }
}
