/*
 * Reads the logged-in user through ShareDataManager; getPara gives an empty string both when the
 * key is absent and before ShareDataManager has seen a Context, and either case returns null.
 */
package com.elrolor.ysdhlibrary.oauth;

import com.elrolor.hdbaselibrary.userinfo.bean.UserInfoBean;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.google.gson.Gson;

public class OAuthService {

    /**
     * 登录后保存的 "user_info"，没有时返回 null。
     */
    public UserInfoBean getUserInfo() {
        String json = ShareDataManager.getInstance().getPara("user_info");
        return TextUtil.isEmpty(json) ? null : new Gson().fromJson(json, UserInfoBean.class);
    }
}
