package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics (its served jar fails bytecode verification under
 * Robolectric, and its server can't be reached): nothing is traced or sent.
 */
public class StatService {

    public static void autoTrace(Context context) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }
}
