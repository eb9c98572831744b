package com.torvoto.amorenmexico;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.torvoto.amorenmexico.permission.C2D_MESSAGE";
  }
}
