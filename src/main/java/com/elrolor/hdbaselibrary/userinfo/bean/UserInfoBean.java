/*
 * Logged-in user that Gson parses from the stored "user_info" JSON or an intent extra; keys that
 * are missing leave 0 or null, so a user without type_ is not a buyer.
 */
package com.elrolor.hdbaselibrary.userinfo.bean;

/**
 * 登录用户，type_ 为 3 是采购商。
 */
public class UserInfoBean {

    int type_;
    long company_id_;
    String color;
    int titleColor;

    public int getType_() {
        return type_;
    }

    public long getCompany_id_() {
        return company_id_;
    }

    public String getColor() {
        return color;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public boolean isBuyer() {
        return type_ == 3;
    }

}
