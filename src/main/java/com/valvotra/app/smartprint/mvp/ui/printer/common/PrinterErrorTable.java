/*
 * Maps printer status reports, each keyed by a packed model value, location ID, fix ID and alert
 * code, to the string and drawable resources used to show an error, and to ink alert
 * classifications. getPrinterErrorTable rebuilds one shared static list on every call, and queries
 * PrintAccessActivity for the currently selected printer to decide which paper and craft entries
 * go in. getInkAlertTable is an instance method reached through getInstance; it returns one of two
 * fixed per-instance arrays, chosen by that printer's model. Model values pack a type in the low
 * four bits and a function in the next four, so 33 is 0x21 (ERROR_MODE_MULTI |
 * ERROR_MODEL_UNIVERSAL) and 34 is 0x22 (ERROR_MODE_MULTI | ERROR_MODEL_MULTI).
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.util.ArrayList;

//错误码表定义，在此更新对应的错误到对应的提示信息和动画
public class PrinterErrorTable {
    /**
     * Created on the first getInstance call and then reused, so every caller of getInkAlertTable
     * sees the ink arrays of this one object.
     */
    private static PrinterErrorTable instance = null;

    /**
     * Null until the first getPrinterErrorTable call, after which the same list object is cleared
     * and refilled each time, so a reference kept from an earlier call changes contents when the
     * table is rebuilt.
     */
    private static ArrayList<PrinterErrorCode> printerErrTable = null;

    /**
     * 兼容通用打印机机型
     */
    public static final int ERROR_MODEL_UNIVERSAL = 0x01;

    /**
     * 多子功能机型
     */
    public static final int ERROR_MODEL_MULTI = 0x02;

    /**
     * 单打印机能
     */
    public static final int ERROR_MODE_SINGLE = 0x10;

    /**
     * 多子打印机能
     */
    public static final int ERROR_MODE_MULTI = 0x20;


    /**
     * One row of the error table. The first four fields form the lookup key, and the last four
     * hold Android resource IDs for display, where 0 means none. In the table built here, each row
     * sets exactly one of image and animation and leaves the other at 0.
     */
    public static class PrinterErrorCode {
        /**
         * Packed value, not a plain index: the getters split it with masks into type (bits 0-3)
         * and function (bits 4-7).
         */
        int modelType = 0;       //打印机型号

        int locationID = 0;
        int fixID = 0;

        int alertCode = 0;       //错误码

        int title = 0;        //错误信息的标题
        int message = 0;      //错误信息文字内容

        int imageResource = 0;  //错误显示的图片
        int animation = 0;      //错误显示的动画资源ID

        /**
         * Leaves title, message, image and animation at 0, so a row built this way carries no text
         * or picture.
         */
        PrinterErrorCode(int model, int location, int fix, int alert) {
            setData(model, location, fix, alert, 0, 0, 0, 0);
        }

        PrinterErrorCode(int model, int location, int fix, int alert, int tik, int mk, int img, int anim) {
            setData(model, location, fix, alert, tik, mk, img, anim);
        }

        /**
         * Both constructors funnel through here, so a field added to the row needs one more
         * parameter and one assignment in this method only.
         */
        private void setData(int model, int location, int fix, int alert, int tik, int mk, int img, int anim) {
            modelType = model;
            locationID = location;
            fixID = fix;
            alertCode = alert;
            title = tik;
            message = mk;
            imageResource = img;
            animation = anim;
        }


        /**
         * Returns the packed value unmasked, for example 33 rather than its type or function part.
         */
        public int getModel() {
            return modelType;
        }

        /**
         * Keeps only the low nibble: 33 & 0x0F = 1, which is ERROR_MODEL_UNIVERSAL, and 34 & 0x0F
         * = 2, which is ERROR_MODEL_MULTI.
         */
        public int getModelType() {
            return (modelType & 0x000F);
        }

        /**
         * Keeps only bits 4-7: 33 & 0xF0 = 0x20, which is ERROR_MODE_MULTI. A value of 0x10 here
         * would match ERROR_MODE_SINGLE.
         */
        public int getModelFunction() {
            return (modelType & 0x00F0);
        }

        public int getLocationID() {
            return locationID;
        }

        public int getFixID() {
            return fixID;
        }

        public int getAlertCode() {
            return alertCode;
        }

        /**
         * String resource ID for the dialog title. It is 0 only for rows built with the
         * four-argument constructor.
         */
        public int getTitleId() {
            return title;
        }

        public int getMessageId() {
            return message;
        }

        /**
         * Drawable ID of a still picture. When it is 0, the row's picture comes from getAnimation
         * instead.
         */
        public int getImageId() {
            return imageResource;
        }

        public int getAnimation() {
            return animation;
        }
    }

    /**
     * Ink alert types are bit flags. BOTH_EMPTY 0x03 is BLACK_EMPTY 0x01 | COLOR_EMPTY 0x02,
     * BOTH_LOW 0x0c is BLACK_LOW 0x04 | COLOR_LOW 0x08, and NEW_SUPPLY_TYPE 0x10 uses its own bit,
     * so callers can test single conditions with a mask.
     */
    public static final int INK_ALERT_TYPE_NONE = 0x00;
    public static final int INK_ALERT_TYPE_BLACK_EMPTY = 0x01;
    public static final int INK_ALERT_TYPE_COLOR_EMPTY = 0x02;
    public static final int INK_ALERT_TYPE_BOTH_EMPTY = 0x03;
    public static final int INK_ALERT_TYPE_BLACK_LOW = 0x04;
    public static final int INK_ALERT_TYPE_COLOR_LOW = 0x08;
    public static final int INK_ALERT_TYPE_BOTH_LOW = 0x0c;
    public static final int INK_ALERT_TYPE_COLOR_NEW_SUPPLY_TYPE = 0x10;


    /**
     * Non-static inner class, so each instance needs an enclosing PrinterErrorTable. The field
     * initializers of the two arrays below therefore run once per PrinterErrorTable object and
     * cannot be built from a static context.
     */
    public class InkAlertData {
        int modelType = 0;       //打印机型号
        int locationID = 0;
        int fixID = 0;

        int alertCode = 0;       //错误码
        int alertType = 0;       //错误类型
        /**
         * Defaults to true. The ink tables set it to false for some rows, for example every
         * alert-code-5 row in the universal table.
         */
        boolean warningFlag = true;//警告标志

        /**
         * All key fields and the type are 0 while the warning flag stays true, so this object
         * matches no row in either ink table.
         */
        InkAlertData() {
            this(0, 0, 0, 0, 0, true);
        }

        InkAlertData(int model, int location, int fix, int am, int at, boolean flag) {
            modelType = model;
            locationID = location;
            fixID = fix;
            alertCode = am;
            alertType = at;
            warningFlag = flag;
        }

        /**
         * Same masking as PrinterErrorCode.getModelType: 34 & 0x0F gives 2.
         */
        public int getModelType() {
            return (modelType & 0x000F);
        }

        public int getModelFunction() {
            return (modelType & 0x00F0);
        }

        public int getLocationID() {
            return locationID;
        }

        public int getFixID() {
            return fixID;
        }

        public int getAlertCode() {
            return alertCode;
        }

        public int getAlertType() {
            return alertType;
        }

        public boolean getWarning() {
            return warningFlag;
        }
    }


    /**
     * The first call creates the object, which also builds both ink arrays through their field
     * initializers; later calls return that same object.
     */
    public static PrinterErrorTable getInstance() {
        if (instance == null) {
            instance = new PrinterErrorTable();
        }
        return instance;
    }

    /**
     * Rebuilds before returning, so the result always reflects the printer selected at the moment
     * of this call, not the one selected at some earlier call.
     */
    public static ArrayList<PrinterErrorCode> getPrinterErrorTable() {
        initPrinterErrorTable();
        return printerErrTable;
    }

    /**
     * 初始化打印机错误码
     */
    private static void initPrinterErrorTable() {

        // May be null. Both branch conditions below check for null first, so a null printer gets
        // the plain paper messages and no craftprint rows rather than an exception.
        PrintAccessActivity.PrinterInfo pr =
                PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());

        // The list is reused instead of replaced, which is why old references see the new
        // contents; clear() stops rows from piling up across calls.
        if (printerErrTable == null) {
            printerErrTable = new ArrayList<>();
        } else {
            printerErrTable.clear();
        }


        // Arguments are model, location, fix, alert, title, message, image, animation. This first
        // row uses location 10, fix 1 and alert 1, and the cartridge-lock row further down differs
        // from it only by fix 3.
        printerErrTable.add(new PrinterErrorCode(33,
                10,
                1,
                1,
                R.string.printer_alert_inkdoor_open_title,
                R.string.printer_alert_inkdoor_open_message,
                0,
                R.drawable.error_ink_door_open));

        // Rows with the same location 8 and alert 14 differ only in fix ID: 81, 80 and 82 pick the
        // bkInk, clInk and combined Ink resources. The same pattern repeats for alerts 89 and 5.
        printerErrTable.add(new PrinterErrorCode(33,
                8,
                81,
                14,
                R.string.printer_alert_bkInk_error_title,
                R.string.printer_alert_bkInk_error_message,
                0,
                R.drawable.error_black_ink_empty));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                80,
                14,
                R.string.printer_alert_clInk_error_title,
                R.string.printer_alert_clInk_error_message,
                0,
                R.drawable.error_color_ink_empty));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                82,
                14,
                R.string.printer_alert_Ink_error_title,
                R.string.printer_alert_Ink_error_message,
                0,
                R.drawable.error_both_ink_empty));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                82,
                3,
                R.string.printer_alert_Ink_missing_title,
                R.string.printer_alert_Ink_missing_message,
                0,
                R.drawable.error_both_ink_missing));

        // Fix 128 at location 8 is paired with alerts 11 and 12, and both use the combined-ink
        // resources.
        printerErrTable.add(new PrinterErrorCode(33,
                8,
                128,
                11,
                R.string.printer_alert_Ink_error_title,
                R.string.printer_alert_Ink_error_message,
                0,
                R.drawable.error_both_ink_empty));
        // Alert 89 reuses exactly the resources of alert 14 for each of fix 81, 80 and 82.
        printerErrTable.add(new PrinterErrorCode(33,
                8,
                81,
                89,
                R.string.printer_alert_bkInk_error_title,
                R.string.printer_alert_bkInk_error_message,
                0,
                R.drawable.error_black_ink_empty));
        printerErrTable.add(new PrinterErrorCode(33,
                8,
                80,
                89,
                R.string.printer_alert_clInk_error_title,
                R.string.printer_alert_clInk_error_message,
                0,
                R.drawable.error_color_ink_empty));
        printerErrTable.add(new PrinterErrorCode(33,
                8,
                82,
                89,
                R.string.printer_alert_Ink_error_title,
                R.string.printer_alert_Ink_error_message,
                0,
                R.drawable.error_both_ink_empty));



        //memory full
        printerErrTable.add(new PrinterErrorCode(33,
                3,
                1,
                7,
                R.string.printer_alert_memoryfull_title,
                R.string.printer_alert_memoryfull_message,
                R.drawable.memory_full,
                0));

        // Alert 90 shows the same memory-full text and image as alert 7.
        printerErrTable.add(new PrinterErrorCode(33,
                3,
                1,
                90,
                R.string.printer_alert_memoryfull_title,
                R.string.printer_alert_memoryfull_message,
                R.drawable.memory_full,
                0));


        //printer error
        printerErrTable.add(new PrinterErrorCode(33,
                3,
                1,
                88,
                R.string.printer_alert_printer_error_title,
                R.string.printer_alert_printer_error_message,
                R.drawable.printer_error,
                0));

        // Alert 26 shares the generic printer-error resources with alert 88.
        printerErrTable.add(new PrinterErrorCode(33,
                3,
                1,
                26,
                R.string.printer_alert_printer_error_title,
                R.string.printer_alert_printer_error_message,
                R.drawable.printer_error,
                0));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                128,
                12,
                R.string.printer_alert_Ink_error_title,
                R.string.printer_alert_Ink_error_message,
                0,
                R.drawable.error_both_ink_empty));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                81,
                5,
                R.string.printer_alert_black_ink_empty_title,
                R.string.printer_alert_black_ink_empty_message,
                0,
                R.drawable.error_black_ink_empty));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                80,
                5,
                R.string.printer_alert_color_ink_empty_title,
                R.string.printer_alert_color_ink_empty_message,
                0,
                R.drawable.error_color_ink_empty));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                82,
                5,
                R.string.printer_alert_both_ink_empty_title,
                R.string.printer_alert_both_ink_empty_message,
                0,
                R.drawable.error_both_ink_empty));

        // Alerts 96 and 97 both point the user to the printer's panel picture, and only fix 80 is
        // listed for them.
        printerErrTable.add(new PrinterErrorCode(33,
                8,
                80,
                96,
                R.string.printer_alert_print_warning_title,
                R.string.printer_alert_print_warning_message,
                R.drawable.er_refertolcd,
                0));

        printerErrTable.add(new PrinterErrorCode(33,
                8,
                80,
                97,
                R.string.printer_alert_print_warning_title,
                R.string.printer_alert_print_warning_message,
                R.drawable.er_refertolcd,
                0));

        //paper jam error
        printerErrTable.add(new PrinterErrorCode(33,
                3,
                1,
                61,
                R.string.printer_alert_cartridge_paper_jam_title,
                R.string.printer_alert_cartridge_paper_jam_message,
                0,
                R.drawable.error_paper_jam_acout_universal));

        // Alert 84 uses the plain paper-jam title but the cartridge paper-jam message and the same
        // animation as alert 61.
        printerErrTable.add(new PrinterErrorCode(33,
                3,
                1,
                84,
                R.string.printer_alert_paper_jam_title,
                R.string.printer_alert_cartridge_paper_jam_message,
                0,
                R.drawable.error_paper_jam_acout_universal));

        // 纸张相关提示按是否使用 no_lcd 文案区分
        if (pr != null && (pr.isUniversalModel() == false)) {
            // Reached only when a printer is selected and it is not a universal model. These rows
            // use the no_lcd message variants and, for short paper, the er_shortpaper4eco image.
            printerErrTable.add(new PrinterErrorCode(33,
                    1,
                    1,
                    5,
                    R.string.printer_alert_insert_paper_title,
                    R.string.printer_alert_insert_paper_message_no_lcd,
                    0,
                    R.drawable.error_insert_paper_universal));

            // This paper-jam row keys on fix 0 with alert 8, unlike the fix-1 keys of the other
            // location-3 rows.
            printerErrTable.add(new PrinterErrorCode(33,
                    3,
                    0,
                    8,
                    R.string.printer_alert_paper_jam_title,
                    R.string.printer_alert_paper_jam_message_no_lcd,
                    0,
                    R.drawable.error_paper_jam_universal));

            // Short paper sets a still image and no animation, unlike the insert-paper and jam
            // rows before it.
            printerErrTable.add(new PrinterErrorCode(33,
                    1,
                    1,
                    31,
                    R.string.printer_alert_short_paper_title,
                    R.string.printer_alert_short_paper_message_no_lcd,
                    R.drawable.er_shortpaper4eco,
                    0));
        } else {

            // Used for universal models and also when no printer is selected. The keys are the
            // same as in the other branch, so exactly one version of each paper row is added.
            printerErrTable.add(new PrinterErrorCode(33,
                    1,
                    1,
                    5,
                    R.string.printer_alert_insert_paper_title,
                    R.string.printer_alert_insert_paper_message,
                    0,
                    R.drawable.error_insert_paper_universal));

            printerErrTable.add(new PrinterErrorCode(33,
                    3,
                    0,
                    8,
                    R.string.printer_alert_paper_jam_title,
                    R.string.printer_alert_paper_jam_message,
                    0,
                    R.drawable.error_paper_jam_universal));

            printerErrTable.add(new PrinterErrorCode(33,
                    1,
                    1,
                    31,
                    R.string.printer_alert_short_paper_title,
                    R.string.printer_alert_short_paper_message,
                    R.drawable.er_shortpaper,
                    0));
        }


        // Location 10 and alert 1 match the ink-door row; fix 3 is what marks this as the
        // cartridge-lock case.
        printerErrTable.add(new PrinterErrorCode(33,
                10,
                3,
                1,
                R.string.printer_alert_cartridgelock_error_title,
                R.string.printer_alert_cartridgelock_error_message,
                0,
                R.drawable.error_cartridge_lock_55plus));

        //craftprint error codes
        if (pr != null && pr.hasAdvancedSupport()) {
            // Added only when the selected printer reports advanced support. Fix 130 and fix 55
            // reuse the short-paper alert 31 and the jam alert 8 under different fix IDs, so their
            // keys differ from the general paper rows.
            printerErrTable.add(new PrinterErrorCode(33,
                    1,
                    130,
                    31,
                    R.string.printer_alert_craftprint_shortmaterial_title,
                    R.string.printer_alert_craftprint_shortmaterial_message,
                    R.drawable.er_shortpaper,
                    0));

            printerErrTable.add(new PrinterErrorCode(33,
                    3,
                    55,
                    8,
                    R.string.printer_alert_craftprint_materialjam_title,
                    R.string.printer_alert_craftprint_materialjam_message,
                    0,
                    R.drawable.error_paper_jam_universal));


            // Alerts 99 and 100 with fix 81 or 80 split the craft rows into black and color. The
            // same four keys appear in the universal ink table with the warning flag set to false.
            printerErrTable.add(new PrinterErrorCode(33,
                    8,
                    81,
                    99,
                    R.string.printer_alert_craftprint_blackempty_title,
                    R.string.printer_alert_craftprint_blackempty_message,
                    0,
                    R.drawable.craft_print_blackink_missing_warning));

            printerErrTable.add(new PrinterErrorCode(33,
                    8,
                    80,
                    99,
                    R.string.printer_alert_craftprint_colorempty_title,
                    R.string.printer_alert_craftprint_colorempty_message,
                    0,
                    R.drawable.craft_print_colorink_missing_warning));

            printerErrTable.add(new PrinterErrorCode(33,
                    8,
                    81,
                    100,
                    R.string.printer_alert_craftprint_blackmissing_title,
                    R.string.printer_alert_craftprint_blackmissing_message,
                    0,
                    R.drawable.craft_print_blackink_missing_warning));

            printerErrTable.add(new PrinterErrorCode(33,
                    8,
                    80,
                    100,
                    R.string.printer_alert_craftprint_colormissing_title,
                    R.string.printer_alert_craftprint_colormissing_message,
                    0,
                    R.drawable.craft_print_colorink_missing_warning));
        }

        //多功能机型
        printerErrTable.add(new PrinterErrorCode(34,
                10,
                1,
                1,
                R.string.printer_alert_inkdoor_open_title,
                R.string.printer_alert_inkdoor_open_message,
                0,
                R.drawable.error_ink_door_open));

        // Model 34 rows are a smaller set. None of them uses fix 81, and they include no paper-jam
        // fix-0, short-paper or craftprint rows.
        printerErrTable.add(new PrinterErrorCode(34,
                8,
                80,
                14,
                R.string.printer_alert_clInk_error_title,
                R.string.printer_alert_clInk_error_message,
                0,
                R.drawable.error_color_ink_empty));



        printerErrTable.add(new PrinterErrorCode(34,
                8,
                82,
                3,
                R.string.printer_alert_Ink_missing_title,
                R.string.printer_alert_Ink_missing_message,
                0,
                R.drawable.error_both_ink_missing));


        printerErrTable.add(new PrinterErrorCode(34,
                8,
                80,
                89,
                R.string.printer_alert_clInk_error_title,
                R.string.printer_alert_clInk_error_message,
                0,
                R.drawable.error_color_ink_empty));

        printerErrTable.add(new PrinterErrorCode(34,
                8,
                80,
                5,
                R.string.printer_alert_color_ink_empty_title,
                R.string.printer_alert_color_ink_empty_message,
                0,
                R.drawable.error_color_ink_empty));

        printerErrTable.add(new PrinterErrorCode(34,
                8,
                128,
                11,
                R.string.printer_alert_Ink_error_title,
                R.string.printer_alert_Ink_error_message,
                0,
                R.drawable.error_both_ink_empty));

        printerErrTable.add(new PrinterErrorCode(34,
                3,
                1,
                7,
                R.string.printer_alert_memoryfull_title,
                R.string.printer_alert_memoryfull_message,
                R.drawable.memory_full,
                0));

        printerErrTable.add(new PrinterErrorCode(34,
                3,
                1,
                90,
                R.string.printer_alert_memoryfull_title,
                R.string.printer_alert_memoryfull_message,
                R.drawable.memory_full,
                0));


        printerErrTable.add(new PrinterErrorCode(34,
                3,
                1,
                88,
                R.string.printer_alert_printer_error_title,
                R.string.printer_alert_printer_error_message,
                R.drawable.printer_error,
                0));

        printerErrTable.add(new PrinterErrorCode(34,
                3,
                1,
                26,
                R.string.printer_alert_printer_error_title,
                R.string.printer_alert_printer_error_message,
                R.drawable.printer_error,
                0));


        printerErrTable.add(new PrinterErrorCode(34,
                8,
                128,
                12,
                R.string.printer_alert_Ink_error_title,
                R.string.printer_alert_Ink_error_message,
                0,
                R.drawable.error_both_ink_empty));

        printerErrTable.add(new PrinterErrorCode(34,
                8,
                80,
                5,
                R.string.printer_alert_color_ink_empty_title,
                R.string.printer_alert_color_ink_empty_message,
                0,
                R.drawable.error_color_ink_empty));


        printerErrTable.add(new PrinterErrorCode(34,
                8,
                80,
                96,
                R.string.printer_alert_print_warning_title,
                R.string.printer_alert_print_warning_message,
                R.drawable.er_refertolcd,
                0));

        printerErrTable.add(new PrinterErrorCode(34,
                8,
                80,
                97,
                R.string.printer_alert_print_warning_title,
                R.string.printer_alert_print_warning_message,
                R.drawable.er_refertolcd,
                0));


        printerErrTable.add(new PrinterErrorCode(34,
                3,
                1,
                61,
                R.string.printer_alert_cartridge_paper_jam_title,
                R.string.printer_alert_cartridge_paper_jam_message,
                0,
                R.drawable.error_paper_jam_acout_universal));

        printerErrTable.add(new PrinterErrorCode(34,
                3,
                1,
                84,
                R.string.printer_alert_paper_jam_title,
                R.string.printer_alert_cartridge_paper_jam_message,
                0,
                R.drawable.error_paper_jam_acout_universal));

        // Same selected-and-not-universal test as for model 33, but here it only switches the
        // insert-paper message.
        if (pr != null && (pr.isUniversalModel() == false)) {
            printerErrTable.add(new PrinterErrorCode(34,
                    1,
                    1,
                    5,
                    R.string.printer_alert_insert_paper_title,
                    R.string.printer_alert_insert_paper_message_no_lcd,
                    0,
                    R.drawable.error_insert_paper_universal));
        } else {
            printerErrTable.add(new PrinterErrorCode(34,
                    1,
                    1,
                    5,
                    R.string.printer_alert_insert_paper_title,
                    R.string.printer_alert_insert_paper_message,
                    0,
                    R.drawable.error_insert_paper_universal));
        }

        // Last row added; after this the list holds every model 33 row followed by every model 34
        // row, in insertion order.
        printerErrTable.add(new PrinterErrorCode(34,
                10,
                3,
                1,
                R.string.printer_alert_cartridgelock_error_title,
                R.string.printer_alert_cartridgelock_error_message,
                0,
                R.drawable.error_cartridge_lock_55plus));

    }


    //按当前打印机机型选择墨水提示表
    public InkAlertData[] getInkAlertTable() {

        // Null only until the branch below assigns it; every path ends with one of the two arrays.
        InkAlertData[] inkDt = null;
        // Looked up again on each call, so switching printers changes the array returned without
        // calling getInstance again.
        PrintAccessActivity.PrinterInfo pr = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());

        if (pr != null) {
            // This is PrinterInfo's model number, not the packed 33/34 value. A value of 0 selects
            // the universal array, and 1 or any other value, as well as a null printer, selects
            // the multi array.
            switch (pr.getModel()) {
                case 0:
                    inkDt = inkAlertTable_Universal;
                    break;
                case 1:
                    inkDt = inkAlertTable_Multi;
                    break;
                default:
                    inkDt = inkAlertTable_Multi;
                    break;
            }
        } else
            inkDt = inkAlertTable_Multi;

        // Returns the instance's array itself, so a change to an element made by a caller is seen
        // by every later caller of this same singleton.
        return inkDt;
    }


    /**
     * Rows come in groups of three for each alert code, with fix 81, 80 and 82 mapped to black,
     * color and both. For example, (33, 8, 82, 4) yields BOTH_LOW 0x0c with the warning flag on,
     * while alert 5 rows and the 99/100 craft rows have it off.
     */
    InkAlertData[] inkAlertTable_Universal = {
            new InkAlertData(33, 8, 81, 87, INK_ALERT_TYPE_BLACK_EMPTY, true),
            new InkAlertData(33, 8, 80, 87, INK_ALERT_TYPE_COLOR_EMPTY, true),
            new InkAlertData(33, 8, 82, 87, INK_ALERT_TYPE_BOTH_EMPTY, true),

            new InkAlertData(33, 8, 81, 86, INK_ALERT_TYPE_BLACK_EMPTY, true),
            new InkAlertData(33, 8, 80, 86, INK_ALERT_TYPE_COLOR_EMPTY, true),
            new InkAlertData(33, 8, 82, 86, INK_ALERT_TYPE_BOTH_EMPTY, true),

            new InkAlertData(33, 8, 81, 85, INK_ALERT_TYPE_BLACK_EMPTY, true),
            new InkAlertData(33, 8, 80, 85, INK_ALERT_TYPE_COLOR_EMPTY, true),
            new InkAlertData(33, 8, 82, 85, INK_ALERT_TYPE_BOTH_EMPTY, true),

            new InkAlertData(33, 8, 81, 3, INK_ALERT_TYPE_BLACK_EMPTY, true),
            new InkAlertData(33, 8, 80, 3, INK_ALERT_TYPE_COLOR_EMPTY, true),
            new InkAlertData(33, 8, 82, 3, INK_ALERT_TYPE_BOTH_EMPTY, false),

            new InkAlertData(33, 8, 81, 5, INK_ALERT_TYPE_BLACK_EMPTY, false),
            new InkAlertData(33, 8, 80, 5, INK_ALERT_TYPE_COLOR_EMPTY, false),
            new InkAlertData(33, 8, 82, 5, INK_ALERT_TYPE_BOTH_EMPTY, false),

            //ink gauge
            new InkAlertData(33, 8, 81, 4, INK_ALERT_TYPE_BLACK_LOW, true),
            new InkAlertData(33, 8, 80, 4, INK_ALERT_TYPE_COLOR_LOW, true),
            new InkAlertData(33, 8, 82, 4, INK_ALERT_TYPE_BOTH_LOW, true),

            new InkAlertData(33, 8, 80, 99, INK_ALERT_TYPE_COLOR_EMPTY, false),
            new InkAlertData(33, 8, 81, 99, INK_ALERT_TYPE_BLACK_EMPTY, false),
            new InkAlertData(33, 8, 80, 100, INK_ALERT_TYPE_COLOR_EMPTY, false),
            new InkAlertData(33, 8, 81, 100, INK_ALERT_TYPE_BLACK_EMPTY, false),
    };


    /**
     * Only color (80) and both (82) fix IDs appear here. Alert 47 is the one row typed
     * NEW_SUPPLY_TYPE 0x10, and alert 3 is typed BOTH_EMPTY with the warning flag off.
     */
    InkAlertData[] inkAlertTable_Multi = {
            new InkAlertData(34, 8, 80, 47, INK_ALERT_TYPE_COLOR_NEW_SUPPLY_TYPE, true),

            new InkAlertData(34, 8, 82, 3, INK_ALERT_TYPE_BOTH_EMPTY, false),
            new InkAlertData(34, 8, 80, 5, INK_ALERT_TYPE_COLOR_EMPTY, false),

            //ink gauge
            new InkAlertData(34, 8, 80, 4, INK_ALERT_TYPE_COLOR_LOW, true),
    };
}
