/*
 * Holds application-wide state as static fields, so values written by one screen or task stay
 * readable anywhere else in the process without passing references around. Nearly every member is
 * a setter that replaces one or two fields and a getter that returns them, and most fields are
 * also public, so they can be read or written directly as well. Setters store the reference they
 * are given, so later changes a caller makes to a passed list or Point show through the getters.
 * Only the print-selection list methods do more than assign: they create the list on demand and
 * add, remove or clear entries.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import android.graphics.Point;
import android.net.Uri;

import com.valvotra.app.deliprinter.ui.components.SsidListData;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 変数のインスタンスをこのクラスに集へいさせる
 * 
 */
public class DataComponent {
	/**
	 * Sentinel for "nothing selected"; both craftPrnPaperTypeNum and craftSelectedObject start
	 * with it, so a -1 from their getters means no choice has been stored yet.
	 */
	static public final int OBJECT_SELECT_NONE = (-1);

	/**
	 * Private, unlike most fields here, so it changes only through setDisconnectEnd and is read
	 * through getDisconnectEnd.
	 */
	private static boolean disconnectEnd = false;

	/** フォントの拡大率 */
	private static float mFontScale = 1;

	/** ウィンドウサイズ */
	private static Point windowSize = null;

	/** タブレット判定 */
	private static boolean inTablet = false;

	/** 表示領域の幅(pix) */
	private static float disp_width_pix = 0;

	/** 表示領域の高さ(pix) */
	private static float disp_height_pix = 0;

	/** 表示領域の幅(dpi) */
	private static float disp_width_dpi = 0;

	/** 表示領域の高さ(dpi) */
	private static float disp_height_dpi = 0;

	/** エラー番号 */
	public static int errorNo = 0;
	/**
	 * Stored apart from errorNo with its own setter and getter; writing one leaves the other
	 * unchanged.
	 */
	public static int errorCode = 0;

	/** Editでのバックアップイメージ */
	public static Uri previewBackup = null;

	/** フリックヘルプ表示判定 */
	public static boolean flickHelpCheck = true;

	/**
	 * Starts true and stays true until setBackKeyEnable(false) is called.
	 */
	public static boolean backKeyEnable = true;

	/** 親インスタンス */
	public static PrintAccessActivity context = null;

	/** ネットワーク再探索中 */
	public static boolean researchStart = false;

	/** APリストの選択状況 */
	public static String network_aplist_ssid = null;
	/**
	 * Paired with network_aplist_ssid; -1 together with a null SSID is the cleared state that
	 * clearApListSelectItem restores.
	 */
	public static int network_aplist_security = -1;

	/** UV加工テクスチャーサイズ */
	public static int texturesize = 0;

	/** DeliDeviceSearch.search中判定 */
	public static boolean startSearching = false;
	/**
	 * -1 until setPrintedPage stores a page number.
	 */
	public static int printedPage = -1;

	/** Activityの再生成判定対応 */
	public static boolean restartFlag = false;
	/**
	 * Like restartFlag, starts false and changes only through its setter or a direct write.
	 */
	public static boolean reloadingFlag = false;
	public static boolean printJobWrite = false;

	/** 印刷対象写真の選択モード */
	public static boolean printSelectModeFlag = false;

	/** 選択写真の位置保持 */
	public static ArrayList<String> printSelectNo = null;

	/** 写真フォルダの選択状況保持 */
	public static String photoSelectFolderName = null;

	/** DropBoxアップロード中、退避 */
	public static boolean dropBoxUploadWait = false;

	/** 設定画面にてREDIR情報判定 */
	public static String wps_ssid = null;
	/**
	 * Read and written only through setPreNetworkSsid/getPreNetworkSsid or directly; starts null.
	 */
	public static String pre_network_ssid = null;

	/** 接続しているSSID情報 */
	public static ArrayList<String> ssid = null;

