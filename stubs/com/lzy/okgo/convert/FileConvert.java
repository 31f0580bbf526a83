// Stand-in for OkGo 2.x com.lzy.okgo.convert.FileConvert: the default download folder.
package com.lzy.okgo.convert;

import java.io.File;

public class FileConvert {
    /** Appended to the external storage directory: downloads go to <storage>/download/. */
    public static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;
}
