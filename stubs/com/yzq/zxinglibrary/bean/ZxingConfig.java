// Stand-in for the yzq zxing scanner's settings (passed in the "zxingConfig" extra).
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private boolean isFullScreenScan = true;

    public void setFullScreenScan(boolean fullScreenScan) {
        isFullScreenScan = fullScreenScan;
    }
}