	/** プリンタ側設定のSSID情報 */
	public static ArrayList<String> security = null;
	/**
	 * Integer list kept beside the String list in security, but set by a separate setter, so
	 * nothing here keeps the two the same length.
	 */
	public static ArrayList<Integer> security_int = null;

	/** 自動検索時の取得データ */
	public static ArrayList<Integer> connected_flg = null;

	/**
	 * Set as a group with connected_security_info and connected_password_info by
	 * setConnectedRouterInfo; each has its own getter and all start null.
	 */
	public static ArrayList<String> connected_ssid_info = null;
	public static ArrayList<Integer> connected_security_info = null;
	public static ArrayList<String> connected_password_info = null;
	/**
	 * Replaced whole by setSsidListInfo; null until then.
	 */
	public static ArrayList<SsidListData> ssidListData = null;

	/**
	 * Written together with security_info by setRouterInfo.
	 */
	public static ArrayList<String> ssid_info = null;
	public static ArrayList<Integer> security_info = null;
	public static List<SsidListData> list = null;
	/**
	 * Starts true, unlike the other flags around it, so getSsidListUpdate reports true before any
	 * setter runs.
	 */
	public static boolean ssid_list_update_flg = true;
	public static boolean is_ssid_request = false;

	/**
	 * printUrl and printUri are independent; setting one leaves the other as it was.
	 */
	public static String printUrl = null;
	public static Uri printUri = null;
	/**
	 * Filled by setReceiveIntentData, which takes the title first and the Uri second.
	 */
	public static Uri recvIntentFiles = null;
	public static String recvIntentTitle = null;

	/**
	 * Stores the caller's list reference itself; null until setPrintUriArray.
	 */
	public static ArrayList<Uri> printUriArray = null;

	/** SaveInstance呼び出しフラグ */
	public static boolean onSaveInstanceCall = false;

	/** FW情報 */
	public static String fw_version = "";
	/**
	 * The firmware strings start as "" rather than null, so their getters never return null unless
	 * null is passed to a setter.
	 */
	public static String flsFileName = "";
	public static String flsComment = "";
	public static String flsForce = "";

	/** 退避データ(fw_version) */
	public static String fw_save_version = "";
	/**
	 * Starts at 0; set by setFwConfig.
	 */
	public static int fw_config = 0;

	/** EasySetupスキップ許可 */
	public static int easysetup_skip = 0;

	/** EasySetupモード */
	public static int easysetup_mode = 0;
	/**
	 * Values 0 to 6 for easysetup_mode, which starts at 0, equal to EASYSETUP_NONE.
	 */
	public static final int EASYSETUP_NONE = 0;
	public static final int EASYSETUP_FINISH = 1;
	public static final int EASYSETUP_NETWORK_CHANGE = 2;
	public static final int EASYSETUP_NETWORK_CHANGE_WPS = 3;
	public static final int EASYSETUP_PRINTER_SEARCH = 4;
	public static final int EASYSETUP_NG = 5;
	public static final int EASYSETUP_NETWORK_CHANGE_COMP = 6;

	/**
	 * Values for easysetup_skip, which starts at 0 and so matches neither constant until set.
	 */
	public static final int EASYSETUP_SKIP_NETWORK = 1;
	public static final int EASYSETUP_SKIP_NETWORK_ERROR = 2;

	/** プリンタシリアル番号 */
	public static String printer_serial_num = "";
	/**
	 * Kept beside printer_serial_num with its own setter, so the two can differ.
	 */
	public static String Before_printer_serial_num = "";

	/**
	 * Starts true; changed by setMainMenuBtn.
	 */
	public static boolean mainMenuBtnEnable = true;

	/** easysetup情報保持 */
	/** デバイス情報保持 */
	/** プリンタの接続SSID情報 */
	public static String printer_signal_strength = null;
	/**
	 * Like the other printer network strings below, null until its setter runs.
	 */
	public static String printer_securiy_type = null;
	public static String printer_ip_address = null;
	public static String printer_ip_type = null;
	public static String printer_mac_address = null;
	public static String printer_subnet_mask = null;
	public static String printer_gateway = null;
	public static String printer_dns_address = null;
	public static boolean device_network_change = false;

