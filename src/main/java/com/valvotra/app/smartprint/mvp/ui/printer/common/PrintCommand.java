/*
 * Builds the command data for one image print job: a PJL text header and footer around a PCL XL
 * binary stream for a JPEG that JpegDivide splits into horizontal blocks. setPrintSettings must
 * come first, because setPrintFile reads the job settings to load the selected printer model's
 * paper, media-type and quality tables and to set resolution, copies and collation.
 * setPageParameter then uses those tables and the quality to compute the page origin, image cursor
 * and border mode. Each create* method assembles its part from private pclxl_* helpers into an
 * ArrayList<Byte> and flattens it with UtilFunction.byteArraytobyte, reading the fields set by
 * those calls. Block headers advance a shared vertical cursor, so they belong in block order after
 * setPageParameter.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valvotra.app.deliprinter.common.Leo2PrintSettingData;
import com.valvotra.app.deliprinter.ui.components.PrintSettings;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds one job's settings and layout as mutable fields that the three setters fill before any
 * command is built; every command method reads them rather than taking arguments.
 */
public class PrintCommand {
    //パラメータ変数
    private final String TAG = "PrintCommand";
    private Context contxt = null;
    /**
     * Charset name that pjl_escape uses to turn its byte array into a String.
     */
    private final String encode = "UTF-8";

    /**
     * Supplies paper size, paper type, quality, custom size, copies and the flags read in
     * setPrintFile; that method dereferences it without a null check.
     */
    PrintSettings jobSettings;
    ArrayList<Leo2PrintSettingData> listData;
    /**
     * Current setting captured from the PrintSettingListData singleton in the constructor; only
     * its double-sided flag is read, to choose the collation value.
     */
    Leo2PrintSettingData selectedData;
    PrintSettingListData settingListData;
    /**
     * Source of image width and per-block heights and byte sizes; set by setPageParameter and read
     * by every block-level helper.
     */
    JpegDivide divide = null;

    //用紙情報
    private int paperSize;
    /**
     * Custom paper dimensions from the job; when both are at least 1, setPageParameter uses them
     * in place of the table row and treats them as inches.
     */
    private float customPaperWidth;
    private float customPaperHeight;
    /**
     * Per-model tables loaded in setPrintFile; the command, size and offset lists are indexed by
     * paperSize and paperTypeData by mediaType.
     */
    private ArrayList<String> paperCommandList;
    private ArrayList<PaperTable.SizeData> paperSizeList;
    private ArrayList<PaperTable.SizeData> paperOffsetList;
    private int[] paperTypeData;
    /**
     * Quality names for the model, indexed by the job's quality setting; the chosen entry becomes
     * quality and decides the resolution.
     */
    private ArrayList<String> qualityCmdList;

    /**
     * Job file path sent as the PJL JOBNAME; null until setPrintFile runs.
     */
    private String insFile = null;
    private String userName = "1ClickPrint";
    /**
     * Android device model string, sent as the PJL HOSTID.
     */
    private String hostID = Build.MODEL;
    private String printerName = "GENERIC MULTI";
    private String colorModel = "";
    private String sharpness = "OFF";
    private String inkSet = "AUTOMATIC";
    private String econoMode = "";
    private String pageMode = "NORMAL";
    private String collate = "OFF";

    /**
     * Both become 600, or 300 when the quality name is DRAFT, in setPrintFile; resolution_x also
     * scales the table margins into the page origin.
     */
    private int resolution_x = 600;
    private int resolution_y = 600;
    private int copyNum = 1;
    private boolean border = false;
    /**
     * Index into paperTypeData choosing the media-type value written by pclxl_MediaType.
     */
    private int mediaType = 0;

    //カスタムサイズ対応
    private float sendCustomSizeWidth;
    /**
     * With the width, the custom paper size in millimetres (inches times 25.4);
     * pclxl_CustomSizeSet truncates both to int. They remain 0 unless setPageParameter takes the
     * custom branch.
     */
    private float sendCustomSizeHeight;


    /**
     * Index from the job settings into qualityCmdList.
     */
    private int qualityData = 0;
    private String quality = "AUTO";

