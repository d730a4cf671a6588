/*
 * Plain holder set only by its constructor, which takes name, size and des in a different order
 * than it assigns them; width and height are doubles.
 */
package com.valvotra.app.smartprint.model.template;

public class IdPhotoListDate {


    public IdPhotoListDate(String name, String size, String des, double width, double height,int sum) {
        this.name = name;
        this.des = des;
        this.size = size;
        this.width = width;
        this.height = height;
        this.sum = sum;
    }

    public String name;
    public String size;
    public int sum;
    public String des;
    public double width;
    public double height;
}
