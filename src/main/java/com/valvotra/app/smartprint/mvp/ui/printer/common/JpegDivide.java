package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.valvotra.app.deliprinter.ui.components.PrintSettings;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JpegDivide {
    private final String TAG = "JpegDivide";

    private final boolean BASE_IMAGE_CACHE = false;
    private final Bitmap.CompressFormat SAVE_TYPE = Bitmap.CompressFormat.JPEG; // image save type.
    private final boolean QUALITY_OVER_SPEED = true;
    private final boolean SCALLING_FILTER = false;
    private final int PCLXL_JPEG_QFACTOR = 90; // JPEG quality of the saved image data.
    private callback callback = null;

    int limitSize;
    int divideWidth = 0;
    PrintSettings jobSettings;
    private boolean loop = true, rotate;
    private float scale;
    private ArrayList<String> divFileList = null;
    private ArrayList<Integer> divideHeight = null;
    private Rect baseImgTrim; // Trimming (final print) area

    private String divBaseFilePath = null;
    private Integer divBaseHeight = null;
    public static final int BASEFILE = -1;

    PrintSettingListData settings;

    /********************************************************************************
     * The magnification method chosen by scaleMode()
     ********************************************************************************/
    private final int SCALEMODE_NORMAL_WIDTH = 0;        // Normal: The image is fitted to the printable width.
    private final int SCALEMODE_NORMAL_HEIGHT = 1;       // Normal: The image is fitted to the printable height.
    private final int SCALEMODE_ROTATE_WIDTH = 2;        // Rotate: The image is fitted to the printable width.
    private final int SCALEMODE_ROTATE_HEIGHT = 3;       // Rotate: The image is fitted to the printable height.
    private final int SCALEMODE_BL_NORMAL_WIDTH = 4;     // BorderLess Normal: The image is fitted to the paper width.
    private final int SCALEMODE_BL_NORMAL_HEIGHT = 5;    // BorderLess Normal: The image is fitted to the paper height.
    private final int SCALEMODE_BL_ROTATE_WIDTH = 6;     // BorderLess Rotate: The image is fitted to the paper width.
    private final int SCALEMODE_BL_ROTATE_HEIGHT = 7;    // BorderLess Rotate: The image is fitted to the paper height.

    /**
     * Listener for page progress; returning true from progressCallback asks the running divideJpeg
     * to stop, and that run then returns 0.
     */
    public static interface callback {
        public boolean progressCallback(int progress, int total);
    }

    public JpegDivide() {
        initialize();
    }

    public void setCallback(callback listener) {
        callback = listener;
    }

    private void progressUpdate(int progress, int total) {
        if (callback != null) {
            if (callback.progressCallback(progress, total)) divideCancel();
        }
    }

    /*********************************************************************************
     * void initialize()
     *
     * Prepare the print settings table and reset the limit size.
     *********************************************************************************/
    private void initialize() {
        settings = PrintSettingListData.getInstance();
        limitSize = 0;
    }

    /**********************************************************************************
     * void setLimitSize(int)
     * <p>
     * Set the page size limit value of converted (encoded data) information.
     * This value is an up/down value of image data clipping of one page.
     * Clipping will be done and stored in file.
     * <p>
     * @PARAM int 	value		Clipping limit in bytes
     **********************************************************************************/
    public void setLimitSize(int value) {
        limitSize = value;
    }

    /**************************************************************************
     * void setPrintSettings(PrintSettings)
     * 	The printing information in PrintSettings is used while dividing the file.
     **************************************************************************/
    public void setPrintSettings(PrintSettings settings) {
        jobSettings = settings;
    }

    /**************************************************************************
     The following is an external reference method.
     **************************************************************************/
    public int getNum() {
        if (divFileList == null) return (0);
        else return (divFileList.size());
    }

    public String getDivideFile(int index) {
        String filename = null;

        if (divFileList != null) {
            // BASEFILE selects the base image; other indexes beyond the list give null.
            if (index == BASEFILE) {
                filename = divBaseFilePath;
            } else if (divFileList.size() > index) {
                filename = divFileList.get(index);
            }
        }
        return (filename);
    }

    public int getFileWidth() {
        if (divFileList == null) return (0);
        else return (divideWidth);
    }

    public int getFileHeight(int index) {
        int height = 0;

        if (divFileList != null) {
            if (index == BASEFILE) {
                height = divBaseHeight;
            } else if (divFileList.size() > index) {
                height = divideHeight.get(index);
            }
        }
        return (height);
    }

    public int getFileSize(int index) {
        int size = 0;
        String filename;

        if (index == BASEFILE) { // = -1
            size = getBaseFileSize();
        } else if (index >= getNum()) {
            return (0);    // Illegal division number
        } else {
            try {
                filename = divFileList.get(index);

                File fpd = new File(filename);
                FileInputStream fis = new FileInputStream(fpd);
                // For a local file, available() gives the remaining bytes, which is the file size
                // here; 0 is returned on any error.
                size = fis.available();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (size);
    }

    /**************************************************************************
     * int getBaseFileSize()
     * <p>
     * Acquire the size of the original file.
     * </p>
     * @return
     **************************************************************************/
    private int getBaseFileSize() {
        int size = 0;

        try {
            File fpd = new File(divBaseFilePath);
            FileInputStream fis = new FileInputStream(fpd);
            size = fis.available();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (size);
    }

    public void divideCancel() {
        Logger2.d("call divideCancel()");
        loop = false;
    }

    /**************************************************************************
     * int divideJpeg(String, int)
     * <p>
     * Receive image file name in jpeg format and divide it into multiple print pages
     * according to the paper size and magnification settings.
     * Bitmap class image data and BitmapRegionDecoder class image data are used together.
     * image data is confirmed with the limitSize and divide it if the size size exceeds
     * limitSize.
     * </p>
     * @param basePath
     * @param orientation
     * @return
     **************************************************************************/
    public int divideJpeg(String basePath, int orientation) {
        int divNum = 0;
        // setLimitSize and setPrintSettings must be called first: a zero limit returns 0 pages,
        // and scaleMode reads jobSettings.
        if (limitSize == 0) return (0);
        if (basePath == null) return (0);
        loop = true;

        // All page files are written to this directory under fixed names prnJpg_<n>.jpg, so a
        // later run reuses the same names.
        String divDir = PicApplication.getContext().getExternalFilesDir("printJpg").toString() + "/divide";
        File fpd = new File(divDir);
        if (fpd.exists()) fpd.delete();
        fpd.mkdir();

        // Rotate the source image by 180 degrees in place.
        imageRotate(basePath, 180);

        String filename = new String(basePath);
        fpd = new File(filename);
        if (fpd.exists() == false) return (0);
        Uri uri = Uri.fromFile(fpd);

        scaleMode(uri);
        divNum = getDivideNum(uri);
        divFileList = new ArrayList<String>();
        divideHeight = new ArrayList<Integer>();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bm = null;
        Bitmap bmDiv;
        BitmapRegionDecoder brd = null;
        ContentResolver cr = PicApplication.getContext().getContentResolver();
        InputStream is = null;

        try {
            is = (InputStream) cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("Canvas", "Scale : " + scale);

        if (uri != null && is != null) {
            String path;
            int lHeight;
            int i, w, h, wh, pos;

            if (divNum > 1) {
                // If the image is divided into separate pages
                divBaseFilePath = basePath;

                opt.inSampleSize = 1;
                opt.inJustDecodeBounds = true;
                if (android.os.Build.VERSION.SDK_INT < 24) {
                    opt.inPreferQualityOverSpeed = QUALITY_OVER_SPEED;
                }
                try {
                    // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills
                    // opt.outWidth/outHeight. bm therefore stays null, the region decoder path
                    // below is used, and opt keeps the bounds that loadBitmapTrim checks against.
                    bm = BitmapFactory.decodeStream(is, null, opt);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    bm = null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (bm != null) bm.recycle();
                    bm = null;
                    System.gc();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

                if (bm == null) {
                    try {
                        is = (InputStream) cr.openInputStream(uri);
                        brd = BitmapRegionDecoder.newInstance(is, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                // In rotated mode the source x extent becomes the printed height. Strips are
                // therefore cut along the source x axis, and w/h are swapped relative to the trim
                // rectangle.
                if (rotate) {
                    w = baseImgTrim.bottom;
                    h = baseImgTrim.right;
                } else {
                    w = baseImgTrim.right;
                    h = baseImgTrim.bottom;
                }

                // Worked example: h 1000 and divNum 3 give wh 333, and h / wh gives divNum 3
                // again. Strips start at 0, 333 and 666, and a 1-pixel remainder at 999 reaches
                // the last-page check below.
                wh = h / divNum; // Length of one divided page
                if (wh == 0) wh = 1;
                divBaseHeight = (int) (h * scale);
                divideWidth = (int) (w * scale);

                divNum = h / wh;
                lHeight = 0;
                i = 0; // Print File page counter
                pos = 0;
                loop = true;
                while (pos < h) {
                    if (loop == false) {
                        divNum = 0;
                        break;
                    }
                    path = String.format("prnJpg_%d.jpg", i);

                    if (pos + wh > h) {
                        // Last page: shorten it to the remainder, drop it if it is too small.
                        wh = h - pos;

                        // A short last strip is dropped only when it is at most 16 source pixels
                        // and also at most 64 output dots. With wh 10, scale 5 gives 50 dots and
                        // the strip is dropped; scale 8 gives 80 and it is kept.
                        if ((wh <= 16) && (((float) wh) * scale <= 64.0f)) {
                            break;
                        }
                    }

                    if (rotate) {
                        if (bm == null) {
                            // Rotated strips are wh wide in source x and span the full trim
                            // height; the strip is rotated into a horizontal band inside
                            // loadBitmapTrim.
                            bmDiv = loadBitmapTrim(uri, opt, brd, pos + baseImgTrim.left, baseImgTrim.top, wh, baseImgTrim.bottom);
                        } else {
                            bmDiv = loadBitmapTrim(bm, opt, pos + baseImgTrim.left, baseImgTrim.top, wh, baseImgTrim.bottom);
                        }

                        if (bmDiv == null) {
                            Log.w(TAG, "loadBitmapTrim() error. --> Exit as canceling");
                            divNum = 0;
                            break;
                        }
                        // Inserted at the front so heights stay aligned with divFileList, which is
                        // filled in the same reversed order.
                        divideHeight.add(0, Integer.valueOf(bmDiv.getHeight()));
                    } else {
                        if (bm == null) {
                            bmDiv = loadBitmapTrim(uri, opt, brd, baseImgTrim.left, pos + baseImgTrim.top, baseImgTrim.right, wh);
                        } else {
                            bmDiv = loadBitmapTrim(bm, opt, baseImgTrim.left, pos + baseImgTrim.top, baseImgTrim.right, wh);
                        }

                        if (bmDiv == null) {
                            Log.w(TAG, "loadBitmapTrim() error. --> Exit as canceling");
                            divNum = 0;
                            break;
                        }
                        divideHeight.add(Integer.valueOf(bmDiv.getHeight()));
                    }
                    pos += wh;
                    lHeight += bmDiv.getHeight();

                    if (loop == false) {
                        divNum = 0;
                        break;
                    }

                    // Create image save file
                    filename = divDir + "/" + path;

                    try { // Save the image.
                        FileOutputStream fos = new FileOutputStream(filename);
                        // Same format and quality as SAVE_TYPE and PCLXL_JPEG_QFACTOR in the
                        // single-page path. Change both together so pages are encoded alike.
                        bmDiv.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        bmDiv.recycle();
                    }

                    if (rotate) {
                        // loadBitmapTrim rotates each strip by −90, so the leftmost source strip
                        // ends up at the bottom of the print. Prepending keeps the list in
                        // top-to-bottom page order.
                        divFileList.add(0, filename);
                    } else {
                        divFileList.add(filename);
                    }
                    // Reports the page just written against the planned page count. A true return
                    // from the callback ends the loop at its next check.
                    progressUpdate(i, divNum);
                    i++;
                }
                // Replaces the h * scale estimate with the sum of the saved strip heights, which
                // reflects rounding and any dropped last strip.
                divBaseHeight = lHeight;

                if (bm != null) bm.recycle();
                if (brd != null) brd.recycle();
            } else {
                // If drawing is performed for 1 page content
                if (loop == false) {
                    divNum = 0;
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    opt.inSampleSize = 1;

                    opt.inJustDecodeBounds = false;
                    if (android.os.Build.VERSION.SDK_INT < 24) {
                        opt.inPreferQualityOverSpeed = QUALITY_OVER_SPEED;
                    }
                    bm = BitmapFactory.decodeStream(is, null, opt);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bm != null) {
                        // JPEG has no alpha channel, so transparent pixels are flattened onto
                        // white before saving.
                        if (bm.hasAlpha() == true) {
                            // For PNG etc. with alpha value, put white in the alpha value area.
                            Rect div = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                            Bitmap bmt = UtilFunction.bitmapRegion(bm, div, Color.WHITE);
                            bm.recycle();
                            bm = bmt;
                        }
                    }
                    // Correct print scaling rate.
                    Matrix matrix = new Matrix();
                    if (rotate) {
                        // For vertical printing (rotate 90 degree to left)
                        matrix.postRotate(-90);
                    }
                    // With inSampleSize 1 this leaves scale unchanged. A bitmap decoded at 1/n
                    // size needs n times the scale to reach the same printed size.
                    scale = scale * ((float) opt.inSampleSize);
                    matrix.postScale(scale, scale);

                    // A single page is always saved as prnJpg_0.jpg.
                    int count = 0; // Always output as 0
                    path = String.format("prnJpg_%d.jpg", count);
                    filename = divDir + "/" + path;

                    bmDiv = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
                    bm.recycle();

                    if (loop == false) {
                        divNum = 0;
                    } else {
                        try { // Save the image.
                            FileOutputStream fos = new FileOutputStream(filename);
                            bmDiv.compress(SAVE_TYPE, PCLXL_JPEG_QFACTOR, fos);
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // In the single-page case BASEFILE refers to the generated page, not the
                        // source image.
                        divBaseFilePath = filename;
                        divFileList.add(filename);
                        divideWidth = bmDiv.getWidth();
                        divBaseHeight = bmDiv.getHeight();
                        divideHeight.add(Integer.valueOf(bmDiv.getHeight()));
                        bmDiv.recycle();
                    }
                }
            }
        } else {
            Log.w("JpegDivide", "is/uri is null. --> Exit as canceling");
            divNum = 0;
        }

        return (divNum);
    }

    /**************************************************************************
     * private int scaleMode(Uri)
     * <p>
     * Compare the print area with the image size, and apply magnification processing to
     * fit the paper and set the scaling rate and origin information (data clipping area)
     * variables.
     * </p>
     * @param uri
     * @return
     **************************************************************************/
    private int scaleMode(Uri uri) {
        PrintAccessActivity.PrinterInfo pinfo = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
        int printerKind = 2;
        if (pinfo != null) {
            printerKind = pinfo.getPaperModelNum();
        } else {
            Log.w("JpegDivide", "Could not get the printerList.");
        }

        // The paper tables are read one entry past the job's paper size value.
        int paperIndex = jobSettings.getPaperSize() + 1;
        int quality = jobSettings.getQuality();
        boolean reverse = jobSettings.isReverse();
        int scaleMode;
        float imgw, imgh, pw, ph;
        float dpi;
        float ILOffset = 0.166f;
        float pmt, pml;
        int outw, outh;
        float ratioR_W, ratioR_H, ratioN_W, ratioN_H;
        float printMaxRatioR, printMaxRatioN;
        float trimW, trimH;

        PaperTable pt = PaperTable.getInstance();
        ArrayList<PaperTable.SizeData> sizedb = pt.getPaperSizeList(printerKind, reverse);
        ArrayList<PaperTable.SizeData> marginDb = pt.getPaperOffsetList(printerKind, reverse);
        ArrayList<String> qualityCommand = pt.getQualityCommandList(printerKind);
        String qualityType = qualityCommand.get(quality);

        PaperTable.SizeData data = sizedb.get(paperIndex);    // dataTable used as the printing area
        PaperTable.SizeData marginData = marginDb.get(paperIndex);    // margins of the printing area

        // Custom size applies only when both dimensions are at least 1; otherwise the table entry
        // and its margins are used.
        if ((jobSettings.getCustomWidth() >= 1) && (jobSettings.getCustomHeight() >= 1)) {
            // Special paper size(user)
            pw = jobSettings.getCustomWidth();
            ph = jobSettings.getCustomHeight();
            pml = ILOffset;
            pmt = ILOffset;
        } else { // Regular paper
            pw = data.width;
            ph = data.height;
            pml = marginData.width;
            pmt = marginData.height;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        InputStream is = null;

        try {
            is = (InputStream) PicApplication.getContext().getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Initially get the image size of the original image.(WIDTH, HEIGHT)
        opt.inSampleSize = 1;
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Dot density depends only on whether the printer quality command is DRAFT.
        if (qualityType.equals("DRAFT")) {
            dpi = 300f;
        } else {
            dpi = 600f;
        }

        // The printing area is determined from the printing paper size and offset.
        imgw = pw - 2.0f * pml;
        imgh = ph - 2.0f * pmt;

        // Compare the image size with the printing paper size.
        ratioN_W = ((float) opt.outWidth) / imgw; // Ratio of the horizontal length of the image fit to the paper
        ratioN_H = ((float) opt.outHeight) / imgh; // Ratio of the vertical length of the image fit to the paper
        ratioR_W = ((float) opt.outHeight) / imgw; // Ratio of the rotated image to fit the paper.
        ratioR_H = ((float) opt.outWidth) / imgh; // Ratio of the rotated image to fit the paper

        // The smaller ratio of each orientation decides how the image fits the paper.
        printMaxRatioR = (ratioR_W < ratioR_H) ? ratioR_W : ratioR_H;
        printMaxRatioN = (ratioN_W < ratioN_H) ? ratioN_W : ratioN_H;

        // The number of dots of the printing area.
        imgw = (pw - 2.0f * pml) * dpi;
        imgh = (ph - pmt * 2.0f) * dpi;
        outw = opt.outWidth;
        outh = opt.outHeight;

        // Rotation is chosen when the rotated orientation's smaller ratio is larger than the
        // normal one's.
        if (printMaxRatioR > printMaxRatioN) {
            rotate = true;
            if (ratioR_W > ratioR_H) {
                // A zero left margin marks borderless paper. Custom sizes always use ILOffset, so
                // they are never borderless.
                if (pml == 0) { // Borderless
                    scaleMode = SCALEMODE_BL_ROTATE_HEIGHT;
                    // In borderless modes one axis fills the paper and the other is center-cropped
                    // to the paper aspect. For example, with imgw 4800, imgh 7200 and outw 3000,
                    // scale is 1.6 and trimH = 3000 × 7200 / 4800 = 4500 source rows, centered in
                    // outh.
                    scale = imgh / outw;
                    trimW = outw;
                    trimH = trimW * imgw / imgh;

                    // Data cropping area is center-cropped
                    baseImgTrim = new Rect(0, (int) ((outh - trimH) / 2.0f), (int) trimW, (int) trimH);
                } else {
                    scaleMode = SCALEMODE_ROTATE_WIDTH;
                    scale = imgw / outh;
                    baseImgTrim = new Rect(0, 0, outw, outh);
                }
            } else {
                if (pml == 0) { // Borderless
                    scaleMode = SCALEMODE_BL_ROTATE_WIDTH;
                    scale = imgw / outh;
                    trimH = outh;
                    trimW = trimH * imgh / imgw;
                    baseImgTrim = new Rect((int) ((outw - trimW) / 2.0f), 0, (int) trimW, (int) trimH);
                } else {
                    scaleMode = SCALEMODE_ROTATE_HEIGHT;
                    scale = imgh / outw;
                    baseImgTrim = new Rect(0, 0, outw, outh);
                }
            }
        } else {
            rotate = false;
            if (ratioN_W > ratioN_H) {
                if (pml == 0) { // Borderless
                    scaleMode = SCALEMODE_BL_NORMAL_HEIGHT;
                    scale = imgh / outh;
                    trimH = outh;
                    trimW = trimH * imgw / imgh;
                    baseImgTrim = new Rect((int) ((outw - trimW) / 2.0f), 0, (int) trimW, (int) trimH);
                } else {
                    scaleMode = SCALEMODE_NORMAL_WIDTH;
                    scale = imgw / outw;
                    baseImgTrim = new Rect(0, 0, outw, outh);
                }
            } else {
                if (pml == 0) { // Borderless
                    scaleMode = SCALEMODE_BL_NORMAL_WIDTH;
                    scale = imgw / outw;
                    trimW = outw;
                    trimH = trimW * imgh / imgw;
                    baseImgTrim = new Rect(0, (int) ((outh - trimH) / 2.0f), (int) trimW, (int) trimH);
                } else {
                    scaleMode = SCALEMODE_NORMAL_HEIGHT;
                    scale = imgh / outh;
                    baseImgTrim = new Rect(0, 0, outw, outh);
                }
            }
        }
        return (scaleMode);
    }

    /**************************************************************************
     * private int getDivideNum(Uri)
     * <p>
     * Calculate the size when image data is converted according to the scaling rate.
     * Calculate the necessity & number of division from the limit size.
     * </p>
     * @param uri
     * @return
     **************************************************************************/
    private int getDivideNum(Uri uri) {
        long datasize = 0;
        // Size of the scaled trim area in output dots. The side that becomes the printed row width
        // is rounded up to a multiple of 32: h when rotated, w otherwise.
        long w = (long) (baseImgTrim.right * scale);
        long h = (long) (baseImgTrim.bottom * scale);
        if (rotate) {
            if ((h % 32) != 0) h = ((h / 32) + 1) * 32;
        } else {
            if ((w % 32) != 0) w = ((w / 32) + 1) * 32;
        }
        // Three bytes per pixel for uncompressed RGB. For example, w 1000 rounds up to 1024, and
        // with h 2000 that gives 1024 × 2000 × 3 = 6,144,000 bytes.
        datasize = w * h * 3;

        if (datasize > limitSize) {
            int counts = 1;
            // With limitSize 2,000,000 the example gives 6,144,000 / 2,000,000 + 1 = 4 pages. An
            // exact multiple still adds one page, so every page stays under the limit.
            if (limitSize != 0) counts = ((int) (datasize / limitSize)) + 1;
            return (counts);
        }
        return (1);
    }

    /**
     * Determine the sample size needed to load the whole image within the available memory.
     *
     * @param context
     * @param uri
     * @return sample size (power of 2)
     */
    private int checkLoadSize(Context context, Uri uri) {

        System.gc();

        long memSize = Runtime.getRuntime().maxMemory();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);

        int sampleSize = 0;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        InputStream is;

        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return (1);
        }

        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each step halves both sides; the result must fit in one eighth of both available system
        // memory and the heap limit. For example, 4000 × 3000 × 3 = 36 MB against a 32 MB share
        // moves to step 1, where 2000 × 1500 × 3 = 9 MB fits, and the method returns 2.
        while (((opt.outWidth >> sampleSize) * (opt.outHeight >> sampleSize) * 3) > (mi.availMem / 8)) {
            sampleSize++;
        }
        while (((opt.outWidth >> sampleSize) * (opt.outHeight >> sampleSize) * 3) > (memSize / 8)) {
            sampleSize++;
        }
        // Converts the step count into a power-of-two sample size.
        sampleSize = 0x00000001 << sampleSize;
        return (sampleSize);
    }

    /**************************************************************************
     * private Bitmap loadBitmapTrim(Uri, BitmapFactory.Options, BitmapRegionDecoder,
     *                                                    int, int, int, int)
     * <p>
     * Magnify it to fit the paper and extract the print area given by left, top,
     * width and height.
     * The fit paper size includes magnification by BitmapFactory.Options.
     * </p>
     * @param uri
     * @param opt
     * @param brd
     * @param left
     * @param top
     * @param width
     * @param height
     * @return Bitmap
     **************************************************************************/
    private Bitmap loadBitmapTrim(Uri uri, BitmapFactory.Options opt, BitmapRegionDecoder brd, int left, int top, int width, int height) {
        Bitmap bm = null;
        Bitmap bm2 = null;

        if (uri == null) return (null);
        if (opt == null) return (null);

        PrintAccessActivity pa = DataComponent.getParent();
        if (pa == null) return (null);

        // opt.inSampleSize scales both the coordinates and the scale, so the printed size stays
        // the same at any sample size.
        float reScale = scale * ((float) opt.inSampleSize);

        int sx = left / opt.inSampleSize;
        int sy = top / opt.inSampleSize;
        int ex = width / opt.inSampleSize;
        int ey = height / opt.inSampleSize;

        // A value of −1 after scaling stands for the image edge or its full extent.
        if (sx == -1) sx = 0;
        if (sy == -1) sy = 0;
        if (ex == -1) ex = opt.outWidth;
        if (ey == -1) ey = opt.outHeight;

        // Strips that start or end outside the decoded bounds return null, and divideJpeg treats
        // that as a cancel.
        if ((sx >= opt.outWidth) || (sy >= opt.outHeight)) return (null);
        if (((sx + ex) > opt.outWidth) || ((sy + ey) > opt.outHeight)) return (null);

        BitmapFactory.Options options = new BitmapFactory.Options();
        ContentResolver cr = pa.getContentResolver();
        options.inJustDecodeBounds = false;
        if (android.os.Build.VERSION.SDK_INT < 24) {
            options.inPreferQualityOverSpeed = QUALITY_OVER_SPEED;
        }
        Rect div = new Rect(sx, sy, sx + ex, sy + ey);

        boolean bDecodeRegionOK = false;
        String sfx = UtilFunction.getSuffix(uri.toString());
        // Region decoding is attempted only for these exact suffixes from getSuffix; other files
        // take the whole-image fallback.
        if (sfx.equals("jpeg") || sfx.equals("jpg") || sfx.equals("png")) {
            bDecodeRegionOK = true;
        }

        // A memory-based sample size for this strip. Both decode paths return a bitmap ex/n by
        // ey/n, and reScale is multiplied by n to keep the output size.
        options.inSampleSize = checkLoadSize(pa, uri);

        sx = sx / options.inSampleSize;
        sy = sy / options.inSampleSize;
        ex = ex / options.inSampleSize;
        ey = ey / options.inSampleSize;
        reScale = options.inSampleSize * reScale;

        // Rotate and scale the extracted area.
        Matrix matrix = new Matrix();
        if (rotate) {
            // Rotate the whole image
            matrix.postRotate(-90);
        }
        matrix.postScale(reScale, reScale);

        // Cropping with BitmapRegionDecoder.
        if (brd != null) {
            if (bDecodeRegionOK) {
                try {
                    // div stays in source coordinates; inSampleSize shrinks the decoded region.
                    bm = brd.decodeRegion(div, options);    // Cut the image area
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    bm = null;
                }
            }
        }

        InputStream is = null;
        // Fallback decodes the whole image at the sample size and then crops, so sx..ey are used
        // already divided.
        if (bm == null) {
            // Decode the whole image and cut the area out of it.
            if (bDecodeRegionOK) Logger2.d("Recover decodeRegion().");

            try {
                is = cr.openInputStream(uri);
                bm2 = BitmapFactory.decodeStream(is, null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }

            if (bm2 != null) {
                bm = Bitmap.createBitmap(bm2, sx, sy, ex, ey);
                bm2.recycle();
            }
        }

        if (bm != null) {
            if (bm.hasAlpha() == true) {
                // For PNG etc. with alpha value, put white in the alpha value
                // area.
                Bitmap bmt = UtilFunction.bitmapRegion(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()), Color.WHITE);
                bm.recycle();
                bm = bmt;
            }
        }
        if (bm != null) {
            // Crop origin is 0,0 because bm already holds only the strip. The matrix rotates and
            // scales it, with filtering off.
            bm2 = Bitmap.createBitmap(bm, 0, 0, ex, ey, matrix, false);
            bm.recycle();
        } else {
            bm2 = null;
        }

        bm = bm2;

        return (bm);
    }

    /*********************************************************************************
     *  private Bitmap loadBitmapTrim(Bitmap, BitmapFactory.Options, int, int, int, int)
     * Cut out a portion of the already loaded image of the Bitmap class.
     * Magnification according to BitmapFactory.Options is performed.
     *
     * @param bmin
     * @param opt
     * @param left
     * @param top
     * @param width
     * @param height
     * @return Bitmap
     *********************************************************************************/
    private Bitmap loadBitmapTrim(Bitmap bmin, BitmapFactory.Options opt, int left, int top, int width, int height) {
        Bitmap bm = null;
        Bitmap bm2 = null;

        if (bmin == null) return (null);

        int sx = left / opt.inSampleSize;
        int sy = top / opt.inSampleSize;
        int ex = width / opt.inSampleSize;
        int ey = height / opt.inSampleSize;

        float reScale = scale * ((float) opt.inSampleSize);

        if (sx == -1) sx = 0;
        if (sy == -1) sy = 0;
        if (ex == -1) ex = opt.outWidth;
        if (ey == -1) ey = opt.outHeight;

        if ((sx >= opt.outWidth) || (sy >= opt.outHeight)) return (null);
        if (((sx + ex) > opt.outWidth) || ((sy + ey) > opt.outHeight)) return (null);

        Matrix matrix = new Matrix();
        if (rotate) {
            // Rotate the whole image
            matrix.postRotate(-90);
        }
        matrix.postScale(reScale, reScale);

        // Transparent areas become white because the strip is later saved as JPEG.
        if (bmin.hasAlpha() == true) {
            Rect div = null;

            div = new Rect(sx, sy, sx + ex, sy + ey);
            bm = UtilFunction.bitmapRegion(bmin, div, Color.WHITE);    // Cut the image area
        } else {
            bm = Bitmap.createBitmap(bmin, sx, sy, ex, ey);
        }

        if (bm != null) {
            bm2 = Bitmap.createBitmap(bm, 0, 0, ex, ey, matrix, false);
            bm.recycle();
        }

        bm = bm2;

        return (bm);
    }


    /*********************************************************************************
     * private void imageRotate(String, int)
     *
     * Rotate the whole image according to the angle parameter and
     * overwrite the image file with the result.
     *
     * @param src	Image file name
     * @param angle Image rotation angle
     *********************************************************************************/
    private void imageRotate(String src, int angle) {
        // Decodes the whole file at full size, and only a nonzero angle rewrites the file at JPEG
        // quality 100.
        Bitmap bmin = BitmapFactory.decodeFile(src);
        Bitmap bm = bmin;

        if ((bmin != null) && (angle != 0)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);

            bm = Bitmap.createBitmap(bmin, 0, 0, bmin.getWidth(), bmin.getHeight(), matrix, false);
            try {
                // Save the rotated image (JPEG format)
                FileOutputStream fos = new FileOutputStream(src);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bm.recycle();
            bmin.recycle();
        }
    }
}
