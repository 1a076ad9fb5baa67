/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.fenvetra.hindidpstatus;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fenvetra.hindidpstatus.permission.C2D_MESSAGE";
  }
}
