/*
 * An empty class whose @Keep annotation keeps it from removal during shrinking.
 */
package com.melralor.upc;

import androidx.annotation.Keep;

@Keep
public class DataBindingInfo {
}
