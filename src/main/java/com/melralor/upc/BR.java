/*
 * Exposes integer binding constants; the only one here, _all, is 0.
 */
package com.melralor.upc;

import androidx.annotation.Keep;

@Keep
public class BR {
  public static final int _all = 0;
}
