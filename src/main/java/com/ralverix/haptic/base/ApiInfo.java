/*
 * Holds the library's version name and numeric version code as constants.
 */
package com.ralverix.haptic.base;

public class ApiInfo {
    public static final String VERSION_NAME = "2.1.10_20230731";
    public static final int VERSION_CODE = 20110;

}
