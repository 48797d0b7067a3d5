// Stand-in for com.taobao.update.datasource.local.UpdateInfo (EMAS update SDK): the updates found.
package com.taobao.update.datasource.local;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {
  public final List<Object> updateList = new ArrayList<>();
}