	/** 変更するSSID情報 */
	public static String ssid_str = null;
	/**
	 * Set only together with ssid_str and password_str by setSsidChangeInfo.
	 */
	public static int security_num = 0;
	public static String password_str = null;

	/** プリンタ再検索フラグ */
	public static boolean easy_setup_printer_research = false;

	/** 用紙サイズ設定情報 */
	public static int printer_paper_size_setting = 0;
	public static int printer_paper_type_setting = 0;

	/** Dlコンテンツ情報 */
	static String dl_main_info = "";
	/**
	 * Package-private with dl_main_info, so outside this package they are reached only through
	 * set_dl_preview_info and its getters.
	 */
	static String dl_sub_info = "";

	/** ダイレクト接続 */
	public static boolean is_direct_connect = false;

	/** メンテナンスプリント実行判定 */
	public static boolean printer_mentenance_print = false;


	//Adorn
	public static int craftPrnPaperTypeNum = OBJECT_SELECT_NONE;
	/**
	 * Starts at 0, while craftPrnPaperTypeNum starts at the -1 sentinel.
	 */
	public static int craftPaperTypeNum = 0;

	//Position
	public static int craftSelectedObject = OBJECT_SELECT_NONE;
	/**
	 * Holds whatever path string was passed; null until setCraftPrintingFilePath.
	 */
	public static String craftPrintingFilePath = null;


	//material
	public static int material_selectCategory_num= 0;

	public static void setDisconnectEnd(boolean isEnd){
		// The only writer of the private disconnectEnd.
		disconnectEnd = isEnd;
	}
	public static boolean getDisconnectEnd() {return disconnectEnd;}

	public static void setFontScale(float scale) {
		mFontScale = scale;
	}

	public static float getFontScale() {
		return mFontScale;
	}

	public static void setWindowSize(Point point) {
		windowSize = point;
	}

	public static Point getWindowSize() {
		return windowSize;
	}

	public static void setTablet(boolean tablet) {
		inTablet = tablet;
	}

	public static boolean getTablet() {
		return inTablet;
	}

	/**
	 * Stores both pixel sizes in one call; the height getter is spelled getDisplayPXIHeight.
	 */
	public static void setDisplayPIX(float width, float height) {
		disp_width_pix = width;
		disp_height_pix = height;
	}

	public static float getDisplayPIXWidth() {
		return disp_width_pix;
	}

	public static float getDisplayPXIHeight() {
		return disp_height_pix;
	}

	/**
	 * Same pattern as setDisplayPIX but for the dpi fields; both start at 0.
	 */
	public static void setDisplayDPI(float width, float height) {
		disp_width_dpi = width;
		disp_height_dpi = height;
	}

	public static float getDisplayDPIWidth() {
		return disp_width_dpi;
	}

	public static float getDisplayDPIHeight() {
		return disp_height_dpi;
	}

	/**
	 * Same value as writing DataComponent.errorNo directly, since the field is public.
	 */
	public static void setErrorNo(int error) {
		errorNo = error;
	}

	public static int getErrorNo() {
		return errorNo;
	}

	public static void setErrorCode(int error) {
		errorCode = error;
	}

	public static int getErrorCode(){return errorCode;}

	public static void setPreviewBackup(Uri file) {
		previewBackup = file;
	}

	public static Uri getPreviewBackup() {
		return previewBackup;
	}

	public static void setFlickHelpCheck(boolean check) {
		flickHelpCheck = check;
	}

	public static boolean getFlickHelpCheck() {
		return flickHelpCheck;
	}

	public static void setBackKeyEnable(boolean check) {
		backKeyEnable = check;
	}

	public static boolean getBackKeyEnable() {
		return backKeyEnable;
	}