    //カラータイプ
    private final int COLORSPACE_GRAY = 1;
    private final int COLORSPACE_RGB = 2;
    private final int COLORSPACE_BW = 3;

    private int colorSpace = COLORSPACE_RGB;
    /**
     * halftone is written as one byte in the gray case, theshold as two bytes in the
     * black-and-white case.
     */
    private int halftone = 0x00;
    private int theshold = 0x08;
    /**
     * Page origin in device units, written by pclxl_SetPageOrigin; setPageParameter recomputes it
     * and sets it to 0 for borderless layouts.
     */
    private int pageOffsetX = 80;
    private int pageOffsetY = 100;
    /**
     * Image cursor written by pclxl_SetCursor; setCursorY grows by each block's height, so
     * successive blocks stack downward.
     */
    private int setCursorX = 0;
    private int setCursorY = 0;
    private int sourceWidth = 0;
    private int sourceHeight = 0;
    /**
     * Set from the job's getCraft value in setPrintFile.
     */
    private int reverseOrder = 0;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public PrintCommand(Context context) {
        this.contxt = context;
        // The preset list and current setting are read once here, so this instance keeps the
        // objects the singleton returned at construction.
        settingListData = PrintSettingListData.getInstance();
        listData = settingListData.getPresetList();
        selectedData = settingListData.getNowSetting();
    }
    /**
     * 現在のＰＬＣ－５プリントジョブ設定
     *
     * @param job
     */
    public void setPrintSettings(PrintSettings job) {
        // Must be called before setPrintFile, which reads every paper and quality value from this
        // object.
        this.jobSettings = job;
    }
    /**
     * 印刷対象ファイルパス
     *
     * @param filename
     */
    public void setPrintFile(String filename) {
        // Kept for pjl_Head, which sends it as the PJL job name.
        this.insFile = filename;
        /**
         * 用紙情報取得
         */
        PaperTable table;

        // The selected printer's paper model number chooses which PaperTable rows apply to this
        // job.
        PrintAccessActivity.PrinterInfo printer = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
        int modelID = 0;

        //選択されたプリンターのモデル番号を取得する
        if (printer != null) {
            modelID = printer.getPaperModelNum();
        } else {
            // Without a printer the method logs a warning and falls back to model number 2, so the
            // tables can still be loaded.
            Log.w(TAG, "Could not get the printerList.");
            modelID = 2;
        }
        /**
         * 印刷設定から
         */
        //用紙ナンバー
        paperSize = jobSettings.getPaperSize()+1;
        //用紙タイプ
        mediaType = jobSettings.getPaperType();
        //印刷品質
        qualityData = jobSettings.getQuality();
        //カスタム用紙設定
        customPaperWidth = jobSettings.getCustomWidth();
        // Values of 1 or more here later switch the layout and the page setup to custom paper.
        customPaperHeight = jobSettings.getCustomHeight();

        //用紙に関するデータテーブルを取得する。
        boolean isCustom = jobSettings.isReverse();
        // The job's isReverse flag is passed as the second argument of the paper lookups, so it
        // selects which table variant is returned for this model.
        table = PaperTable.getInstance();
        paperCommandList = table.getPaperCommandList(modelID,isCustom);
        paperSizeList = table.getPaperSizeList(modelID,isCustom);
        paperOffsetList = table.getPaperOffsetList(modelID,isCustom);
        paperTypeData = table.getTypeCommandList(modelID);


        qualityCmdList = table.getQualityCommandList(modelID);
        // An index outside the quality list throws IndexOutOfBoundsException here, before any
        // resolution is set.
        quality = qualityCmdList.get(qualityData);

        /**
         * 初期設定
         */
        float cmdResolution = 600.0f;
        // DRAFT drops both resolutions to 300 and any other name keeps 600; for example, DRAFT
        // yields RESOLUTION=300 in the PJL header and 300 in the units-per-measure bytes.
        if(quality.equals("DRAFT"))
            cmdResolution = 300.0f;
        resolution_x = (int) cmdResolution;
        resolution_y = (int) cmdResolution;
        // These PJL values are reset on every call, so calling setPrintFile again on the same
        // instance starts from the same defaults, with econoMode now OFF rather than empty.
        colorModel = "";
        colorSpace = COLORSPACE_RGB;
        sharpness = "OFF";
        inkSet = "AUTOMATIC";
        econoMode = "OFF";
        pageMode = "NORMAL";

        // Double-sided jobs send an empty LCOLLATION value; single-sided jobs send OFF.
        if(selectedData.getDoubleSided()) {
            collate = "";
        }else {
            collate = "OFF";
        }
        // paperSize was incremented past the job's index, so a value reaching the end of the size
        // list falls back to entry 1; with 10 entries and a job size of 9, the value 10 becomes 1.
        if (paperSize >= paperSizeList.size()) {
            paperSize = 1;
        }

        // copyNum is later written in two bytes both when a page begins and when it ends.
        copyNum = jobSettings.getCopies();
        reverseOrder = jobSettings.getCraft();
        halftone = 0x00;
        theshold = 0x08;
    }
    /**
     * 印刷データ設定
     */
    public void setPageParameter(JpegDivide divide) {
        // Must follow setPrintFile, since the layout below reads paperSizeList, paperOffsetList,
        // paperSize and quality from it.
        this.divide = divide;
        //画像データオフセット計算
        sourceWidth = this.divide.getFileWidth();
        // getFileHeight is called with -1 here, while the block helpers pass a block index.
        sourceHeight = this.divide.getFileHeight(-1);

        float imageWidth = (float) sourceWidth;
        float imageHeight = (float) sourceHeight;
        float marginWidth;
        float marginHeight;
        float marginLeft;
        float marginTop;

        // Custom paper applies only when both custom dimensions are at least 1; otherwise paper
        // and margin sizes come from table entry paperSize.
        if ((customPaperWidth >= 1) && (customPaperHeight >= 1)) {
            float width = customPaperWidth;
            float height = customPaperHeight;
            marginWidth = width;
            marginHeight = height;
            // Custom paper gets a fixed margin of 0.166 on each side, in the same units as the
            // custom dimensions.
            marginLeft = 0.166f;
            marginTop = 0.166f;
            // Converts inches to millimetres; 8.5 by 11 gives 215.9 by 279.4, later sent as 215
            // and 279.
            sendCustomSizeWidth = marginWidth * 25.4f;
            sendCustomSizeHeight = marginHeight * 25.4f;
        } else {
            // The size list gives the paper dimensions and the same entry of the offset list gives
            // the left and top margins.
            PaperTable.SizeData paperData = paperSizeList.get(paperSize);
            PaperTable.SizeData marginData = paperOffsetList.get(paperSize);
            marginWidth = (float) paperData.width;
            marginHeight = (float) paperData.height;
            marginLeft = (float) marginData.width;
            marginTop = (float) marginData.height;
        }
        //アスペクト比
        float pageRatio = imageWidth / (marginWidth - (marginLeft * 2));
        float imageRatio = imageHeight / (marginHeight - (marginTop * 2));
        //PLC-5解像度
        float cmdResolution = 600.0f;
        if(quality.equals("DRAFT"))
            cmdResolution = 300.0f;

        // Width-bound case: X is the left margin and Y centres the image vertically. With custom
        // 8.5 by 11 at 600, the printable area is 8.168 by 10.668; a 4800 by 6000 image gives
        // ratios about 587.7 and 562.4, so X = (int)(600 * 0.166) = 99 and Y = (11 * 600 - 6000) /
        // 2 = 300.
        if (pageRatio >= imageRatio) {
            pageOffsetX = (int) ((float) resolution_x * marginLeft);
            pageOffsetY = (int) (((float) marginHeight * cmdResolution - imageHeight) / 2);
        } else {
            // Height-bound case: the image is centred horizontally and the top margin sets Y, with
            // both margins scaled by resolution_x.
            pageOffsetX = (int) (((float) marginWidth * cmdResolution - imageWidth) / 2);
            pageOffsetY = (int) ((float) resolution_x * marginTop);
        }
        // A zero left or top margin means borderless printing: the offset moves from the page
        // origin to the image cursor, and offsets of 64 or less become 0; offsets 40 and 300 give
        // cursor 0,300 with origin 0,0.
        if ((marginLeft == 0) || (marginTop == 0)) {
            border = true;
            if (pageOffsetX <= 64) {
                setCursorX = 0;
            } else {
                setCursorX = pageOffsetX;
            }
            if (pageOffsetY <= 64) {
                setCursorY = 0;
            } else {
                setCursorY = pageOffsetY;
            }
            pageOffsetX = 0;
            pageOffsetY = 0;
        } else {
            // With margins, the origin carries the offset and the first block's cursor sits at
            // that origin.
            border = false;
            setCursorX = 0;
            setCursorY = 0;
        }

    }
    /**
     * UTCリアルタイム暦取得
     *
     * @return
     */
    public String getUTCserial() {
        String serial = null;

        // Seconds since the epoch become days, then a fixed 25569 days are added; 86400 seconds
        // after the epoch gives 1.0 + 25569 = 25570.0.
        double utcTime = System.currentTimeMillis() / 1000.0;
        double utctemp = utcTime / 86400.0;
        utctemp = utctemp + 25569.0;
        // The String.format result is what pjl_Head sends as FDATETIME.
        serial = String.format("", utctemp);

        return serial;
    }
    /**
     * PJLヘッダコマンドの作成
     *
     * @return
     */
    public String pjl_Head() {
        // Builds the PJL job header as one string, one @PJL line per setting, each ending in a
        // newline; the values are the fields set by setPrintFile, or the field defaults if it has
        // not run.
        String command = "";

        // The pjl_escape text comes before the first @PJL line.
        command = command + pjl_escape();
        command = command + "";
        command = command + "@PJL SET STRINGCODESET=UTF8\n";
        command = command + "@PJL SET USERNAME=\"" + userName + "\"\n";
        command = command + "@PJL SET LMULTIPAGEPRINT=OFF\n";
        command = command + "@PJL COMMENT " + printerName + "\n";
        command = command + "@PJL LJOBINFO USERID=\"" + userName + "\" HOSTID=\"" + hostID + "\"\n";
        command = command + "@PJL SET JOBNAME=\"" + insFile + "\"\n";
        command = command + "@PJL SET FDATETIME=" + getUTCserial() + "\n";
        command = command + "@PJL SET TIMEOUT=0\n";
        command = command + "@PJL SET LCOLORMODEL=" + colorModel + "\n";
        command = command + "@PJL SET LSHARPEN=" + sharpness + "\n";
        command = command + "@PJL SET PRINTQUALITY=" + quality + "\n";
        command = command + "@PJL SET LINKSET=" + inkSet + "\n";
        command = command + "@PJL SET ECONOMODE=" + econoMode + "\n";
        command = command + "@PJL SET LPAGEMODE=" + pageMode + "\n";
        command = command + "@PJL SET LCOLLATION=" + collate + "\n";
        command = command + "@PJL SET PAGEPROTECT=OFF\n";
        // Only resolution_x is sent; both resolutions are always assigned together and hold the
        // same value.
        command = command + "@PJL SET RESOLUTION=" + resolution_x + "\n";
        command = command + "";

        return command;
    }
    /**
     * PJLフッターコマンドの作成
     *
     * @return
     */
    public String pjl_Foot() {
        String command = "";

        // The footer brackets its single @PJL line between two copies of the escape text.
        command = command + pjl_escape();
        command = command + "";
        command = command + "@PJL LPORTROTATE\n";
        command = command + pjl_escape();

        return command;
    }
    /**
     * PJLエスケープコマンド
     *
     * @return
     */
    private String pjl_escape() {
        String sEscape = null;

        // The escape text is this byte array decoded as UTF-8.
        byte[] byteData = {};

        try {
            sEscape = new String(byteData, encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sEscape;
    }
    /**
     * PCL XLヘッダ
     *
     * @return
     */
    public byte[] createPCLXL_Header() {
        // Session preamble in stream order: header comment, session start with its measurement
        // attributes, then the data source opening; it goes before any page.
        ArrayList<Byte> commandList = new ArrayList<Byte>();

        commandList.addAll(pclxl_HeaderComment());
        commandList.addAll(pclxl_BeginSession());
        commandList.addAll(pclxl_OpenDataSource());

        return UtilFunction.byteArraytobyte(commandList);
    }
    /**
     * PCL XLページ
     *
     * @return
     */
    public byte[] createPCLXL_PageHeader(){
        // Page preamble in stream order: page start with media settings, scale, line attributes,
        // colour space, then the origin computed by setPageParameter.
        ArrayList<Byte> commandList = new ArrayList<Byte>();

        commandList.addAll(pclxl_BeginPage());
        commandList.addAll(pclxl_SetPageScale());
        commandList.addAll(pclxl_SetLineCap());
        commandList.addAll(pclxl_SetLineJob());
        commandList.addAll(pclxl_SetColorSpace());
        commandList.addAll(pclxl_SetPageOrigin());

        return UtilFunction.byteArraytobyte(commandList);
    }
    /**
     * PCL XLブロック
     *
     * @param blockNum
     * @return
     */
    public byte[] createPCLXL_BlockHeader(int blockNum){
        // The cursor written here is the current one, and setCursorY then advances by this block's
        // height; blocks 512 lines high starting at cursor 0 are placed at 0, 512 and 1024.
        // Calling this twice for one block places the second copy lower.
        ArrayList<Byte> commandList = new ArrayList<Byte>();
        commandList.addAll(pclxl_SetROP());
        commandList.addAll(pclxl_SetCursor(blockNum));
        commandList.addAll(pclxl_BeginImage(blockNum));
        commandList.addAll(pclxl_ReadImage(blockNum));
        commandList.addAll(pclxl_ImageData(blockNum));
        return UtilFunction.byteArraytobyte(commandList);
    }
    /**
     * PCL XLページフッタ
     *
     * @return
     */
    public byte[] createPCLXL_PageFooter(){
        // Ends a page, repeating the copy count before the end-page byte.
        return UtilFunction.byteArraytobyte(pclxl_EndPage());
    }
    /**
     * PCL XLフッタ
     *
     * @return
     */
    public byte[] createPCLXL_Footer() {
        ArrayList<Byte> commandList = new ArrayList<Byte>();

        // Closes the data source before ending the session, the reverse of the header's order.
        commandList.addAll(pclxl_CloseDataSource());
        commandList.addAll(pclxl_EndSession());

        return UtilFunction.byteArraytobyte(commandList);
    }

    /**
     * 空白ページ
     * @return
     */
    public byte[] createPCLXL_Spacepage() {
        // A page with the current media settings and no image blocks, begun and ended immediately.
        ArrayList<Byte> commandList = new ArrayList<Byte>();

        commandList.addAll(pclxl_BeginPage());
        commandList.addAll(pclxl_EndPage());

        return UtilFunction.byteArraytobyte(commandList);
    }

    /**
     * Opens the stream with a fixed text line followed by a newline byte; getBytes converts it
     * with the platform default charset.
     */
    private ArrayList<Byte> pclxl_HeaderComment() {
        ArrayList<Byte> command = null;
        byte[] comment = {};
        String comment_s = "HP-PCL XL;2;1;Xcomment copyright(c) 1999 Microsoft Corporation";
        byte[] comment_b = comment_s.getBytes();
        byte[] newline = {0x0A};

        try {
            command = new ArrayList<Byte>();
            command.addAll(UtilFunction.convertArrayByte(comment));
            command.addAll(UtilFunction.convertArrayByte(comment_b));
            command.addAll(UtilFunction.convertArrayByte(newline));
        } catch (NullPointerException e1) {
            // On NullPointerException this returns null rather than a partial list.
            command = null;
        }

        return command;
    }

    private ArrayList<Byte> pclxl_BeginSession() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmd_begin = {0x41};

        // Units, measure and error-report attributes go before the session operator byte.
        command.addAll(pclxl_UnitsPerMeasure());
        command.addAll(pclxl_Measure());
        command.addAll(pclxl_ErrorReport());
        try {
            command.addAll(UtilFunction.convertArrayByte(cmd_begin));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_UnitsPerMeasure() {
        ArrayList<Byte> command = null;
        byte[] measure = {};
        // Attribute tag followed by both resolutions, each passed to byteTableConvert with a width
        // of 2, so the units follow the DRAFT choice.
        byte[] cmd_measure = {(byte) 0xd1};

        try {
            command = new ArrayList<Byte>();
            command.addAll(UtilFunction.convertArrayByte(cmd_measure));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(resolution_x, 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(resolution_y, 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(measure));
        } catch (NullPointerException e1) {
            command = null;
        }

        return command;
    }

    /**
     * Copies a fixed literal array with no field input; the other helpers that only copy a literal
     * array work the same way.
     */
    private ArrayList<Byte> pclxl_Measure() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmd_measure = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmd_measure));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_ErrorReport() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmd_errReport = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmd_errReport));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_OpenDataSource() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmd_sourceType = {};
        byte[] cmd_sourceEndian = {};
        byte[] cmd_open = {0x48};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmd_sourceType));
            command.addAll(UtilFunction.convertArrayByte(cmd_sourceEndian));
            command.addAll(UtilFunction.convertArrayByte(cmd_open));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    /**
     * PCL XLページ
     * @return
     */
    private ArrayList<Byte> pclxl_BeginPage() {
        // The begin-page operator goes last, after every page attribute gathered below.
        byte[] cmdBegin = {0x43};
        ArrayList<Byte> command = new ArrayList<Byte>();

        try {
            command.addAll(pclxl_MediaSource());
            command.addAll(pclxl_Orientation());
            command.addAll(pclxl_SimplexPageMode());
            command.addAll(pclxl_MediaType());
            command.addAll(pclxl_LOFCopies());
            // The border list is empty unless setPageParameter chose a borderless layout.
            ArrayList<Byte> mediaBorder = pclxl_MediaBorder();
            if (!(mediaBorder.isEmpty())) {
                command.addAll(mediaBorder);
            }
            // Here the custom size command is used when either custom dimension is at least 1;
            // otherwise the table's paper command is used.
            if(( customPaperWidth >= 1 ) || ( customPaperHeight >= 1 )) {
                command.addAll(pclxl_CustomMediaSize());
            }else {
                command.addAll(pclxl_MediaSize());
            }
            command.addAll(UtilFunction.convertArrayByte(cmdBegin));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }




    private ArrayList<Byte> pclxl_MediaSource() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] mediaSource = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(mediaSource));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_Orientation() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] orientation = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(orientation));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_SimplexPageMode() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] mode = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(mode));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_MediaType() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmd_mediaType = {(byte) 0xc0};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmd_mediaType));
            // The job's paper type index selects the model's media-type code, written as one byte;
            // an index beyond paperTypeData throws ArrayIndexOutOfBoundsException, which the
            // NullPointerException handler does not catch.
            int type = paperTypeData[mediaType];
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(type, 1)
            ));
            byte[] mediaType = {};
            command.addAll(UtilFunction.convertArrayByte(mediaType));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }

    private ArrayList<Byte> pclxl_LOFCopies() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmd_copy = {(byte) 0xc1};
        byte[] copyCount = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmd_copy));
            // The copy count is passed with a width of 2.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(copyNum, 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(copyCount));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }
    /**
     * PCL XLマージン設定
     * @return
     */
    private ArrayList<Byte> pclxl_MediaBorder() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] mediaBorder = {};
        // Only borderless layouts append anything; otherwise the list stays empty and
        // pclxl_BeginPage skips it.
        if (border) {
            try {
                command.addAll(UtilFunction.convertArrayByte(mediaBorder));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return command;
    }
    /**
     * スタンダードサイズ
     * @return
     */
    private ArrayList<Byte> pclxl_MediaSize() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdMediaSize = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdMediaSize));
            // The table's paper command string is written with a one-byte length prefix followed
            // by its bytes.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(paperCommandList.get(paperSize).length(), 1)
            ));
            command.addAll(UtilFunction.convertArrayByte(paperCommandList.get(paperSize).getBytes()));
            byte[] mediaSize = {};
            command.addAll(UtilFunction.convertArrayByte(mediaSize));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /** ***********************************************
     * カスタムサイズ用紙
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_CustomMediaSize() {
        ArrayList<Byte> command = new ArrayList<Byte>();

        try {
            // The size values are written first, then the custom media attribute.
            command.addAll(pclxl_CustomSizeSet());
            command.addAll(pclxl_CustomSizeMedia());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_CustomSizeSet() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdCustomSize = {(byte) 0xd1};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdCustomSize));
            // Millimetre values from setPageParameter, truncated toward zero, passed with a width
            // of 2 each.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert((int)sendCustomSizeWidth, 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert((int)sendCustomSizeHeight, 2)
            ));
            byte[] customSizeSet = {};
            command.addAll(UtilFunction.convertArrayByte(customSizeSet));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_CustomSizeMedia() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] CustomSizeMedia = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(CustomSizeMedia));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    /** ***********************************************
     * スケール
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_SetPageScale() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        // Both scale factors use the same four-byte constant, which the trailing comments give as
        // a factor of 1.
        byte[] cmdSetScale = {(byte) 0xd5};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdSetScale));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(1065353216, 4)
            ));	//原稿の横幅拡大：1
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(1065353216, 4)
            ));	//原稿の縦幅拡大：1
            byte[] pageScale = {};
            command.addAll(UtilFunction.convertArrayByte(pageScale));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /** ***********************************************
     * 線の形状設定
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_SetLineCap() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] lineCap = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(lineCap));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /** ***********************************************
     * 線の結合設定
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_SetLineJob() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] lineJoin = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(lineJoin));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /** ***********************************************
     * カラーコード
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_SetColorSpace() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdSetColor = {(byte) 0xc0};
        byte[] cmdWhitePoint = {};
        byte[] cmdStandardColor = {(byte) 0xf8, (byte) 0x03};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdSetColor));
            // The colour space code is one byte; GRAY then adds the standard-colour pair and the
            // halftone byte, BW adds the threshold in two bytes, and RGB adds nothing before the
            // white point.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(colorSpace, 1)
            ));
            switch (colorSpace) {
                case COLORSPACE_GRAY:
                    command.addAll(UtilFunction.convertArrayByte(cmdStandardColor));
                    command.addAll(UtilFunction.convertArrayByte(cmdSetColor));
                    command.addAll(UtilFunction.convertArrayByte(
                            UtilFunction.byteTableConvert(halftone, 1)
                    ));
                    break;
                case COLORSPACE_BW:
                    command.addAll(UtilFunction.convertArrayByte(cmdStandardColor));
                    command.addAll(UtilFunction.convertArrayByte(cmdSetColor));
                    command.addAll(UtilFunction.convertArrayByte(
                            UtilFunction.byteTableConvert(theshold, 2)
                    ));
                    break;
                default:
                    break;
            }
            command.addAll(UtilFunction.convertArrayByte(cmdWhitePoint));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /** ***********************************************
     * 用紙の左上を0,0とした時の画像設定
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_SetPageOrigin() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdOrigin = {(byte) 0xd3};

        try {
            // Writes pageOffsetX and pageOffsetY with a width of 2 each; in borderless layouts
            // both are 0.
            command.addAll(UtilFunction.convertArrayByte(cmdOrigin));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(pageOffsetX, 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(pageOffsetY, 2)
            ));
            byte[] originPosition = {};
            command.addAll(UtilFunction.convertArrayByte(originPosition));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /** ***********************************************
     * ROP設定
     * @return
     *********************************************** */
    private ArrayList<Byte> pclxl_SetROP() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] source = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(source));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     * カーソル設定
     * @param blockNum
     * @return
     */
    private ArrayList<Byte> pclxl_SetCursor(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdCursor = {(byte) 0xd3};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdCursor));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(setCursorX, 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(setCursorY, 2)
            ));
            byte[] cursorPosition = {};
            command.addAll(UtilFunction.convertArrayByte(cursorPosition));

            // Advances the cursor after writing, so the next block starts directly beneath this
            // one; only setPageParameter resets it.
            setCursorY += divide.getFileHeight(blockNum);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     * PCL XL　イメージデータ
     * @param blockNum
     * @return
     */
    private ArrayList<Byte> pclxl_BeginImage(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdBeginImage = {(byte) 0xb0};

        try {
            // Image attributes come before the begin-image byte; width and height are read from
            // divide.
            command.addAll(pclxl_ColorMapping());
            command.addAll(pclxl_ColorDepth());
            command.addAll(pclxl_SourceWidth());
            command.addAll(pclxl_SourceHeight(blockNum));
            command.addAll(pclxl_DestinationsSize(blockNum));
            command.addAll(UtilFunction.convertArrayByte(cmdBeginImage));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_ColorMapping() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] mapping = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(mapping));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_ColorDepth() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] depth = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(depth));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_SourceWidth() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdWidth = {(byte) 0xc1};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdWidth));
            // Every block uses the full image width; only the height changes from block to block.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(divide.getFileWidth(), 2)
            ));
            byte[] sourceWidth = {};
            command.addAll(UtilFunction.convertArrayByte(sourceWidth));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     *  PCL XL　縦幅設定
     * @param blockNum
     * @return
     */
    private ArrayList<Byte> pclxl_SourceHeight(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdHeight = {(byte) 0xc1};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdHeight));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(divide.getFileHeight(blockNum), 2)
            ));
            byte[] sourceHeight = {};
            command.addAll(UtilFunction.convertArrayByte(sourceHeight));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     * PCL XLコンテントサイズ
     * @param blockNum
     * @return
     */
    private ArrayList<Byte> pclxl_DestinationsSize(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdDesSize = {(byte) 0xd1};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdDesSize));
            // Destination size equals the source width and block height, so each block is
            // requested at its pixel size.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(divide.getFileWidth(), 2)
            ));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(divide.getFileHeight(blockNum), 2)
            ));
            byte[] desSize = {};
            command.addAll(UtilFunction.convertArrayByte(desSize));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     * PCL XL　リード（カラーデータ）
     * @param blockNum
     * @return
     */
    private ArrayList<Byte> pclxl_ReadImage(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdReadImage = {(byte) 0xb1};

        try {
            // Read attributes come before the read operator byte.
            command.addAll(pclxl_StartLine());
            command.addAll(pclxl_BlockHeight(blockNum));
            command.addAll(pclxl_CompressMode());
            command.addAll(DirectToPmapChecksum());
            command.addAll(UtilFunction.convertArrayByte(cmdReadImage));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_StartLine() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] lineStart = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(lineStart));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_BlockHeight(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdBlockHeight = {(byte) 0xc1};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdBlockHeight));
            // The block height is repeated here as the number of lines to read.
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(divide.getFileHeight(blockNum), 2)
            ));
            byte[] blockHeight = {};
            command.addAll(UtilFunction.convertArrayByte(blockHeight));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_CompressMode() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] compressMode = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(compressMode));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> DirectToPmapChecksum() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] pmap = {};

        try {
            command.addAll(UtilFunction.convertArrayByte(pmap));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     * PCL XL　カラーデータ
     * @param blockNum
     * @return
     */
    private ArrayList<Byte> pclxl_ImageData(int blockNum) {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdImageData = {(byte) 0xfa};

        try {
            // Writes a data tag and the block's byte size with a width of 4; only the length is
            // appended here, not the image bytes.
            command.addAll(UtilFunction.convertArrayByte(cmdImageData));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(divide.getFileSize(blockNum), 4)
            ));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }
    /**
     * PCL XL ページ終了
     * @return
     */
    private ArrayList<Byte> pclxl_EndPage() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdEnd = {0x44};

        try {
            // The copy count goes before the end-page operator byte.
            command.addAll(pclxl_PageCopies());
            command.addAll(UtilFunction.convertArrayByte(cmdEnd));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_PageCopies() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdCopyConf = {(byte) 0xc1};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdCopyConf));
            command.addAll(UtilFunction.convertArrayByte(
                    UtilFunction.byteTableConvert(copyNum, 2)
            ));
            byte[] pageCopies = {};
            command.addAll(UtilFunction.convertArrayByte(pageCopies));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    private ArrayList<Byte> pclxl_CloseDataSource() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdClose = {0x49};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdClose));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return command;
    }

    /**
     * Last bytes of the stream; they close the session opened by createPCLXL_Header.
     */
    private ArrayList<Byte> pclxl_EndSession() {
        ArrayList<Byte> command = new ArrayList<Byte>();
        byte[] cmdEndSession = {0x42};

        try {
            command.addAll(UtilFunction.convertArrayByte(cmdEndSession));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return command;
    }
}
