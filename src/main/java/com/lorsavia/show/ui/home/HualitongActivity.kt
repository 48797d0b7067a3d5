/*
 * Hosts Flutter content, registering the generated plugins and then a HualitongFlutterHelper for
 * this activity on the engine's binary messenger.
 */
package com.lorsavia.show.ui.home

import android.os.Bundle

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class HualitongActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(flutterEngine!!)
        HualitongFlutterHelper(this@HualitongActivity).registerWith(flutterEngine!!.dartExecutor.binaryMessenger)
    }
}
