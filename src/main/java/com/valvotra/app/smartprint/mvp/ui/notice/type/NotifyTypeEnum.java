package com.valvotra.app.smartprint.mvp.ui.notice.type;

/**
 * The notifyType values of the notices: each kind gets its own row holder.
 */
public enum NotifyTypeEnum {
    SYSTEM(1),
    LIKE(2),
    FOLLOW(3),
    REPORT(4);

    private final int code;

    NotifyTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
