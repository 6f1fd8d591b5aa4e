/*
 * Holds the package name as a compile-time constant string.
 */
package com.lormevio.accounting.tinker.app;

/**
 * Facts of this build.
 */
public class BaseBuildInfo {
    public static final String PACKAGE_NAME = "com.lormevio.accounting";
}
