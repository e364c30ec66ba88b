/*
 * Stores two switches for one targetId: whether to show user names and whether do-not-disturb is
 * on. The no-argument constructor leaves targetId null and both flags false, Java's defaults. The
 * boolean getters keep the field names isShowUserName and isOpenNoDisturb, while the setters drop
 * the "is" prefix.
 */
package com.dorsalix.powerm3.bean;

import java.io.Serializable;

public class DBMessageSettingBean extends BaseEntity implements Serializable {
    private String targetId;
    private boolean isShowUserName;
    private boolean isOpenNoDisturb;

    public DBMessageSettingBean() {
    }

    public DBMessageSettingBean(String targetId, boolean isShowUserName, boolean isOpenNoDisturb) {
        this.targetId = targetId;
        this.isShowUserName = isShowUserName;
        this.isOpenNoDisturb = isOpenNoDisturb;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isShowUserName() {
        return isShowUserName;
    }

    public void setShowUserName(boolean showUserName) {
        isShowUserName = showUserName;
    }

    public boolean isOpenNoDisturb() {
        return isOpenNoDisturb;
    }

    public void setOpenNoDisturb(boolean openNoDisturb) {
        isOpenNoDisturb = openNoDisturb;
    }
}