	/**
	 * Keeps the given Activity in a static field, where it stays referenced until setParent is
	 * called again.
	 */
	public static void setParent(PrintAccessActivity parent) {
		context = parent;
	}

	public static PrintAccessActivity getParent() {
		return context;
	}

	public static void setResearch(boolean research) {
		researchStart = research;
	}

	public static boolean getResearch() {
		return researchStart;
	}

	/**
	 * Stores the selected SSID and security value together so they stay paired.
	 */
	public static void setApListSelectData(String ssid, int security) {
		network_aplist_ssid = ssid;
		network_aplist_security = security;
	}

	public static String getApListSelectSSID() {
		return network_aplist_ssid;
	}

	public static int getApListSelectSecurity() {
		return network_aplist_security;
	}

	/**
	 * Returns the AP selection to its start state: null SSID and security -1.
	 */
	public static void clearApListSelectItem() {
		network_aplist_ssid = null;
		network_aplist_security = -1;
	}

	public static void setTexturesize(int size) {
		texturesize = size;
	}

	public static int getTexturesize() {
		return texturesize;
	}

	public static void setStartSearching(boolean flag) {
		startSearching = flag;
	}

	public static boolean getStartSearching() {
		return startSearching;
	}

	public static void setPrintedPage(int page){ printedPage = page; }

	public static int getPrintedPage(){ return printedPage; }

	public static void setRestartFlag(boolean flag) {
		restartFlag = flag;
	}

	public static boolean getRestartFlag() {
		return restartFlag;
	}

	public static void setReloadingFlag(boolean flag) {
		reloadingFlag = flag;
	}

	public static boolean getReloadingFlag() {
		return reloadingFlag;
	}

	public static void setPrintJobWrite(boolean flag) {
		printJobWrite = flag;
	}

	public static boolean getPrintjobWrite(){ return printJobWrite;}

	public static void setPrintSelectMode(boolean flag) {
		printSelectModeFlag = flag;
	}

	public static boolean getPrintSelectMode() {
		return printSelectModeFlag;
	}

	public static void setPrintSelectNo(String no) {
		// Creates the list on first use, so callers need not check for null before adding.
		if( printSelectNo == null ) {
			printSelectNo = new ArrayList<String>();
		}

		// ArrayList allows duplicates, so adding "4" twice keeps two entries, for example ["4",
		// "4"].
		printSelectNo.add(no);
	}
	public static void delPrintSelectNo(String no) {
		// When no list exists yet, only an empty list is created and nothing is removed.
		if( printSelectNo == null ) {
			printSelectNo = new ArrayList<String>();
		}
		else {
			// Removes only the first entry equal to no: for ["3", "5", "3"], removing "3" gives
			// ["5", "3"]; a value not present leaves the list unchanged.
			printSelectNo.remove(no);
		}
	}

	public static ArrayList<String> getPrintSelectArray() {
		// Stays null when printSelectNo was null on entry.
		ArrayList<String> result = null;

		// If the list did not exist, this call creates it but still returns null; only later calls
		// return the list. Callers must handle a null result.
		if( printSelectNo == null ) {
			printSelectNo = new ArrayList<String>();
		}
		else {
			// Returns the live list itself, so changes the caller makes alter the stored
			// selection.
			result = printSelectNo;
		}

		return result;
	}

	public static void clearPrintSelectArray() {
		// Either branch leaves a non-null, empty list behind.
		if( printSelectNo == null ) {
			printSelectNo = new ArrayList<String>();
		}
		else {
			// Empties the existing list in place, so a reference earlier obtained from
			// getPrintSelectArray also sees it emptied.
			printSelectNo.clear();
		}
	}

	public static void setPhotoSelectFolder(String select) {
		photoSelectFolderName = select;
	}

	public static String getPhotoSelectFolder() {
		return photoSelectFolderName;
	}

	public static void setDropBoxUpload(boolean flag){
		dropBoxUploadWait = flag;
	}

	public static boolean getDropBoxUpload(){
		return dropBoxUploadWait;
	}

