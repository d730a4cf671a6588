/*
 * Keeps the current print settings for the selected printer as one app-wide object. That object is
 * either a user-edited detail setting or one of the quick presets that PaperTable supplies for the
 * printer's paper model. The choice is an index saved through SettingsManager, where 0 means the
 * detail setting and n means list position n-1. The detail setting is Java-serialized to
 * detail.dat in a .settings folder, and read back with only a limited set of classes accepted.
 * Presets are reloaded from PaperTable whenever they are read, so they follow the printer
 * currently selected.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.util.Log;

import com.valvotra.app.deliprinter.common.Leo2PrintSettingData;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class PrintSettingListData {

    private final String TAG = "PrintSettingListData";

    private static PrintSettingListData instance = null;

    private Leo2PrintSettingData detailSetting;
    private ArrayList<Leo2PrintSettingData> presetList;

    private int selectNum;		// 0が直接値を設定 1以上が選択されたPresetのID

    private final String detailFileName = "detail.dat";
    private String saveDir;

    private SettingsManager settingData;
    private PaperTable paperTable = null;
    /**
     * Paper model used for the preset lookup. It stays 2 until a selected printer is found, and
     * after that keeps the last model found.
     */
    private int mPaperModel = 2;

    public static PrintSettingListData getInstance() {
        if (instance == null) {
            instance = new PrintSettingListData();
            instance.initialize();
        }
        return instance;
    }

    private void initialize() {
        paperTable = PaperTable.getInstance();

        //プリセットデータ取得
        defaultPreset();

        // This runs after the presets are loaded; both the presets and saveDir must be ready
        // before the detail file is read below.
        saveDir = PicApplication.getContext().getExternalFilesDir("sprint").toString() + "/.settings";
        File saveDirectory = new File(saveDir);
        if (!saveDirectory.exists()) {
            saveDirectory.mkdir();
        }

        settingData = SettingsManager.getInstance(PicApplication.getContext());

        //選択されたID読み込み
        selectNum = settingData.getInt(29);
        // A stored value above the preset count falls back to the first preset. For example, with
        // 3 presets a stored 5 becomes 1.
        if (selectNum > presetList.size())
            selectNum = 1;	// 範囲外の選択値の場合は先頭のPresetを選択

        //現在の設定を読み込み
        if (selectNum == 0) {
            // In detail mode the saved file is used. If it is missing or unreadable, the first
            // preset is copied in its place.
            detailSetting = loadSettingData(detailFileName);
            if (detailSetting == null) {
                detailSetting = new Leo2PrintSettingData(presetList.get(selectNum));
            }
        } else {
            detailSetting = new Leo2PrintSettingData(presetList.get(selectNum-1));
        }
        // コピーを作成しているので、ArrayListのpresetをいじってもdetailSettingは変化しない

        // fileにデータを保存
        saveSettingData(detailFileName, detailSetting);
    }

    /**
     * デフォルトのPresetを読み込み
     *
     */
    private void defaultPreset() {
        Logger2.d("call defaultPreset()");
        // If no printer info comes back, the previous mPaperModel is kept for the lookup.
        PrintAccessActivity.PrinterInfo p = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
        if ( p != null ) {
            mPaperModel = p.getPaperModelNum();
        }else{
            Log.w(TAG, "Could not get the printerList.");
        }

        // Each call replaces presetList with the presets for mPaperModel, so callers read it again
        // after any call that reloads.
        presetList = paperTable.getQuickSettingList(mPaperModel);
    }

    /**
     * 現在の設定を読み込み
     *
     * @return 現在の設定
     */
    public Leo2PrintSettingData getNowSetting() {
        Logger2.d("call getNowSetting()");
        PrintAccessActivity.PrinterInfo p = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
        if ( p != null ) {
            mPaperModel = p.getPaperModelNum();
        }else{
            Log.w(TAG, "Could not get the printerList.");
        }

        if (selectNum == 0) {
            // The detail setting's color mode is compared with the printer's paper model. On a
            // mismatch the presets are reloaded and the first one, index 0 because selectNum is 0
            // here, is copied into detailSetting in place.
            if (detailSetting.getColorMode() != mPaperModel) {
                Log.w(TAG, "PaperTable mismatch! -> Load preset(0) as detailSettings");
                defaultPreset();    // 現在選択しているプリンタのPresetを読み込みなおし
                detailSetting.copyFrom(presetList.get(selectNum));
            }

            return detailSetting;
        } else {
            // 現在選択しているプリンタのPresetを読み込みなおし
            defaultPreset();

            // After a printer change the new preset list may be shorter. For example, selectNum 4
            // with 3 presets falls back to 1; this fallback is not saved through SettingsManager.
            if (presetList.size() < selectNum)
                selectNum = 1;  // Presetの数が選択値より少ない場合

            // This returns the list element itself, while detail mode returns detailSetting.
            return presetList.get(selectNum-1);
        }
    }

    /**
     * Presetの内容リストを取得
     *
     * @return Presetの内容リスト
     */
    public ArrayList<Leo2PrintSettingData> getPresetList() {
        // 現在選択しているプリンタのPresetを読み込む
        defaultPreset();

        return presetList;
    }

    /**
     * Presetの選択値を設定
     *
     * @param select Presetの選択値
     */
    public void setSelectNum(int select) {
        // Only a real change is stored under key 29 and pushed into detailSetting. Choosing 0
        // leaves detailSetting as it is, because settingDataUpdate acts only for presets.
        if (selectNum != select) {
            selectNum = select;
            settingData.setInt(29, selectNum);
            settingDataUpdate();
        }
    }

    /**
     * Presetの選択値を取得
     *
     * @return selectNum
     */
    public int getSelectNum() {
        return selectNum;
    }

    /**
     * Presetの内容が更新があった場合に行う
     * 選択されたPresetの内容をdetailSettingに上書きする
     *
     */
    public void settingDataUpdate() {
        if (selectNum != 0) {
            defaultPreset();    // Presetを再読込してdetailSettingにも反映させる
            // copyFrom overwrites the existing detailSetting object, so callers holding it from
            // getNowSetting in detail mode see the new values.
            detailSetting.copyFrom(presetList.get(selectNum-1));
            saveSettingData(detailFileName, detailSetting);
        }
    }

    /**
     * detailSettingの内容が更新された時に0以外のPresetを選択していたら0(None)を選択する
     * その後、Detail設定の内容をfileに保存する
     *
     */
    public void updateDetailSettings(Leo2PrintSettingData detailSetting_New) {
        // Switching to 0 first means settingDataUpdate copies no preset over the new values that
        // follow.
        if (selectNum != 0)    // Quickを選択していたらNoneに切り替える、飛ばした時に保存が行われるため保存が重複するが...
            setSelectNum(0);

        detailSetting.copyFrom(detailSetting_New);
        saveSettingData(detailFileName, detailSetting);
    }

    /**
     * Settingデータをfileに保存する
     *
     * @param saveFile  保存先ファイル名
     * @param setting   保存するSetting
     */
    private void saveSettingData(String saveFile, Leo2PrintSettingData setting) {

        // Replaces any earlier file at saveDir/saveFile. Failures are only logged, and
        // closeQuietly in finally closes the file stream on paths that skip the explicit close.
        String pathName = String.format("%s/%s", saveDir, saveFile);
        File file = new File(pathName);

        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            ObjectOutputStream stream = new ObjectOutputStream(fileOut);

            stream.writeObject(detailSetting);
            stream.close();
            fileOut.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Save Setting failed!! FileNotFound : " + pathName);
        } catch (IOException e) {
            Log.e(TAG, "Save Setting failed!! IOException : " + pathName);
        } finally {
            closeQuietly(fileOut);
        }
    }

    /**
     * fileよりSettingを読み込む
     *
     * @param loadFile 読み込み先ファイル名
     *
     * @return 読み込んだSetting
     */
    private Leo2PrintSettingData loadSettingData(String loadFile) {
        Leo2PrintSettingData loadSetting = null;

        String pathName = String.format("%s/%s", saveDir, loadFile);
        File file = new File(pathName);

        if (file.exists()) {
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(file);
                // Each class named in the stream is checked before it is loaded. A class that
                // isSettingClass rejects raises InvalidClassException, which is an IOException, so
                // the load is logged and null is returned.
                ObjectInputStream stream = new ObjectInputStream(fileIn) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> cl = super.resolveClass(desc);
                        if (!isSettingClass(cl)) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in setting data");
                        }
                        return cl;
                    }
                };

                // Any failure leaves loadSetting null, and initialize replaces a null result with
                // a copy of the first preset.
                loadSetting = (Leo2PrintSettingData) stream.readObject();

                stream.close();
                fileIn.close();
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Load Setting failed!! FileNotFound : " + pathName);
            } catch (IOException e) {
                Log.e(TAG, "Load Setting failed!! IOException : " + pathName);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Load Setting failed!! ClassNotFound : " + pathName);
            } finally {
                closeQuietly(fileIn);
            }
        }

        return loadSetting;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Array types are unwrapped to their element type, so int[][] passes as primitive and String[]
     * passes under java.lang. Other classes must share Leo2PrintSettingData's package prefix, such
     * as com.valvotra.app.deliprinter.common., which subpackages also match, or start with
     * java.lang. or java.util.
     */
    private static boolean isSettingClass(Class<?> cl) {
        while (cl.isArray()) {
            cl = cl.getComponentType();
        }
        if (cl.isPrimitive()) {
            return true;
        }
        String settingName = Leo2PrintSettingData.class.getName();
        String settingPackage = settingName.substring(0, settingName.lastIndexOf('.') + 1);
        String name = cl.getName();
        return name.startsWith(settingPackage)
                || name.startsWith("java.lang.")
                || name.startsWith("java.util.");
    }
}
