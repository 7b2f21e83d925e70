/*
 * Holds an app key as a public mutable static string.
 */
package com.quabemex.picture.border.account;

public class AppConfig {
    /**
     * Not final, so any code can replace the value at runtime.
     */
    public static String appKey = "YOUR_APP_KEY";
}
