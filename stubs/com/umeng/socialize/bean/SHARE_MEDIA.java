// Stand-in for Umeng share's platforms.
package com.umeng.socialize.bean;

/**
 * Only a few of Umeng's platforms exist here.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    SMS,
    EMAIL
}
