// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant (Flutter tooling output): there are no plugins.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
  }
}
