// Stand-in for RongCloud IMKit's user info cache: cached entries first, else the app's UserInfoProvider.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean isCacheUserInfo;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        userInfoCache.clear();
        userInfoProvider = null;
        isCacheUserInfo = false;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.userInfoProvider = provider;
        this.isCacheUserInfo = isCacheUserInfo;
    }

    public UserInfo getUserInfo(String id) {
        if (id == null) {
            return null;
        }
        UserInfo userInfo = userInfoCache.get(id);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(id);
            if (userInfo != null && isCacheUserInfo) {
                userInfoCache.put(id, userInfo);
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }
}
