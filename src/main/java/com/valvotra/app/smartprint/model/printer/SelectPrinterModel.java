/*
 * Holds one printer entry: a selection flag and a connection flag, both starting false, plus name,
 * IP address, serial number, model code and creation time. Neither constructor changes the two
 * flags, so callers set them through the public fields.
 */
package com.valvotra.app.smartprint.model.printer;

public class SelectPrinterModel {
    public boolean isSelected = false;
    public boolean connectStatus = false;
    public String ipAddress;
    public String serial_num;
    public String printerName;
    public int model;
    public long createTime;

    /**
     * createTime stays 0 when this constructor is used.
     */
    public SelectPrinterModel(String printerName, String ipAddress, String serial_num, int model) {
        this.printerName = printerName;
        this.ipAddress = ipAddress;
        this.serial_num = serial_num;
        this.model = model;
    }

    public SelectPrinterModel(String printerName, String ipAddress, String serial_num, int model, long createTime) {
        isSelected = isSelected;
        connectStatus = connectStatus;
        this.printerName = printerName;
        this.ipAddress = ipAddress;
        this.serial_num = serial_num;
        this.model = model;
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // createTime is left out of this text, so two entries that differ only in creation time
        // print the same.
        return "SelectPrinterModel{" +
                "isSelected=" + isSelected +
                ", connectStatus=" + connectStatus +
                ", printerName='" + printerName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", serial_num='" + serial_num + '\'' +
                ", model=" + model +
                '}';
    }
}
