/*
 * Restricts an int to four reset modes through a source-only lint check, and turns any raw int
 * into one of them.
 */
package com.melralor.map.zoomage;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AutoResetMode.UNDER, AutoResetMode.OVER, AutoResetMode.ALWAYS, AutoResetMode.NEVER})
public @interface AutoResetMode {

  int UNDER = 0;
  int OVER = 1;

  int ALWAYS = 2;
  int NEVER = 3;

  class Parser {
    static public @AutoResetMode
    int fromInt(int intValue) {

      int out;
      switch (intValue) {

        case 1:
          out = OVER;
          break;

        case 2:
          out = ALWAYS;
          break;

        case 3:
          out = NEVER;
          break;

        // Zero, negatives and anything above 3 fall here; for example, fromInt(7) returns UNDER,
        // which is 0.
        case 0:
        default:
          out = UNDER;
      }

      return out;
    }
  }
}
