/*
 * Sets up process-wide state once at startup: a static application context, shared resources,
 * default SmartRefreshLayout header and footer factories, push registration, and a running Flutter
 * engine stored in FlutterEngineCache. onCreate does these steps in order before any activity is
 * created. Later code can then read MyApplication.getContext() and fetch the engine by its cache
 * key instead of starting a new one.
 */
package com.lorsavia.show;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lorsavia.show.common.util.ResourceHelper;
import com.lorsavia.show.helper.LogHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class MyApplication extends Application {
    /**
     * Stays null until onCreate assigns it, and stays null if the base context was null at that
     * point.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getBaseContext() != null) {
            context = getApplicationContext();
        }
        // Application.onCreate runs before any activity, so resources are ready first.
        ResourceHelper.prepare(this);
        // The lists' pull-to-refresh and load-more need a header and a footer to show their state.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // 推送
        PushServiceFactory.init(this);
        // The outcome arrives only through this callback and only reaches the log; onCreate goes
        // on to the Flutter setup without waiting for it.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogHelper.INSTANCE.i("MyApplication", "push register success.");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogHelper.INSTANCE.e("MyApplication", "push register failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // HomeCategoryFragment opens Hualitong with this cached engine.
        FlutterEngine flutterEngine = new FlutterEngine(this);
        // Running the default Dart entrypoint now means the engine is already executing when a
        // screen attaches to it; the cache key must match the one used to look it up.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put("luxe-news-flutter", flutterEngine);
    }
}
