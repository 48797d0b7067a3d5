// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter engine, not rebuilt): no Dart runs;
// it is the engine's BinaryMessenger and keeps the method channels registered on it, by name.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
  private final Map<String, MethodChannel> channels = new HashMap<>();

  public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
  }

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void setMethodChannel(String name, MethodChannel channel) {
    if (channel == null) {
      channels.remove(name);
    } else {
      channels.put(name, channel);
    }
  }

  /** The channel whose handler is set under name, or null: the host delivers calls through it. */
  public MethodChannel getMethodChannel(String name) {
    return channels.get(name);
  }

  public static class DartEntrypoint {
    public static DartEntrypoint createDefault() {
      return new DartEntrypoint();
    }
  }
}