	public static void setWpsSsid(String ssid){
		wps_ssid = ssid;
	}

	public static String getWpsSsid(){
		return wps_ssid;
	}

	public static void setPreNetworkSsid(String ssid){
		pre_network_ssid = ssid;
	}

	public static String getPreNetworkSsid(){
		return pre_network_ssid;
	}


	/**
	 * Keeps the caller's list reference; later changes to that list show through getSsidList.
	 */
	public static void setSsidList(ArrayList<String> str){
		ssid = str;
	}

	public static ArrayList<String> getSsidList(){
		return ssid;
	}

	public static void setSecurityList(ArrayList<String> str){
		security = str;
	}

	public static ArrayList<String> getSecurityList(){
		return security;
	}

	public static void setSecurity_int(ArrayList<Integer> flg){
		security_int = flg;
	}

	public static ArrayList<Integer> getSecurity_int(){
		return security_int;
	}

	/** 自動検索時の取得データ */
	public static void setConnected_info(ArrayList<Integer>arrayList){
		// Stores the list from the automatic search as given.
		connected_flg = arrayList;
	}

	public static ArrayList<Integer> getConnected_info(){
		return connected_flg;
	}

	public static void setConnectedRouterInfo(ArrayList<String> ssid, ArrayList<Integer> security, ArrayList<String> passWord){
		// The fields are nulled and then reassigned, so after the call each holds exactly the
		// passed argument, null included.
		connected_ssid_info = null;
		connected_security_info = null;
		connected_password_info = null;

		connected_ssid_info = ssid;
		connected_security_info = security;
		connected_password_info = passWord;
	}

	public static ArrayList<String> getConnectedSsidInfo(){ return connected_ssid_info;}

	public static ArrayList<SsidListData> getSsidListInfo(){ return ssidListData;}
	public static void setSsidListInfo(ArrayList<SsidListData> sList){
		ssidListData = sList;
	}

	public static ArrayList<String> getConnectedPasswordInfo(){ return connected_password_info;}

	public static ArrayList<Integer> getConnectedSecurityInfo(){ return connected_security_info;}

	/**
	 * Replaces ssid_info and security_info together; nothing checks that their lengths match.
	 */
	public static void setRouterInfo(ArrayList<String> ssid, ArrayList<Integer> security){
		ssid_info = ssid;
		security_info = security;
	}

	public static ArrayList<String> getSsidInfo(){ return ssid_info;}

	public static ArrayList<Integer> getSecurityInfo() { return security_info;}

	public static void setSsidDispList(List<SsidListData> data){
		list = data;
	}

	public static List<SsidListData> getSsidDispList() { return list;}

	public static void setSsidListUpdate(boolean flg) { ssid_list_update_flg = flg;}

	public static boolean getSsidListUpdate() { return ssid_list_update_flg;}

	public static void set_ssid_request(boolean flg) { is_ssid_request = flg;}

	public static boolean get_ssid_request() { return is_ssid_request;}

	public static void setPrintUrl(String data){
		printUrl = data;
	}

	public static String getPrintUrl(){
		return printUrl;
	}

	public static void setPrintUri(Uri data){
		printUri = data;
	}

	public static Uri getPrintUri(){
		return printUri;
	}

	/**
	 * The parameters come in title, Uri order, while the Uri field is assigned first.
	 */
	public static void setReceiveIntentData(String title, Uri data){
		recvIntentFiles = data;
		recvIntentTitle = title;
	}

	public static String getReceiveIntentTitle(){
		return recvIntentTitle;
	}

	public static Uri getReceiveIntentUri(){
		return recvIntentFiles;
	}

	public static void setPrintUriArray(ArrayList<Uri> data){
		printUriArray = data;
	}

	public static ArrayList<Uri> getPrintUriArray(){
		return printUriArray;
	}

	/** SaveInstance呼び出しフラグ */
	public static void setSaveInstanceCall(boolean flag){
		// Only records the flag; setting it has no other effect here.
		onSaveInstanceCall = flag;
	}

