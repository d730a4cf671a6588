package com.valvotra.app.smartprint.mvp.ui.printer.common;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilFunction {
	private static final String TAG = "UtilFunction";
    public static byte[] byteTableConvert(int res, int bcount )
    {
        byte temp[] = { 0, 0, 0, 0 };
        byte temp2[] = new byte[bcount];
        int count = 0;
        temp = toBytes(res);
        count = temp.length;
        int i;
        for( i = 0; i < bcount && i < count; ++i)
        {
            temp2[i] = temp[count - 1 - i];
        }
        if( bcount > count )
        {
            for( ; i < bcount; ++i )
            {
                temp2[i] = 0;
            }
        }
        return temp2;
    }

    public static byte[] longTobyteTableConvert(long res, int bcount )
    {
        byte temp2[] = new byte[bcount];
        for( int i = 0; i < bcount; ++i)
        {
            temp2[i] = (byte) ( ( res >> (8 * i) ) & 0xFF);
        }
        return temp2;
    }

    public static byte[] toBytes ( int rdata )
    {
        byte bres[] = new byte[4];
        bres[3] = (byte) (rdata & 0xFF);
        bres[2] = (byte) ( (rdata>>>8) & 0xFF );
        bres[1] = (byte) ( (rdata>>>16) & 0xFF );
        bres[0] = (byte) ( (rdata>>>24) & 0xFF );
        return bres;
    }

    //convert from byte array to byte ArrayList
    public static ArrayList<Byte> convertArrayByte( byte bdata[] )
    {
        ArrayList<Byte> blarray = new ArrayList<Byte>();
        for( int i = 0; i < bdata.length; ++i)
        {
            blarray.add( (byte)bdata[i] );
        }
        return blarray;
    }

    //convert from byte ArrayList to byte array
    public static byte[] byteArraytobyte( ArrayList<Byte> data)
    {
        byte phydata[] = new byte[data.size()];
        for(int i = 0; i < data.size(); ++i)
        {
            phydata[i] = data.get(i);
        }
        return phydata;
    }


    //Insert int into Byte ArrayList for convert to byte array
    public static ArrayList<Byte> convertByteArray( int data, int blen )
    {
        ArrayList<Byte> temp = new ArrayList<Byte>();
        for( int i = 0; i < blen ; ++i )
        {
            int mask = blen - i - 1;
            mask = mask << 3;
            temp.add( (byte)(( (int)data >> mask ) & 0xFF) );
        }
        return temp;
    }

    /**
     * Function: bytes to string
     */
    static public String bytetoString(byte[] data)
    {
        StringBuilder dataStrerr = new StringBuilder();
        String strData = null;
        if (data == null) {
            return strData;
        }
        for (int i = 0; i < data.length; i++) {
            int tempInt = ((int) data[i]) & 0xFF;
            String strTemp = Integer.toHexString(tempInt).toUpperCase();
            if (tempInt < 16) {
                dataStrerr.append("0x0" + strTemp);
            } else {
                dataStrerr.append("0x" + strTemp);
            }
            if ( i+1 != data.length) {
                dataStrerr.append(", ");
            }
        }

        return dataStrerr.toString();
    }
    static public String bytetoString(byte data)
    {
        String res = null;
        int tempInt = 0;
        String strTemp = null;

       tempInt = ((int) data) & 0xFF;
        strTemp = Integer.toHexString(tempInt).toUpperCase();
        if (tempInt < 16) {
            res = "0x0" + strTemp;
        } else {
            res = "0x" + strTemp;
        }
        return res;
    }

    /**
    * Function: byte to number
    */
    static public int bytestonum(byte[] b, int pos, int len)
    {
        int result = 0;
        for (int i = 0; i < len; i++) {
            result <<= 8;
            result += b[pos + i] & 0xFF;
        }
        return result;
    }

    /**
     * Set all corners of inner region of view to round corners and make their border color to color value.
     * @param btn This view should be Button
     * @param color Border color of the region
     */
    public static void setRoundButtonCreate( final View btn, final int color )
    {
        btn.getViewTreeObserver().addOnGlobalLayoutListener (
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout()
                    {
                        GradientDrawable shape =  new GradientDrawable();
                        shape.setStroke(2, color);
                        shape.setColor(Color.TRANSPARENT);
                        shape.setCornerRadius(btn.getHeight()/2);
                        if (Build.VERSION.SDK_INT < 16) {
                            //we call the deprecated method
                            btn.setBackgroundDrawable(shape);
                            btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        else  {
                            btn.setBackground(shape);
                            btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
    }
    public static void setRoundButtonCreate( final View btn, final int color, final int bg_color, final int radius)
    {
        btn.getViewTreeObserver().addOnGlobalLayoutListener (
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout()
                    {
                        GradientDrawable shape =  new GradientDrawable();
                        shape.setStroke(2, color);
                        if( radius > 0 ) {
                            shape.setCornerRadius(radius);
                        }
                        else {
                            shape.setCornerRadius(btn.getHeight() / 2);
                        }
                        shape.setColor(bg_color);
                        if (Build.VERSION.SDK_INT < 16) {
                            //we call the deprecated method
                            btn.setBackgroundDrawable(shape);
                            btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        else  {
                            btn.setBackground(shape);
                            btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
    }

    public static void setColorRoundButtonAfter( View view, int color )
    {
        if( view != null && view.getHeight() != 0 )
        {
            GradientDrawable shape =  new GradientDrawable();
            shape.setStroke(2, color);
            shape.setCornerRadius(view.getHeight()/2);
            if (Build.VERSION.SDK_INT < 16) {
                //we call the deprecated method
                view.setBackgroundDrawable(shape);
            }
            else  {
                view.setBackground(shape);
            }
        }
        else
        {
            Log.d(TAG, "We need to call setRoundButtonCreate() before!");
        }
    }

    public static ArrayList<String> createArrayListFromString(String[] array) {
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            arrayList.add(array[i]);
        }

        return arrayList;
    }





    /**
     * Get file suffix.ex instead of dot string. For example, when you pass "/abc/def/abc.png" to fileName argument ,then this function will return only "png".
     * If there is no dot, the name is returned unchanged.
     * @param fileName
     * @return
     */
    public static String getSuffix(String fileName) {
        if (fileName == null)
            return null;

        int point = fileName.lastIndexOf(".");
        if (point != -1) {
            return fileName.substring(point + 1);
        }
        return fileName;
    }


    /**
     * Get file suffix.ex instead of dot string.
     * @param uri
     * @return
     */
    public static String getSuffix(Uri uri) {
        String path = null;
        ContentResolver cr = PicApplication.getContext().getContentResolver();

        Cursor cur = cr.query( uri,
                        new String[] {MediaStore.Images.Media.DATA},
                        null, null, null
        );

        if (cur != null) {
            if (cur.moveToFirst()) {
                path = cur.getString(0);
            }
            cur.close();

            int point = (path == null) ? -1 : path.lastIndexOf(".");
            if (point != -1) {
                return path.substring(point + 1);
            }
        }

        return path;
    }

    /**
     * 　Gets the file name.e.g:"img_0765.jpg" -> "img_0765" " directory/img_0765.jpg" -> "directory/img_0765".</br>
     * 　Not use File class(java.io.File) because of "/" <=> "\" difference.(Windows, Linux)</br>
     * @param fileName
     * @return
     */
    public static String removeFileExtension(String fileName)
    {
        int pointIndex = fileName.lastIndexOf('.');
        if (pointIndex == -1 || pointIndex == 0) {
            return fileName;
        }
        else {
            return fileName.substring(0, pointIndex);
        }

    }

   /**
     * Gets the absolute path from URI.
     * @param uri
     * @return absolute path(The path of string type, which begin with "/".)
     */
    public static String getFileFullPath(Uri uri) {
        String path = null;

        if (uri == null) {
            Log.d(TAG, "Bad argument. (uri is null)");
            return path;
        }
        if("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        else {
            ContentResolver cr = PicApplication.getContext().getContentResolver();
            Cursor cur = cr.query(uri,
                new String[] {MediaStore.Images.Media.DATA},
                    null, null, null);

            if (cur != null) {
                if (cur.moveToFirst()) {
                    path = cur.getString(0);
                }
                cur.close();
            }

            return path;
        }

    }


    /**
     * Gets a path to external storage.</br>
     * Does not check if the external storage is mounted or not.</br>
     * @return (path) External memory path.
     */
    public static String getExternalStoragePath() {
        String extSdCardPath = "";
        String strExt = "ext_sd";

        File extStorage = null;

        // 1) Gets an external storage path(assuming usual exFAT-SDHC-MicroSD card) with "EXTERNAL_ALT_STORAGE"
        String extSdCardPath2 = System.getenv("EXTERNAL_ALT_STORAGE");
        if (extSdCardPath2 != null) {
            extSdCardPath = extSdCardPath2;
            Log.d(TAG, "EXTERNAL_ALT_STORAGE");
        }
        else
        {
            // 2) Gets an external storage path(assuming no MicroSD with "EXTERNAL_STORAGE2")
            extSdCardPath2 = System.getenv("EXTERNAL_STORAGE2");
            if (extSdCardPath2 != null) {
                extSdCardPath = extSdCardPath2;
                Log.d(TAG, "EXTERNAL_STORAGE2");
            }
            else
            {
                // 3)Gets an external storage path(assuming no MicroSD with "EXTERNAL_STORAGE")
                extSdCardPath2 = System.getenv("EXTERNAL_STORAGE");
                if (extSdCardPath2 == null) {
                    Log.d(TAG, "EXTERNAL_STORAGE");
                    File exStorage = Environment.getExternalStorageDirectory();
                    extSdCardPath2 = exStorage.getPath();
                }
                extSdCardPath = extSdCardPath2;

                // Check whether your Android uses "/ ext_sd" structure to reference the path to the external card
                extStorage = new File(extSdCardPath2 + "/" + strExt);
                if (extStorage.exists()) {
                    // Use path to an external card
                    Log.d(TAG, strExt);
                    extSdCardPath = extStorage.getPath();
                }
            }
        }
        return extSdCardPath;
    }


    /**
     * Check whether SD card is readable or not.
     * @return Whether SD card is readable or not.
     */
    public static boolean isSdCanRead( )
    {
        boolean result = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null && file.canRead()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Check whether SD card is writabe or not.
     * @return Whether SD card is writable or not.
     */
    public static boolean isSdCanWrite()
    {
        boolean result = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null && file.canWrite()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Function: File Copy
     *
     * @return ===true:success
     *         ===false:failed
     *
     */
    static public boolean filecopy( String infile, String outfile ) {
        Log.d(TAG, "FileCopy : " + infile + "->" + outfile);

        File src = new File(infile);
        File dst = new File(outfile);
        FileChannel sfc = null;
        FileChannel dfc = null;
        try {
            // In byte stream to extract a channel
            FileInputStream fis = new FileInputStream(src);
            sfc = fis.getChannel();

            // Gets output stream channel
            FileOutputStream fos = new FileOutputStream(dst);
            dfc = fos.getChannel();

            // conduct transfer.(Write the contents of the sfc to the dfc)
            sfc.transferTo(0, sfc.size(), dfc);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (sfc != null) { sfc.close(); }
                if (dfc != null) { dfc.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        System.gc();    // calls GC. (Java Heap)
        return true;
    }

    /**
     * Function: File remove
     */
    static public void removeFile(String fileName) {
        File file = new File(fileName);

        if (file.exists()) {
            if (file.isDirectory()) {
                String[] children = file.list();

                if (children.length != 0) {
                    for (int i = 0; i < children.length; i++) {
                        removeFile(fileName + "/" + children[i]);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Delete the specified file
     */
    public static boolean fileDelete(String strFileName) {
        boolean bResult = false;

        File file = new File(strFileName);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    fileDelete(strFileName + "/" + files[i].getName());
                }
            }

            file.delete();
            bResult = true;
        }

        return bResult;
    }

    /**
     * Gets some color value from Resource.
     *
     * @param id
     * @return
     */
    static public int getColor(int id) {
        return ContextCompat.getColor(PicApplication.getContext(), id);
    }

    //--------------------------------
    // for font
    //--------------------------------
    static public Map<String, Typeface> getSSystemFontMap() {
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        // Fallback map with only the default font, returned if the hidden field cannot be read
        Map<String, Typeface> systemFontMap = new HashMap<String, Typeface>();
        systemFontMap.put(PicApplication.getContext().getResources().getString(R.string.CraftPrint_defaultfont_name), typeface);
        try {
            // Gets hidden field
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            // Private set access
            field.setAccessible(true);
            // Gets value
            systemFontMap = (Map<String, Typeface>) field.get(typeface);

            // Show all system font
            for(Map.Entry<String, Typeface> entry: systemFontMap.entrySet())
            {
                Log.d("FontMap", entry.getKey() + " ---> " + entry.getValue() + "\n");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemFontMap;
    }

    static public List<String> getKeyList( Map map ){
        if( map != null ){
            Set fmapset = map.entrySet();
            Iterator iterf = fmapset.iterator();
            List<String> fls = new ArrayList<String>();
            while( iterf.hasNext() ){
                fls.add(((Map.Entry<String, Typeface>)iterf.next()).getKey());
            }
            return fls;
        }
        return null;
    }


    static public Object getMapValueAtIndex(Map map, int pos) {
        List<String> fls = getKeyList(map);
        return (Object)map.get(fls.get(pos));
    }


    //--------------------------------
    // for image resource
    //--------------------------------

    /**
     * Gets inSampleSize for reduce memory load size.
     * @param filePath
     * @return
     */
    public static int checkLoadImageSize( String filePath )
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int imgWidth = 1;
        int imgHeight = 1;
        options.inJustDecodeBounds = false;
        File pathFile = new File(filePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pathFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found.");
            return options.inSampleSize;
        }
        options.inJustDecodeBounds = true; //Gets only image size
        BitmapFactory.decodeStream(fis, null, options);
        try {
            fis.close();
        } catch (IOException e) {
        }
        imgWidth = options.outWidth;
        imgHeight = options.outHeight;

        return checkLoadImageSize(imgWidth, imgHeight);
    }

    /**
     * This function computes and gets sampring number of width and height.
     * @param pictureWidth  Input width
     * @param pictureHeight (in) Input height
     * @return Sampling number(in Bitmap.Options.inSampleSize)
     */
    public static int checkLoadImageSize(int pictureWidth, int pictureHeight)
    {
        int write_texturesize = DataComponent.getTexturesize();
        if( write_texturesize == 0 ) write_texturesize = 1024;
        System.gc(); //Releases some memory.
        long limitJheap = java.lang.Runtime.getRuntime().maxMemory(); //Gets max memory
        ActivityManager.MemoryInfo info=new ActivityManager.MemoryInfo();
        ActivityManager am=(ActivityManager) PicApplication.getContext().getSystemService(PicApplication.getContext().ACTIVITY_SERVICE);
        am.getMemoryInfo(info);

        int i = 0;

        //limits texture size
        for( ; pictureWidth>>i>write_texturesize || pictureHeight>>i>write_texturesize; i++ )
        { }
        //limit free memory
        for( ; (pictureWidth>>i)*(pictureHeight>>i) * 3 > info.availMem/8; i++ );
        //limit Max memory
        for( ; (pictureWidth>>i)*(pictureHeight>>i) * 3 > limitJheap/8; i++);

        int resultInSampleSize = 1 << i;
        Log.d(TAG, "Result: inSampleSize = "+ resultInSampleSize);
        return resultInSampleSize;
    }

    /**
     * Create thumbnail image from bitmap source.
     * @param srcBmp - source bitmap
     * @param dim - width and height of thumbnail image(in pixels)
     * @return
     */
    public static Bitmap createThumbBmp(Bitmap srcBmp, int dim)
    {
        Bitmap bitmap = null;
        if ((srcBmp == null) || (dim <= 0)) {
            return null;
        }

        Log.d(TAG, "srcBmp: width, height = ("
                        + srcBmp.getWidth() + ", "
                        + srcBmp.getHeight() + ")"
        );
        float scale = (float)Math.min(srcBmp.getWidth(), srcBmp.getHeight()) / (float)dim;
        Log.d(TAG, "scale = " + scale);
        Bitmap scaledBmp = Bitmap.createScaledBitmap(srcBmp,
                (int)(srcBmp.getWidth() / scale),
                (int)(srcBmp.getHeight() / scale),
                false
        );
        if (scaledBmp == null) {
            // failed to scale and remove space
            return null;
        }

        Log.d(TAG, "scaledBmp: width, height = ("
                        + scaledBmp.getWidth() + ", "
                        + scaledBmp.getHeight() + ")"
        );

        bitmap = Bitmap.createBitmap(
                scaledBmp,
                (scaledBmp.getWidth() - dim) / 2,
                (scaledBmp.getHeight() - dim) / 2,
                dim,
                dim
        );

        int srcHashCode  = ( scaledBmp == null) ? 0 : scaledBmp.hashCode();
        int destHashCode = ( bitmap == null)    ? 0 : bitmap.hashCode();
        if (srcHashCode != destHashCode && scaledBmp != srcBmp) {
            // destBmp is new reference(it is not the same reference as scaledBmp)
            scaledBmp.recycle();
        }

        return bitmap;
    }

    /**
     * Retrieve a subset of original phase. Triming image. (The triming image is copy of a part of source images)
     * @param srcBmp - source bitmap
     * @param rect - (in pixels)specifying left,top,right,bottom.
     * 	    (rect.width() and rect.height() must be > 0. And, rect data must be included in a part of srcBmp.
     * @param bgColor - fill background in this color.
     * @return trimed image(rect.width(), rect.height() are the size of this bitmap.)
     * @retval In case of fails, null is returned.
     */
    public static Bitmap bitmapRegion(Bitmap srcBmp, Rect rect, int bgColor)
    {
        //
        // generate trimedBmp
        //
        Bitmap trimedBmp = null;
        if ((srcBmp == null) || (rect == null)) {
            Log.d(TAG, "bitmapRegion(): Bad arguments.(null)");
            return null;
        }
        if ((rect.width() <= 0) || (rect.height() <= 0)) {
            Log.d(TAG, "bitmapRegion(): Rect width() and height() must be > 0");
            return null;
        }

        try{
            trimedBmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Log.d(TAG, "width() = " + rect.width() + " height = " + rect.height());

            //srcBmp面内 と dstBmp面内をセットする.
            Rect srcRect = new Rect(rect);
            srcRect.left    = (srcRect.left < 0) ? 0 : srcRect.left;
            srcRect.top     = (srcRect.top  < 0) ? 0 : srcRect.top;
            srcRect.right   = rect.width()  + srcRect.left;
            srcRect.bottom  = rect.height() + srcRect.top;
            Log.d(TAG, "srcRect: ("
                            + srcRect.left  + ","
                            + srcRect.top   + ","
                            + srcRect.right + ","
                            + srcRect.bottom
                            + ")"
            );

            Rect dstRect = new Rect(rect);
            dstRect.left    = (dstRect.left >= 0) ? 0 : Math.abs(rect.left);
            dstRect.top     = (dstRect.top  <  0) ? Math.abs(rect.top) : 0;
            dstRect.right   = rect.width()  + dstRect.left;
            dstRect.bottom  = rect.height() + dstRect.top;
            Log.d(TAG, "dstRect: ("
                            + dstRect.left  + ","
                            + dstRect.top   + ","
                            + dstRect.right + ","
                            + dstRect.bottom
                            + ")"
            );

            Canvas canvas = new Canvas(trimedBmp);
            canvas.drawColor(bgColor);
            canvas.drawBitmap(srcBmp, srcRect, dstRect, null);

        }catch(IllegalArgumentException e){
            Log.d(TAG, "bitmapRegion(): Triming rect is out of lange.");
            trimedBmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(trimedBmp);
            canvas.drawColor(bgColor);
            return trimedBmp;
        }

        return trimedBmp;
    }

    //--------------------------------
    // for Debug
    //--------------------------------

    /**
     * Gets the stacktrace information.
     * @return String( method name, file name and line number )
     */
    static public String calledAt() {
        StackTraceElement[] list = Thread.currentThread().getStackTrace();
        StackTraceElement info = list[3];

        StringBuilder sb = new StringBuilder();
        sb.append(info.getMethodName() + "(");
        sb.append(info.getFileName() + ":");
        sb.append(info.getLineNumber());
        sb.append(")");

        return sb.toString();
    }

    static public  String calledFrom() {
        StackTraceElement[] list = Thread.currentThread().getStackTrace();
        StackTraceElement info;
        StringBuilder sb = new StringBuilder();

        if (list.length > 4) {
            info = list[4];
        } else {
            return "";
        }

        sb.append("from " + info.getMethodName() + "(");
        sb.append(info.getFileName() + ":");
        sb.append(info.getLineNumber());
        sb.append(")");

        return sb.toString();
    }

    /**
     * Check whether the address has a usable value or not.
     * @param ipAddr
     * @return if false it has invalid value
     */

    public static boolean checkIpAddr( String ipAddr )
    {
        boolean ret = true ;
        if( ipAddr == null ) ret = false ;
        else if( ipAddr.equals("") ) ret = false ;
        else if( ipAddr.equals("0.0.0.0") ) ret = false ;
        else if( ipAddr.equals("0.0.0.1") ) ret = false ;

        return ret ;
    }

    /**
     * Check current version is smaller or not latest version.
     * Returns true , if latest version is bigger than current version.
     * Returns false , if (current version == latest version ), current version is bigger, or either version is null or empty.
     *
     * @param currentVersion : current version
     * @param latestVersion : latest version
     * @return result
     */
    public static boolean checkVersion( String currentVersion, String latestVersion )
    {
        boolean       ret = false;
        if(currentVersion == null)
        {
            Log.d(TAG, "Current Version is null");
        }
        else if(latestVersion == null)
        {
            Log.d(TAG, "Latest Version is null");
        }
        else
        {
            // split off the DATE(revision) part too
            String[]      currentVsplit = new String[2];
            String[]      latestVsplit = new String[2];
            currentVsplit = currentVersion.split("\\s", 2);
            latestVsplit  = latestVersion.split("\\s", 2);
            final int     maxNum = 6  ;
            // cut by ".", only version  dev version
            if (currentVsplit[0].compareTo("") == 0 )
            {
                Log.d(TAG, "Current Version is empty");
            }
            else if (latestVsplit[0].compareTo("") == 0 )
            {
                Log.d(TAG, "Latest Version is empty");
            }
            else
            {
                String[]      currentVarr = currentVsplit[0].split( "\\.", maxNum );
                String[]      latestVarr  = latestVsplit[0].split( "\\.", maxNum );

                for( int i=0; i<currentVarr.length || i<latestVarr.length; i++ )
                {
                    if(i >= currentVarr.length )
                    {
                        ret =true;
                        Log.d(TAG, "Latest Version is bigger : \"" + currentVersion + "\" < \"" + latestVersion + "\"");
                        return ret;
                    }
                    else if(i >= latestVarr.length )
                    {
                        ret = false;
                        Log.d(TAG, "Latest Version is smaller : \"" + currentVersion + "\" > \"" + latestVersion + "\"");
                        return ret;
                    }
                    else if(compareVersionPart(currentVarr[i], latestVarr[i]) < 0)
                    {
                        ret = true;
                        Log.d(TAG, "Latest Version is bigger : \"" + currentVersion + "\" < \"" + latestVersion + "\"");
                        return ret;

                    }
                    else if(compareVersionPart(currentVarr[i], latestVarr[i]) > 0)
                    {
                        ret = false;
                        Log.d(TAG, "Latest Version is smaller : \"" + currentVersion + "\" > \"" + latestVersion + "\"");
                        return ret;
                    }
                }

                Log.d(TAG, "Latest Version is match : \"" + currentVersion + "\" = \"" + latestVersion + "\"");
            }
        }

        return ret;
    }

    // Compares version components numerically when both are digits only
    private static int compareVersionPart(String a, String b)
    {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        return a.compareTo(b);
    }

    // Printer serial truncated to its last 16 characters or padded with spaces to 16
    public static byte[] getNormalizedSerial(){
        String serial = DataComponent.getPrinterSerial();
        if (serial.length() > 16 ){
            serial = serial.substring(serial.length() - 16, serial.length());
        } else if (serial.length() < 16){
            for (int i=serial.length(); i < 16; i++)
            {
                serial = serial + " ";
            }
        }
        return serial.getBytes();
    }

    // Fixed initialization vector: bitwise complement of the stored bytes
    private static byte[] getInitializationVector()
    {
        byte[] baiv = {-62, -94, -20, 33, -77, -127, 82, -128, 93, -13, -89, -31, -95, -103, -110, -31};
        byte[] bandLatestFWSerial = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for ( int i=0; i < 16; i++)
        {
            bandLatestFWSerial[i] = (byte) ~baiv[i];
        }
        return bandLatestFWSerial;
    }

    // AES/CBC encryption; returns null on failure
    public static byte[] encrypt( byte[] data, byte[] key )
    {
        byte[] endata = null;
        try {
            byte[] bandLatestFWSerial = getInitializationVector();
            IvParameterSpec ivSpec = new IvParameterSpec(bandLatestFWSerial);
            SecretKeySpec SKS = new SecretKeySpec(key, "AES");
            Cipher encCph = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encCph.init(Cipher.ENCRYPT_MODE, SKS, ivSpec);
            endata = encCph.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endata;
    }

    // AES/CBC decryption; returns null on failure
    public static byte[] decrypt( byte[] encrypted, byte[] key )
    {
        byte[] decrypted = null;
        try {
            byte[] bandLatestFWSerial = getInitializationVector();
            IvParameterSpec ivSpec = new IvParameterSpec(bandLatestFWSerial);
            SecretKeySpec SKS = new SecretKeySpec(key, "AES");
            Cipher decCph = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decCph.init(Cipher.DECRYPT_MODE,SKS,ivSpec);
            decrypted = decCph.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
}
