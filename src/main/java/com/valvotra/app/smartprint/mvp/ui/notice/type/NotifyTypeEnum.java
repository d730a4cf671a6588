package com.valvotra.app.smartprint.mvp.ui.notice.type;

/**
 * The notifyType values of the notices: each kind gets its own row holder.
 */
public enum NotifyTypeEnum {
    LIKE(1),
    FOLLOW(2),
    REPORT(3),
    SYSTEM(4);

    private final int code;

    NotifyTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
