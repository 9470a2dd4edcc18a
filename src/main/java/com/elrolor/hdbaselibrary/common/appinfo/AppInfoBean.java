/*
 * Version-check reply that Gson builds in ConfigManager.checkAppVersion; fields are filled by
 * reflection from matching JSON keys, so an absent key leaves null or false.
 */
package com.elrolor.hdbaselibrary.common.appinfo;

public class AppInfoBean {

    String version;
    String updateMessage;
    String downLoadUrl;
    boolean need_update_;

    public String getVersion() {
        return version;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public boolean isNeed_update_() {
        return need_update_;
    }

}
