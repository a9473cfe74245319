/*
 * Declares the custom permission name string defined for this application's package.
 */
package com.example.motherfood;

public final class Manifest {
  public static final class permission {
    public static final String motherfood="getui.permission.GetuiService.com.example.motherfood";
  }
}
