/*
 * Fetches the "about" content once the host activity exists and shows it in the web view from
 * fragment_webview. onCreateView inflates the layout and keeps the web view, and onActivityCreated
 * then calls initData, so the view is in place before any response arrives. A 200 response with a
 * non-null result loads result.content into the web view after a 300 ms delay. Any other status,
 * or a request error, shows the loading-failure toast, while a 200 response with a null result
 * changes nothing.
 */
package com.lorsavia.show.about;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.R;
import com.lorsavia.show.common.NoZoomControllerWebView;
import com.lorsavia.show.common.app.BaseFragment;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.mode.api.AboutFeedBackApi;
import com.youxiachai.ajax.ICallback;

public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance(){
        return new AboutFragment();
    }

    NoZoomControllerWebView webView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's own layout params from the XML are not applied
        // against container.
        rootView = inflater.inflate(R.layout.fragment_webview, null);
        webView = (NoZoomControllerWebView) rootView.findViewById(R.id.web_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        AboutFeedBackApi.getAbout(getActivity(), new ICallback<AboutFeedBackApi.Result>() {
            @Override
            public void onSuccess(final AboutFeedBackApi.Result result, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // A 200 with a null result falls through silently: no load and no toast.
                if (ajaxStatus.getCode() == 200) {
                    if(result != null){
                        // The Handler binds to the looper of the thread running onSuccess, and the
                        // load of result.content runs there 300 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Util.loadWebView(getActivity(), webView, result.content);
                            }
                        },300);
                    }
                } else {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

}
