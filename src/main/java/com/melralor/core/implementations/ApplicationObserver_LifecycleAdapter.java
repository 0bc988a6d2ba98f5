/*
 * Forwards lifecycle events to an ApplicationObserver: ON_START calls onForeground and ON_STOP
 * calls onBackground, while every other event and any onAny call do nothing. When a
 * MethodCallsLogger is given, approveCall must accept the method name before the observer is
 * called.
 */
package com.melralor.core.implementations;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ApplicationObserver_LifecycleAdapter implements GeneratedAdapter {
  final ApplicationObserver mReceiver;

  ApplicationObserver_LifecycleAdapter(ApplicationObserver receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // With no logger, a matching event always reaches the observer.
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onForeground", 1)) {
        mReceiver.onForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onBackground", 1)) {
        mReceiver.onBackground();
      }
      return;
    }
  }
}
