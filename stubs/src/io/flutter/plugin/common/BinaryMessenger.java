// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter embedding): where method channels register.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Registers channel under name (null unregisters). */
  void setMethodChannel(String name, MethodChannel channel);
}
