/*
 * Stores each print job as its own folder under the hidden .printJob folder of the app's external
 * "sprint" files directory, and rebuilds PrintTask objects from those folders. createPrintJob
 * makes a timestamp-named folder, copies the source images into images, writes a downsampled JPEG
 * per image into thumbnails, saves the title as text, and writes each PrintSettings field to its
 * own text file under settings. loadPrintJobs reads that same layout back, so both sides depend on
 * the shared name constants. Each stored value is one line of text, and most file errors are
 * swallowed, leaving values null, zero or false.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.valvotra.app.deliprinter.ui.components.PrintSettings;
import com.valvotra.app.deliprinter.ui.components.PrintTask;
import com.valvotra.app.smartprint.PicApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrintJobUtil {

    public static final String TAG = "PrintJobUtil";

    // Job保存時のフォルダやファイル名様定数
    public static final String jobDataName = "printJob.dat";
    public static final String jobImageName = "images";
    public static final String jobThumbnailName = "thumbnails";
    public static final String jobTitleName = "titleName.dat";
    public static final String jobSettingName = "settings";

    /**
     * Set on each loadPrintJobs call; createPrintJob and the thumbnail code use
     * PicApplication.getContext() instead.
     */
    private static Context context = null;

    /**
     * Jobを保存ファイルから読み込む
     *
     * @return 保存先ファイルより読み込んだPrintJob
     */
    public static ArrayList<PrintTask> loadPrintJobs(Context context) {
        PrintJobUtil.context = context;

        ArrayList<PrintTask> jobList = new ArrayList<PrintTask>();
        // With no context there is no storage path to scan, so an empty list is returned instead
        // of failing.
        if(PrintJobUtil.context==null) {
            Log.d(TAG, "Fixed: Sakura Redmine #5581: force exit.");
            return jobList;
        }
        String rootPath = PrintJobUtil.context.getExternalFilesDir("sprint").toString() + "/.printJob";
        File rootFile = new File(rootPath);
        if (rootFile.exists()) {
            // Every entry under .printJob is treated as a job folder. File.listFiles defines no
            // order, so the jobs come back in no set order.
            File[] jobData = rootFile.listFiles();
            for (int i = 0; i < jobData.length; i++) {
                PrintTask task = new PrintTask();
                String jobFolderName = jobData[i].getAbsolutePath();
                // The job id is the folder's absolute path, which PrintJobData.removeJobAtIndex
                // hands to UtilFunction.removeFile.
                task.setJobId(jobFolderName);

                // These paths are built from the same name constants that createPrintJob writes
                // with.
                String outputPath = String.format("%s/%s", jobFolderName, jobDataName);
                String filePathName = String.format("%s/%s", jobFolderName, jobImageName);
                String thumbnailPathName = String.format("%s/%s", jobFolderName, jobThumbnailName);
                String titlePathName = String.format("%s/%s", jobFolderName, jobTitleName);
                String settingPathName = String.format("%s/%s", jobFolderName, jobSettingName);

                // 出力ファイルの読み込み
                if ((new File(outputPath)).exists())
                    task.setOutputPath(outputPath);

                // タイトル名の読み込み
                if ((new File(titlePathName)).exists())
                    task.setJobName(readFileStringData(titlePathName));

                // 画像ファイル一覧の読み込み
                File fileName = new File(filePathName);
                // A missing images or thumbnails folder leaves that path list unset, just as a
                // missing printJob.dat or title file leaves its field unset above.
                if (fileName.exists()) {
                    // list() returns bare names in no defined order, so each name is joined back
                    // onto the folder path and is not sorted into image_000, image_001 order.
                    String[] list = fileName.list();
                    ArrayList<String> fileArray = new ArrayList<>();
                    for (int f = 0; f < list.length; f++) {
                        fileArray.add(filePathName + "/" + list[f]);
                    }
                    task.setFilePaths(fileArray);
                }

                // サムネイル一覧の読み込み
                File thumbnailName = new File(thumbnailPathName);
                if (thumbnailName.exists()) {
                    String[] list = thumbnailName.list();
                    ArrayList<String> fileArray = new ArrayList<>();
                    for (int f = 0; f < list.length; f++) {
                        fileArray.add(thumbnailPathName + "/" + list[f]);
                    }
                    task.setPreviewPaths(fileArray);
                }

                // 設定値の読み込み
                PrintSettings setting = loadSettingData(settingPathName);
                // loadSettingData returns null when the settings folder is missing, so a loaded
                // task can carry null settings.
                task.setSettings(setting);

                jobList.add(task);
            }
        }

        return jobList;
    }

    static PrintTask createPrintJob(ArrayList<String> pathList, PrintSettings setting)
    {
        PrintTask task = new PrintTask();
        String rootPath = PicApplication.getContext().getExternalFilesDir("sprint").toString() + "/.printJob";
        File rootFile = new File(rootPath);
        // mkdir creates only the last level. Its parent comes from getExternalFilesDir, which
        // returns an existing directory.
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }

        // Jobフォルダの作成
        Date nowDate = new Date();
        // kk is the 1–24 hour field, so the folder name is the date and time to the second, with
        // only an underscore as separator.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'_'kkmmss");
        SimpleDateFormat format_ = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss");
        String str = format.format(nowDate);
        String jobFolderName = String.format("%s/%s", rootPath, str);

        Logger2.d("job Folder check : start");
        boolean folderFlag = true;
        int jobNo = 0;
        // If this second's folder exists, suffixes are tried in turn: str_0, then str_1, and so
        // on. For example, if str and str_0 are taken, this job gets str_1.
        while (folderFlag) {
            File jobFolderFile = new File(jobFolderName);
            if (jobFolderFile.exists()) {
                jobFolderName = String.format("%s/%s_%d", rootPath, str, jobNo);
                jobNo++;
                folderFlag = true;
            } else {
                folderFlag = false;
            }
        }
        Logger2.d("job Folder check : end");
        File jobFolderFile = new File(jobFolderName);
        if (jobFolderFile.exists()) {
            jobFolderFile.delete();
        }
        jobFolderFile.mkdir();
        // The folder path doubles as the job id that loadPrintJobs later restores.
        task.setJobId(jobFolderName);
        Logger2.d("create job folder : " + jobFolderName);


        // 描画したファイルの保存先の設定
        String outputPath = String.format("%s/printJob.dat", jobFolderName);
        // Only the path is recorded here; this method does not create printJob.dat.
        task.setOutputPath(outputPath);
        Logger2.d("create job data file path");

        // JobタイトルNameの設定
        String jobTitleName = format_.format(nowDate);
        task.setJobName(jobTitleName);
        // The title is also written to titleName.dat so that loadPrintJobs can restore it.
        saveStringFiles(String.format("%s/%s", jobFolderName, PrintJobUtil.jobTitleName), jobTitleName);
        Logger2.d("create job title name : " + task.getJobName());

        // 複数ファイルを使用する場合の対応
        String imagePath = String.format("%s/%s", jobFolderName, jobImageName);
        File fileName = new File(imagePath);
        if (!fileName.exists()) {
            fileName.mkdir();
        }

        // ファイルのコピー
        Logger2.d("image folder create");
        ArrayList<String> flist = new ArrayList<>();
        // Copies keep the source order and are renamed by index with the source's suffix. For
        // example, the third path, i = 2, ending in png becomes images/image_002.png. This list
        // replaces the source paths on the task.
        for (int i = 0; i < pathList.size(); i++) {

            String suffix = UtilFunction.getSuffix(new String(pathList.get(i)));
            String fileInput = String.format("%s/image_%03d.%s", imagePath, i, suffix);
            Logger2.d("copy " + pathList.get(i) + " -> " + fileInput);

            // jobフォルダにファイルをコピーする
            UtilFunction.filecopy(pathList.get(i), fileInput);
            flist.add(fileInput);
        }
        task.setFilePaths(flist);
        Logger2.d("copy print images end");

        // サムネイル出力を保存する
        String thumbnailPath = String.format("%s/%s", jobFolderName, jobThumbnailName);
        ArrayList<String> thumbnailList = new ArrayList<>();
        // Thumbnails are made from the original source paths, not the copies, and use the same
        // index, so thumbnail_002.jpg pairs with image_002.
        for (int i = 0; i < pathList.size(); i++) {
            Logger2.d("create thumbnail Image(" + i + ") : " + pathList.get(i));
            // createThumbnailImage returns its path whether or not a bitmap was written there.
            String filePath = createThumbnailImage(thumbnailPath, pathList.get(i), i);
            thumbnailList.add(filePath);
        }
        task.setPreviewPaths(thumbnailList);
        Logger2.d("create thumbnail image end");

        // 設定値保存
        String settingPathName = String.format("%s/%s", jobFolderName, jobSettingName);
        // The caller's settings object is stored on the task as is, after its fields are written
        // to the settings folder.
        saveSettingData(setting, settingPathName);
        Logger2.d("save setting parameter");
        task.setSettings(setting);

        Logger2.d("create job end");

        return task;
    }

    /**
     * Returns null unless settingPathName names an existing directory. A missing field file gives
     * 0, 0.0f or false. A first line that does not parse as a number throws NumberFormatException,
     * which the readers do not catch.
     */
    public static PrintSettings loadSettingData(String settingPathName) {
        if (settingPathName != null) {
            File dir = new File(settingPathName);
            if (!dir.exists() || !dir.isDirectory()) {
                return null;
            }
        } else {
            return null;
        }

        // These file names must match the ones saveSettingData writes below.
        int copies = readFileIntData(String.format("%s/%s", settingPathName, "copies.dat"));
        int paperSize = readFileIntData(String.format("%s/%s", settingPathName, "paperSize.dat"));
        float width = readFileFloatData(String.format("%s/%s", settingPathName, "customWidth.dat"));
        float height = readFileFloatData(String.format("%s/%s", settingPathName, "customHeight.dat"));
        int paperType = readFileIntData(String.format("%s/%s", settingPathName, "paperType.dat"));
        int quality = readFileIntData(String.format("%s/%s", settingPathName, "quality.dat"));
        int color = readFileIntData(String.format("%s/%s", settingPathName, "color.dat"));
        int reverse = readFileIntData(String.format("%s/%s", settingPathName, "reverse.dat"));
        boolean craft = readFileBooleanData(String.format("%s/%s", settingPathName, "craft.dat"));
        PrintSettings setting = new PrintSettings(copies, paperSize,
                width, height, paperType,
                quality, color, reverse, craft);

        return setting;
    }

    /**
     * Returns the first line of the file, or null if the file is missing, empty or unreadable;
     * later lines are ignored.
     */
    private static String readFileStringData(String pathName) {
        File f = new File(pathName);
        String str = null;
        BufferedReader reader = null;
        String buf = null;
        try {
            if (f.exists()) {
                reader = new BufferedReader(new FileReader(f));
                if ((str = reader.readLine()) != null) {
                    buf = str;
                }
                reader.close();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
        return buf;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. Any other text, or a
     * missing or empty file, gives false.
     */
    private static boolean readFileBooleanData(String pathName) {
        File f = new File(pathName);
        String str = null;
        boolean num = false;
        try {
            if (f.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(f));
                if ((str = reader.readLine()) != null) {
                    num = Boolean.parseBoolean(str);
                }
                reader.close();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
        return num;
    }

    /**
     * Only the first line is parsed. This matches saveStringFiles, which writes a single value
     * with no newline.
     */
    private static int readFileIntData(String pathName) {
        File f = new File(pathName);
        String str = null;
        int num = 0;
        try {
            if (f.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(f));
                if ((str = reader.readLine()) != null) {
                    num = Integer.parseInt(str);
                }
                reader.close();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
        return num;
    }

    /**
     * String.valueOf on save and Float.parseFloat here round-trip, so 210.5f is stored as "210.5"
     * and read back as 210.5f.
     */
    private static float readFileFloatData(String pathName) {
        File f = new File(pathName);
        String str = null;
        float num = 0;
        try {
            if (f.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(f));
                if ((str = reader.readLine()) != null) {
                    num = Float.parseFloat(str);
                }
                reader.close();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
        return num;
    }

    /**
     * Writes each field as text to its own file in the settings folder. mkdir creates only that
     * folder, so the job folder must already exist.
     */
    public static void saveSettingData(PrintSettings setting, String settingPathName) {
        File file = new File(settingPathName);

        if (!file.exists()) {
            file.mkdir();
        }

        String copiesPathName = String.format("%s/%s", settingPathName, "copies.dat");
        String paperSizePathName = String.format("%s/%s", settingPathName, "paperSize.dat");
        String widthPathName = String.format("%s/%s", settingPathName, "customWidth.dat");
        String heightPathName = String.format("%s/%s", settingPathName, "customHeight.dat");
        String paperTypePathName = String.format("%s/%s", settingPathName, "paperType.dat");
        String qualityPathName = String.format("%s/%s", settingPathName, "quality.dat");
        String colorPathName = String.format("%s/%s", settingPathName, "color.dat");
        String reversePathName = String.format("%s/%s", settingPathName, "reverse.dat");
        String craftPathName = String.format("%s/%s", settingPathName, "craft.dat");

        saveSettingData(copiesPathName, setting.getCopies());
        saveSettingData(paperSizePathName, setting.getPaperSize());
        saveSettingFloatData(widthPathName, setting.getCustomWidth());
        saveSettingFloatData(heightPathName, setting.getCustomHeight());
        saveSettingData(paperTypePathName, setting.getPaperType());
        saveSettingData(qualityPathName, setting.getQuality());
        saveSettingData(colorPathName, setting.getColor());
        // reverse.dat holds the craft number and craft.dat the reverse flag; loadSettingData reads
        // them back the same way, so saved jobs keep this layout.
        saveSettingData(reversePathName, setting.getCraft());
        saveSettingData(craftPathName, setting.isReverse());
    }

    /**
     * Overloads are chosen by argument type, so isReverse's boolean lands here and is written as
     * "true" or "false".
     */
    private static void saveSettingData(String pathName, boolean data) {
        String num = String.valueOf(data);
        saveStringFiles(pathName, num);
    }

    private static void saveSettingData(String pathName, int data) {
        String num = String.valueOf(data);
        saveStringFiles(pathName, num);
    }

    /**
     * The separate name keeps floats apart from the int overload; a value such as 148.0f is
     * written as "148.0".
     */
    private static void saveSettingFloatData(String pathName, float data) {
        String num = String.valueOf(data);
        saveStringFiles(pathName, num);
    }

    /**
     * Creates or truncates the file and writes str as UTF-8 with no trailing newline. Errors are
     * ignored, and the caller is not told.
     */
    private static void saveStringFiles(String pathName, String str) {
        try {
            FileOutputStream fileOut = new FileOutputStream(new File(pathName));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fileOut, "UTF-8"));
            writer.write(str);
            writer.flush();
            writer.close();
            fileOut.close();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
    }

    /**
     * Decodes filePath downsampled to fit within 200 by 200 pixels and saves it as
     * thumbnail_<idx>.jpg in path, at JPEG quality 100. The returned path is that file's path
     * whether or not a bitmap was written.
     */
    private static String createThumbnailImage(String path, String filePath, int idx) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        int w = 200;
        int h = 200;

        String thumbnailFilePathName = String.format("%s/thumbnail_%03d.jpg", path, idx);

        //ファイルからファイル情報を取得（画像自体は読み込まれません）
        File thumbnailFile = new File(filePath);

        //オプション情報を代入したいところだが
        // 画像の縦横サイズを取得したいので一旦読み込むだけしてみる
        BitmapFactory.Options option = new BitmapFactory.Options();
        // contentResolverオブジェクトを作成
        ContentResolver contentResolver = PicApplication.getContext().getContentResolver();
        // 読み込みたい画像のURIをFileオブジェクトから生成
        Uri imageUri = Uri.fromFile(thumbnailFile);
        //画像の読み込み
        Bitmap image = null;

        InputStream stream = null;
        try {
            stream = contentResolver.openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //画像サイズを取得する為だけ
        option.inSampleSize = 1;
        // In this bounds-only pass decodeStream returns null but fills outWidth and outHeight, so
        // the full image is never allocated.
        option.inJustDecodeBounds = true; // 画像の読み込み自体をスキップすることができます
        image = BitmapFactory.decodeStream(stream, null, option);
        try {
            if (stream != null) stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // 画像サイズ
        int width = option.outWidth;
        int height = option.outHeight;
        // 画像リサイズ

        int scale = 1;
        // Halves both sides until they fit within w by h. For example, 1600x1200 goes to 800x600,
        // 400x300, then 200x150, giving scale 8. If no size was read, the loop does not run and
        // scale stays 1.
        while (w < width || h < height) {
            scale *= 2;
            width = width / 2;
            height = height / 2;
        }
        try {
            // The first stream was used up by the bounds pass, so the file is opened again for the
            // real decode.
            stream = contentResolver.openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        option.inSampleSize = scale;
        option.inJustDecodeBounds = false;
        image = BitmapFactory.decodeStream(stream, null, option);
        try {
            if (stream != null) stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }


        // 透過情報を持つ画像は変換してから保存する
        if (image != null && image.hasAlpha()) {
            Bitmap rgbaImage = UtilFunction.bitmapRegion(image, new Rect(0, 0, image.getWidth(), image.getHeight()), -1);
            image.recycle();
            image = null;
            image = rgbaImage;
        }


        try {
            // The output file is created even when decoding gave no bitmap; compress runs only
            // when there is one.
            OutputStream oStream = new FileOutputStream(thumbnailFilePathName);
            if (image != null) image.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // メモリ開放
            if (image != null) {
                // Recycling in finally frees the bitmap's pixel memory on every path, after
                // compress has finished with it.
                image.recycle();
            }

        }

        return thumbnailFilePathName;
    }
}
