/*
 * Declares one permission name as a string constant for other code to reference.
 */
package com.telretec.myhouse;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE="com.telretec.myhouse.permission.JPUSH_MESSAGE";
  }
}
