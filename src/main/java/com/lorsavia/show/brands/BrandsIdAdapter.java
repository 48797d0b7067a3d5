/*
 * An adapter for brand post lists that adds its own first-page load to BaseIndexAdapter. initData
 * shows the loading dialog and asks for the brand's posts. It replaces the data on a 200 response
 * with a body, and shows a failure toast in every other case.
 */
package com.lorsavia.show.brands;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.R;
import com.lorsavia.show.common.BaseIndexAdapter;
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.mode.api.BrandsListApi;
import com.youxiachai.ajax.ICallback;

public class BrandsIdAdapter extends BaseIndexAdapter {

    public BrandsIdAdapter(Context context) {
        super(context);
    }

    /**
     * Unlike the activity's initData, this leaves any list footer alone. It shows the dialog and
     * the toast through the adapter's context, and a Dialog needs an Activity context to be shown.
     */
    public void initData(int id) {
        LoadingProgress.showLoading(context);
        BrandsListApi.getBrandsById(context, id, new ICallback<BrandsListApi.BrandsDetailList>() {
            @Override
            public void onSuccess(BrandsListApi.BrandsDetailList brandsDetailList, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                if (ajaxStatus.getCode() == 200 && brandsDetailList != null) {
                    setData(brandsDetailList.posts);
                } else {
                    Util.toast(context, context.getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int i, String s) {
                LoadingProgress.dismissLoading();
                Util.toast(context, context.getString(R.string.loading_fail));
            }
        });
    }
}
