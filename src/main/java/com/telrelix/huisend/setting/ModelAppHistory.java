package com.telrelix.huisend.setting;

import java.io.Serializable;

/**
 * Gson model of one version history entry, passed between screens as a Serializable.
 */
public class ModelAppHistory implements Serializable {
    private String version;
    private String addtime;
    private String update_content;

    public String getVersion() {
        return version;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getUpdate_content() {
        return update_content;
    }
}
