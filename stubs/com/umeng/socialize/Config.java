// Stand-in for Umeng share's global settings.
package com.umeng.socialize;

public class Config {

    public static boolean isJumptoAppStore = false;
    private static boolean miniProgramTest;

    /** Mini-program shares go to the test version. */
    public static void setMiniTest() {
        // The flag is stored, but unlike Umeng nothing here ever reads it.
        miniProgramTest = true;
    }
}