	public static boolean getSaveInstanceCall(){ return onSaveInstanceCall;}

	/**
	 * Replaces fw_version; fw_save_version, set by setFwSaveVersion, is separate and unaffected.
	 */
	public static void setFwVersion(String version){
		fw_version = version;
	}

	public static String getFwVersion(){ return fw_version;}

	public static void setFlsFileName(String fileName){ flsFileName = fileName;}

	public static String getFlsFileName(){ return flsFileName;}

	public static void setFlsComment(String comment){ flsComment = comment;}

	public static String getFlsComment() { return flsComment;}

	public static void setFlsForce(String force){ flsForce = force; }

	public static String getFlsForce(){ return flsForce;}


	/** 退避データ(fw_version) */
	public static void setFwSaveVersion(String version){fw_save_version = version; }

	/**
	 * Returns fw_save_version, the value given to setFwSaveVersion.
	 */
	public static String getSaveVersion(){ return fw_save_version; }

	public static void setFwConfig(int config){fw_config = config; }

	public static int getFwConfig(){ return fw_config; }


	/** EasySetupスキップ許可 */
	public static void setEasysetupSkip(int skip){ easysetup_skip = skip; }

	/**
	 * Returns the value from setEasysetupSkip, compared by callers against the EASYSETUP_SKIP_
	 * constants.
	 */
	public static int getEasysetuSkip(){ return easysetup_skip; }

	/** EasySetupモード */
	public static void setEasysetupMode(int mode){ easysetup_mode = mode; }

	/**
	 * Returns one of the EASYSETUP_ mode values if only those were stored, otherwise whatever int
	 * was set.
	 */
	public static int getEasysetupMode(){return easysetup_mode; }


	/** プリンタシリアル番号 */
	public static void setPrinterSerial(String serial){printer_serial_num = serial; }

	public static String getPrinterSerial() { return printer_serial_num; }

	/**
	 * Does not copy from printer_serial_num; the caller supplies the value.
	 */
	public static void setBeforePrinterSerial(String serial){
		Before_printer_serial_num = serial;
	}

	public static String getBeforePrinterSerial() { return Before_printer_serial_num; }

	public static void setMainMenuBtn(boolean flag){mainMenuBtnEnable = flag; }

	public static boolean getMainMenuBtn(){return mainMenuBtnEnable; }

	/** easysetup情報保持 */
	/** デバイス情報保持 */
	/** プリンタの接続SSID情報 */
	public static void setPrinterSingalStrength(String sStr){
		// Stored as the given string; no parsing or range check happens here.
		printer_signal_strength = sStr;
	}
	public static String getPrinterSingalStrength(){ return printer_signal_strength; }

	public static void setPrinterSecurityType(String sType){
		printer_securiy_type = sType;
	}
	public static String getPrinterSecurityType(){
		return printer_securiy_type;
	}

	/**
	 * Stores the address string unchanged; getPrinterIpAddress returns it.
	 */
	public static void setPrinterIpAddress(String sAddress){
		printer_ip_address = sAddress;
	}

	public static void setPrinterIpType(String sType){
		printer_ip_type = sType;
	}

	public static String getPrinterIpType(){
		return printer_ip_type;
	}
	public static String getPrinterIpAddress(){
		return printer_ip_address;
	}

	public static void setPrinterMacAddress(String sAddress){
		printer_mac_address = sAddress;
	}
	public static String getPrinterMacAddress(){
		return printer_mac_address;
	}

	public static void setPrinterSubnetMask(String sMask){
		printer_subnet_mask = sMask;
	}
	public static String getPrinterSubnetMask(){
		return printer_subnet_mask;
	}

	public static void setPrinterGateWay(String sgateway){
		printer_gateway = sgateway;
	}
	public static String getPrinterGateWay(){
		return printer_gateway;
	}

