/*
 * Thin static wrappers that forward debug and error messages, with their tag unchanged, to
 * android.util.Log.
 */
package com.solvilia.hitlist.utilities.optim;

/**
 * Passes messages on to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
