/*
 * A Task built with a context. The realm and role ids, names and level are fixed when it is built;
 * chapter and ext can be set later.
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.base.IPublic;
import com.branelin.sdk.task.Task;

import java.util.Map;

/**
 * The game role that was loaded, as the channel's role report takes it.
 */
public class BranelinSDKRoleInfo extends Task implements IPublic {
    private final String realmId;
    private final String realmName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    /**
     * chapter and ext are the only fields that can change, and both stay null until set.
     */
    private String chapter;
    /**
     * Numeric extras by name; the map passed in is stored as it is.
     */
    private Map<String, Number> ext;

    public BranelinSDKRoleInfo(Context context, String realmId, String realmName, String roleId, String roleName, String roleLevel) {
        super(context);
        this.realmId = realmId;
        this.realmName = realmName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }

    public void setExt(Map<String, Number> ext) {
        this.ext = ext;
    }
}
