/*
 * Shows a feedback screen with a text view that opens CustomActivity and a web view whose content
 * is fetched from the server. Once the activity exists, the fragment starts a Umeng FeedbackAgent
 * sync and requests content through AboutFeedBackApi. On a 200 response it loads result.content
 * into the web view after a 300 ms delay; any other status, or an error, shows a loading-failed
 * toast. Each callback checks getActivity() first so it does nothing once the fragment is
 * detached.
 */
package com.lorsavia.show.feedback;

import android.content.Intent;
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
import com.umeng.fb.FeedbackAgent;
import com.youxiachai.ajax.ICallback;

public class FeedBackFragmentMain extends BaseFragment {

    FeedbackAgent feedbackAgent;

   private View rootView;
   private NoZoomControllerWebView webView;

    public static FeedBackFragmentMain newInstance() {
        return new FeedBackFragmentMain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_feedback, null);

        View feedBackTv =rootView.findViewById(R.id.feedback_tv);
        feedBackTv.setOnClickListener(onClickListener);
        webView = (NoZoomControllerWebView) rootView.findViewById(R.id.web_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            // The agent needs the activity, so it is created here rather than in onCreateView.
            feedbackAgent = new FeedbackAgent(getActivity());
            feedbackAgent.sync();
        initData();
    }
View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        startFeedBackActivity();
    }
};

    private void initData() {
        AboutFeedBackApi.getFeedBack(getActivity(), new ICallback<AboutFeedBackApi.Result>() {
            @Override
            public void onSuccess(final AboutFeedBackApi.Result result, Enum<?> aEnum, AjaxStatus ajaxStatus) {
                if (getActivity() == null) return;
                // Only status 200 loads content; a 200 with a null result does nothing, and any
                // other code shows a toast.
                if (ajaxStatus.getCode() == 200) {
                    if (result != null) {
                        // The Handler posts to the looper of the thread that runs the callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment can detach during the 300 ms delay, so the check is
                                // repeated before touching the web view.
                                if (getActivity() == null) return;
                                Util.loadWebView(getActivity(),webView,result.content);
                            }
                        },300);
                    }
                } else {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int i, String s) {
                if (getActivity() == null) return;
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    /**
     * 显示意见反馈列表界面
     */
    private void startFeedBackActivity() {

        Intent intent = new Intent(getActivity(), CustomActivity.class);
        startActivity(intent);

    }
}
