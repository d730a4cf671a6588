/*
 * Holds a printer's name, IP address, serial number, int model code and millisecond creation time
 * in public fields, with the same layout as PrintHisList.
 */
package com.valvotra.app.smartprint.model.printer;

public class PrinterHistory {

    public String ip;

    public String name;

    public String serialnum;
    public int model;

    public long createtime;

    /**
     * Takes name first and ip second; swapping the two strings still compiles and stores them in
     * each other's fields.
     */
    public PrinterHistory(String name, String ip, String serialnum, int model, long createtime) {
        this.name = name;
        this.ip = ip;
        this.serialnum = serialnum;
        this.model = model;
        this.createtime = createtime;
    }

    @Override
    public String toString() {
        return "PrinterHistory{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", serialnum='" + serialnum + '\'' +
                ", model=" + model +
                ", createtime=" + createtime +
                '}';
    }
}
