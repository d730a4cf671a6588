/*
 * Names five template kinds; the constants are lower-case, so name() returns them exactly as
 * written.
 */
package com.valvotra.app.smartprint.mvp.type;

public enum TemplateType {
    identification_photo,
    sticky_note,
    business_card,
    to_do_list,
    picture_join
}
