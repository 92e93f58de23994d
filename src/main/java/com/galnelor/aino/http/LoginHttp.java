/*
 * Handles the login reply: it parses the body into a User, stores that User through StorageUtil,
 * posts a UserInfoModify event on the default EventBus and, when a uid is present, registers it
 * with MessageCenter.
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

public class LoginHttp extends BaseHttp<User> {

    @Override
    protected String getUrl() {
        return UrlList.Login;
    }

    @Override
    protected User parser(MyHttpResponse response) {
        JsonHelp<User> jsonHelp = new JsonHelp<>(User.class);
        User user = jsonHelp.getItem(response.info);

        // Saving comes before the event is posted, so any subscriber that reads the stored User
        // after the event finds this login's data.
        StorageUtil<User> storageUtil = new StorageUtil<>(User.class, MyApplication.getInstance());
        storageUtil.save(user);

        EventBus.getDefault().post(new UserInfoModify());

        if (user.uid != null) {
            MessageCenter.setAliasAndTags(user.uid);//保存别名
        }

        return user;
    }
}
