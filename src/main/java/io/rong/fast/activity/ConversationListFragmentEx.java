/*
 * Extends RongIM's conversation list so the list can show names and avatars. onCreate builds the
 * current user's UserInfo from the session, turns a relative avatar path into an absolute URL,
 * puts it into RongIM's cache and registers the fragment as the user-info provider. getUserInfo
 * answers the user's own id from that field. For any other id it starts a server lookup, returns
 * null at once, and updates RongIM's cache when the lookup succeeds.
 */
package io.rong.fast.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.message.bean.StoreMemberModel;
import com.alratec.module.message.NoticeApi;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.UserInfo;

/**
 * 融云会话列表UI
 */
public class ConversationListFragmentEx extends ConversationListFragment implements RongIM.UserInfoProvider {

    /**
     * Set in onCreate and passed as the tag of each member-info request.
     */
    private String TAG;

    /**
     * 进入融云会话的时候将用户的头像昵称提前本地信息，方便会话页面显示
     */
    private UserInfo userInfo;

    private NoticeApi service = new NoticeApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in this setup is printed and swallowed. Setup stops at that step, which
        // can leave the provider unregistered.
        try{
            TAG = "" + ConversationListFragmentEx.this.getClass().getSimpleName();

            // 可以获取自己的UserInfo，如果缺少信息，再次自提供
            String avatar = UserSession.INSTANCE.getAvatar();
            if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                if (avatar.startsWith("/")) {
                    avatar = avatar.substring(1, avatar.length());
                }
                avatar = AppConstants.webBaseUrl + avatar;
            }
            // With no user guid, userInfo stays null and getUserInfo returns null for the user's
            // own id too.
            if (!TextUtils.isEmpty(UserSession.INSTANCE.getUsersGuid())) {
                userInfo = new UserInfo(UserSession.INSTANCE.getUsersGuid(), UserSession.INSTANCE.getName(), Uri.parse(TextUtils.isEmpty(avatar) ? AppConstants.webBaseUrl + "resource/images/default.png" : avatar));
            }
            RongIM.getInstance().refreshUserInfoCache(userInfo);
            // 设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
            RongIM.setUserInfoProvider(this, true);
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * 如果缺少头像昵称信息则应当提供一个URL以及UserName，然后再次为RongIM赋值。
     */
    @Override
    public UserInfo getUserInfo(String id) {

        if (EmptyUtils.isEmpty(id)) {
            return null;
        }
        if (TextUtils.equals(id, UserSession.INSTANCE.getUsersGuid())) {
            return userInfo;
        }
        try{
            // The result arrives asynchronously, and a failed lookup changes nothing.
            service.getStoreMemberInfo(TAG, id, new RequestCallback<StoreMemberModel>() {
                @Override
                public void onSuccess(StoreMemberModel storeMemberModel) {

                    if (storeMemberModel != null) {
                        String avatar = storeMemberModel.avator;
                        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http://") && !avatar.startsWith("https://")) {
                            if (avatar.startsWith("/")) {
                                avatar = avatar.substring(1, avatar.length());
                            }
                            avatar = AppConstants.webBaseUrl + avatar;
                        }

                        UserInfo userInfo = new UserInfo(id, !TextUtils.isEmpty(storeMemberModel.memberName) ? storeMemberModel.memberName : "未知联系人", Uri.parse(TextUtils.isEmpty(avatar) ? AppConstants.webBaseUrl + "resource/images/default.png" : avatar));
                        // Names containing "user<" are not written to the cache.
                        if (!userInfo.getName().contains("user<")) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }


        // Always returns null for ids other than the user's own, because member info reaches
        // RongIM only through the callback above.
        return null;
    }
}
