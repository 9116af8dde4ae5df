package co.brimevio.plus.utils;

import dagger.internal.Factory;

/**
 * Each get() builds a new HttpUtils.
 */
public final class HttpUtilsFactory implements Factory<HttpUtils> {

  public HttpUtilsFactory() {
  }

  public static HttpUtilsFactory create() {
    return new HttpUtilsFactory();
  }

  @Override
  public final HttpUtils get() {
    return new HttpUtils();
  }
}
