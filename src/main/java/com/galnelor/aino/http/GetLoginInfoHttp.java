/*
 * Fetches the logged-in user's details and maps info onto a User. As side effects it stores that
 * user, posts a UserInfoModify event and sets the push alias.
 */
package com.galnelor.aino.http;

import com.galnelor.aino.application.MyApplication;
import com.galnelor.aino.bean.User;
import com.galnelor.aino.eventBus.UserInfoModify;
import com.galnelor.aino.receiver.MessageCenter;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

/**
 * 自动登录请求
 */
public class GetLoginInfoHttp extends BaseHttp<User> {

    @Override
    protected String getUrl() {
        return UrlList.getLoginInfo;
    }

    @Override
    protected User parser(MyHttpResponse response) {
        String info = response.info;
        JsonHelp<User> jsonHelp = new JsonHelp<User>(User.class);
        User user = jsonHelp.getItem(info);
        /**
         * 保存用户信息到本地
         */
        StorageUtil<User> storageUtil = new StorageUtil<>(User.class, MyApplication.getInstance());
        // Saving here means later BaseHttp requests read this user's uid and token from storage.
        storageUtil.save(user);
        //通知用户信息被改变
        EventBus.getDefault().post(new UserInfoModify());

        // The push alias is set only after the save and the event, and only when the uid is not
        // null.
        if (user.uid != null) {
            MessageCenter.setAliasAndTags(user.uid);
        }

        return user;
    }
}
