/*
 * Builds a fixed table of three soft-error records, each holding an error number, title, message
 * and image resource ids, and an animation value, and hands the records out by number. The table
 * is one static list shared by all callers. getSoftErrorTable and getSoftErrorRecord rebuild it on
 * every call through initSoftErrorTable. getInstance rebuilds it only when it first creates the
 * singleton.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.util.ArrayList;

/** This class is responsible for managing the table of soft errors */
public class SoftErrorTable
{
    // Singleton instance to access the Soft-Error table
    private static SoftErrorTable         instance     = null;

    // Soft-Error table
    private static ArrayList<SoftErrorCode> softErrTable = null;
    private static String                   TAG          = "SoftErrorTable";

    /**
     * Lazily creates the singleton and fills the table, only on the first call; later calls just
     * return the same instance.
     */
    public static SoftErrorTable getInstance()
    {
        if (instance == null)
        {
            instance = new SoftErrorTable();
            initSoftErrorTable();
        }
        return instance;
    }

    /**
     * Returns the shared list itself after refilling it, so a list a caller holds is cleared and
     * refilled by any later call to this method or getSoftErrorRecord.
     */
    public static ArrayList<SoftErrorCode> getSoftErrorTable()
    {
        initSoftErrorTable();

        return softErrTable;
    }

    /**
     * Scans linearly and keeps the first match. For example, errOrderId 3 returns the third entry,
     * while 0 or 4 matches nothing and returns null, so callers must handle null.
     */
    public static SoftErrorCode getSoftErrorRecord(int errOrderId)
    {
        SoftErrorCode err = null;

        initSoftErrorTable();

        Logger2.d("getSoftErrorRecord:"+errOrderId+","+softErrTable.size());

        for (int i = 0; i < softErrTable.size(); i++)
        {
            if (softErrTable.get(i).getErrorNo() == errOrderId)
            {
                err = softErrTable.get(i);
                break;
            }
        }
        return err;
    }

    private static void initSoftErrorTable()
    {
        // The looked-up printer is not used here
        PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());

        // The list is created once and reused; clearing before adding keeps it at exactly three
        // entries instead of appending duplicates on each rebuild.
        if (softErrTable == null)
            softErrTable = new ArrayList<SoftErrorCode>();
        else
            softErrTable.clear();

        // Error numbers 1 to 3 are the keys getSoftErrorRecord searches for; every entry has
        // animation 0.
        softErrTable.add(new SoftErrorCode(1, R.string.connectionError, R.string.connectionError_message, R.drawable.er_connection, 0));
        softErrTable.add(new SoftErrorCode(2, R.string.printerNotFound, R.string.nostr, R.drawable.no_printer_found, 0));
        softErrTable.add(new SoftErrorCode(3, R.string.communicationError, R.string.communicationError_message, R.drawable.er_communication, 0));
    }

    /** Abstract description of a Soft Error Code */
    public static class SoftErrorCode
    {
        // The error number.
        int errorNo   = 0;

        // Data information of the Warning.
        int title     = 0;
        int message   = 0;
        int image     = 0;
        int animation = 0;

        /**
         * Fields are package-private, so code in this package can change them after construction.
         */
        SoftErrorCode(int errorNo, int title, int message, int image, int animation)
        {
            setData(errorNo, title, message, image, animation);
        }

        private void setData(int errorNo, int title, int message, int image, int animation)
        {
            this.errorNo = errorNo;
            this.title = title;
            this.message = message;
            this.image = image;
            this.animation = animation;
        }

        public int getErrorNo()
        {
            return errorNo;
        }

        public int getTitleId()
        {
            return title;
        }

        public int getMessageId()
        {
            return message;
        }

        public int getImageId()
        {
            return image;
        }

        public int getAnimation()
        {
            return animation;
        }
    }
}
