// Stand-in for io.flutter.plugin.common.MethodChannel (Flutter embedding): no Dart side; the host (a test)
// delivers calls with handleCall, which hands them to the registered handler.
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;
  private MethodCallHandler handler;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    this.handler = handler;
    messenger.setMethodChannel(name, handler == null ? null : this);
  }

  public void handleCall(MethodCall call, Result result) {
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
