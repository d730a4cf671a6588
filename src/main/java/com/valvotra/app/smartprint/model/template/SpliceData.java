/*
 * Serializable holder of a picture string set by the constructor and a name that stays null.
 */
package com.valvotra.app.smartprint.model.template;

import java.io.Serializable;

public class SpliceData implements Serializable{

    public SpliceData(String pic) {
        this.pic = pic;
    }

    public String name;

    public String pic;
}
