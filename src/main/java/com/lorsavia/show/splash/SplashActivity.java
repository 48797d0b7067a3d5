/*
 * Launch screen that registers the device for push messages, starts three background requests and
 * then chooses where to go. In onResume, a tapped push notification whose JSON carries a "pushid"
 * opens the detail screen for that id. Any other case posts a delayed message to the handler,
 * which opens the main screen about one second later. onActivityStarted in onResume and
 * onActivityStoped in onPause are paired so the push library sees this screen's lifetime.
 */
package com.lorsavia.show.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.MainActivity;
import com.lorsavia.show.R;
import com.lorsavia.show.common.app.BaseActivity;
import com.lorsavia.show.index.detail.IndexDetailActivity;
import com.lorsavia.show.mode.api.AboutFeedBackApi;
import com.lorsavia.show.mode.api.SearchApi;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.youxiachai.ajax.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final int TO_MAIN_ACTIVITY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initPush();
        initCacheData();
    }

    private void initPush (){
        XGPushManager.registerPush(this);

        XGPushConfig.enableDebug(this, true);
        XGPushConfig.setAccessId(this, 0L /* YOUR_ACCESS_ID */);
        XGPushConfig.setAccessKey(this, "YOUR_ACCESS_KEY");


        XGPushManager.registerPush(this,
                new XGIOperateCallback() {

                    @Override
                    public void onSuccess(Object data, int flag) {
                    }

                    @Override
                    public void onFail(Object data, int errCode,
                                       String msg) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null result means no notification click was reported, which falls through to the main
        // screen.
        XGPushClickedResult click =  XGPushManager.onActivityStarted(this);
        if (click != null) {
            final String customContent = click.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    // isNull is true both for a missing key and for an explicit JSON null. For
                    // example, {"pushid": 42} opens detail 42, while {} or {"pushid": null} goes
                    // to the main screen.
                    if (!obj.isNull("pushid")) {
                        int indexId = obj.getInt("pushid");
                        // No delayed message is posted on this path, so the main screen is not
                        // opened from here.
                        IndexDetailActivity.start(this, indexId, true);
                    } else {
                        handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, 1000);
                    }
                } catch (JSONException e) {
                    // Malformed content or a non-integer "pushid" lands here and falls back to the
                    // main screen.
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, 1000);
                }
            } else {
                handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, 1000);
            }
        } else {
            handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * Built along with the activity on the main thread, so it binds to that looper and
     * handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any other pending launch. If onResume ran twice and queued two messages, the
            // first delivery removes the second, so the main screen opens once.
            handler.removeMessages(TO_MAIN_ACTIVITY);
            MainActivity.start(SplashActivity.this);
        }
    };

    /**
     * Fires three independent requests whose callbacks are empty, so navigation neither waits on
     * them nor reacts to their success or errors.
     */
    private void initCacheData() {
        SearchApi.getTag(this, new ICallback<SearchApi.Tag>() {
            @Override
            public void onSuccess(SearchApi.Tag tag, Enum<?> type, AjaxStatus ajaxStatus) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });

        AboutFeedBackApi.getFeedBack(this, new ICallback<AboutFeedBackApi.Result>() {
            @Override
            public void onSuccess(AboutFeedBackApi.Result result, Enum<?> type, AjaxStatus ajaxStatus) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });

        AboutFeedBackApi.getAbout(this, new ICallback<AboutFeedBackApi.Result>() {
            @Override
            public void onSuccess(AboutFeedBackApi.Result result, Enum<?> type, AjaxStatus ajaxStatus) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
}
