/*
 * Exposes the WRITE_APN_SETTINGS permission string as a constant so code can refer to it by field.
 */
package com.smart.yijiasmarthouse;

public final class Manifest {
  public static final class permission {
    public static final String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
  }
}
