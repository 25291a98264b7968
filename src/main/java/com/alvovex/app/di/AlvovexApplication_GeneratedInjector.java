package com.alvovex.app.di;

/**
 * SingletonC implements this interface, so the root component injects AlvovexApplication.
 */
public interface AlvovexApplication_GeneratedInjector {
  void injectAlvovexApplication(AlvovexApplication alvovexApplication);
}