	public static void setPrinterDnsAddress(String sDns){
		printer_dns_address = sDns;
	}
	public static String getPrinterDnsAddress(){
		return printer_dns_address;
	}

	/**
	 * Sets device_network_change; also writable directly as a public field.
	 */
	public static void setDeviesNetrworkChange(boolean flag){ device_network_change = flag; }

	public static boolean getDeviesNetrworkChange(){  return device_network_change;  }

	/** 変更するSSID情報 */
	public static void setSsidChangeInfo(String ssid, int security, String password){
		// The three values are stored together and read back by getSsidChangeSsid,
		// getSsidChangePass and getSsidChangeSecurity.
		ssid_str = ssid;
		security_num = security;
		password_str = password;
	}

	public static String getSsidChangeSsid() { return ssid_str; }
	public static String getSsidChangePass() { return password_str; }
	public static int getSsidChangeSecurity() { return security_num; }

	/** プリンタ再検索フラグ */
	public static void set_easy_setup_printer_research(boolean flag){ easy_setup_printer_research = flag; }

	/**
	 * Returns easy_setup_printer_research, false until set.
	 */
	public static boolean get_easy_setup_printer_research(){ return easy_setup_printer_research; }

	/** 用紙サイズ */
	public static void set_printer_paper_size(int status){ printer_paper_size_setting = status; }

	/**
	 * Both paper getters return 0 until their setters run.
	 */
	public static int get_printer_paper_size() { return printer_paper_size_setting; }

	/** 用紙タイプ */
	public static void set_printer_paper_type(int status){ printer_paper_type_setting = status; }

	public static int get_printer_paper_type() { return printer_paper_type_setting; }

	/** Dlコンテンツ情報 */
	public static void set_dl_preview_info(String main, String sub){
		// Sets main and sub info in one call; passing null for either replaces its "" start value
		// with null.
		dl_main_info = main;
		dl_sub_info = sub;
	}

	public static String get_dl_preview_main_info(){ return dl_main_info; }

	public static String get_dl_preview_sub_info(){ return dl_sub_info; }

	/** ダイレクト接続 */
	public static void set_direct_connect_error(boolean flag) { is_direct_connect = flag; }

	/**
	 * Reads is_direct_connect, the same flag set_direct_connect_error writes.
	 */
	public static boolean get_direct_connect_error(){ return is_direct_connect; }

	/** メンテナンスプリント実行判定 */
	public static void set_mentenance_print(boolean flg){ printer_mentenance_print = flg; }

	/**
	 * Returns printer_mentenance_print, false until set_mentenance_print(true).
	 */
	public static boolean is_mentenance_print() { return printer_mentenance_print; }


	//Adorn

	public static void setCraftPrnPaperTypeNum(int num) {
		// Storing OBJECT_SELECT_NONE here puts the field back in its no-selection state.
		craftPrnPaperTypeNum = num;
	}

	public static int getCraftPrnPaperTypeNum() {
		return craftPrnPaperTypeNum;
	}

	public static void setCraftPaperTypeNum(int num) {
		craftPaperTypeNum = num;
	}

	public static int getCraftPaperTypeNum() {
		return craftPaperTypeNum;
	}

	/**
	 * Like craftPrnPaperTypeNum, -1 (OBJECT_SELECT_NONE) marks that no object is selected.
	 */
	public static void setCraftSelectedObject(int num) {
		craftSelectedObject = num;
	}

	public static int getCraftSelectedObject() {
		return craftSelectedObject;
	}

	/**
	 * Stores the path string as given, with no check that it exists.
	 */
	public static void setCraftPrintingFilePath(String address) {
		craftPrintingFilePath = address;
	}

	public static String getCraftPrintingFilePath() {
		return craftPrintingFilePath;
	}

	//material
	public static void setMaterialSelectCategoryNum(int num) {
		// Starts at 0; set only here or by a direct write to the public field.
		material_selectCategory_num = num;
	}

	public static int getMaterialSelectCategoryNum() {
		return material_selectCategory_num;
	}


}
