/*
 * Builds byte packets for a printer command protocol: each public builder takes a send type or
 * value, assembles a list of bytes and turns it into a byte array with
 * UtilFunction.byteArraytobyte. A packet is a short header, a four-byte command ID and then a
 * command-specific body. The header is three bytes from npaCreateNPAHeader or four from
 * npaUdpCreateNPAHeader. The ID comes from the shared npaID counter, which is read before the body
 * is built and advanced afterwards, so the ID a builder returns is the one inside its packet. Most
 * builders store their packet in the sendData field for getSendData to hand out; the ACK and
 * subscription-clearing builders return it instead. Many bodies share one text-command layout:
 * start byte, two-byte payload length, a parameter block, then a length-prefixed path and a
 * length-prefixed command string.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.os.Build;

import com.valvotra.app.deliprinter.network.NpaWifiData;
import com.valvotra.app.deliprinter.network.SubScribeID;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Each entry point accepts its own set of send types. setSendData takes the types that need no
 * argument or one int, and setSendDataTypeString takes SET_PROXY, SET_FRIENDLYNAME and
 * SET_HOSTNAME. setSendNetworkData takes the Wi-Fi credentials command. Device reservation, the
 * manual-alignment setting and the printer-status read each have their own builder. A type passed
 * to the wrong entry point lands in that method's default branch. npaID and sendData are plain
 * instance fields with no locking, so overlapping calls on one instance share the counter and
 * overwrite each other's stored packet.
 */
public class NpaSendCommand {
    final String TAG = "";
    /**
     * This is the only value setSendPrinterStatusRead accepts. It is also the only value for which
     * createPrinterStatusRead appends its two final-status bytes.
     */
    public final static int     PRINTER_STATUS_CMD_PRINTPAGE    =   1;

    //"Job Status Alert" Message Type Constants
    static final int     JOBACCOUNTING_BYTE  =   0;
    static final int     ALERT_BYTE          =   2;

    // 通信先IPアドレス 設定
    String ipAddress = null;
    // 通信元ポート番号
    int port = 9500;
    // 送信用データ
    byte [] sendData = null;
    // NPAコマンドID
    int npaID = 1;
    // PrinterStatus読み取りサブID
    int[] subData = null;
    // 受信ポート番号
    int receivePort;

    // パケット開始バイト
    static final byte NPA_STARTPACKET = (byte)0xA5;

    // REQUEST_DEVCHAR_REQUEST(requestType)
    public static final int REQUESTTYPE_ALL         = 0;
    /**
     * These request-type codes, with REQUESTTYPE_ALL above, are what requestDeviceCharacteristics
     * writes, one byte per entry, in the long form of its request. A REQUESTTYPE_ALL anywhere in
     * the array switches to the short form instead. setSendData only ever passes REQUESTTYPE_ALL.
     */
    public static final int REQUESTTYPE_INPUT       = 1;
    public static final int REQUESTTYPE_OUTPUT      = 2;
    public static final int REQUESTTYPE_INTERNAL    = 3;
    public static final int REQUESTTYPE_EXTERNAL    = 5;
    public static final int REQUESTTYPE_DEVICE      = 7;
    public static final int REQUESTTYPE_SUPPLISE    = 8;
    public static final int REQUESTTYPE_LOGICAL     = 9;
    public static final int REQUESTTYPE_COVER       = 10;
    public static final int REQUESTTYPE_OPTION      = 11;
    public static final int REQUESTTYPE_PORT        = 12;
    public static final int REQUESTTYPE_FRAMEWORK   = 14;
    public static final int REQUESTTYPE_APPLICATION = 15;


    // 送信タイプ
    // REQUEST_DEVCHAR_REQUEST
    public static final int SENDTYPE_REQUEST_DEVCHAR= 7;
    // ACK
    public static final int SENDTYPE_ACK                                = 0;
    // Sub送信
    // EXTENDED_ALERT
    public static final int SENDTYPE_EXTENDED_ALERT_BYTE_SET            = 5;
    /**
     * SET and CLEAR reach the same builder, npapRegisterAlerts, with true and false respectively.
     * Both use the four-byte header.
     */
    public static final int SENDTYPE_EXTENDED_ALERT_BYTE_CLEAR          = 6;
    /**
     * setSendData builds this with the three-byte header and the npaConnectionTimeout body.
     */
    public static final int SENDTYPE_CONNECTIONTIMEOUT                  = 4;

    // クリーニング開始
    public static final int SENDTYPE_CLEAN_PRINTHEAD_START              = 190;
    // クリーニングキャンセル
    public static final int SENDTYPE_CLEAN_PRINTHEAD_CANCEL             = 191;
    // クリーニング再開
    public static final int SENDTYPE_CLEAN_PRINTHEAD_RESUME             = 192;
    // クリーニング終了通知設定
    public static final int SENDTYPE_CLEAN_PRINTHEAD_CALLBACK_SET       = 193;
    // クリーニング終了通知クリア
    public static final int SENDTYPE_CLEAN_PRINTHEAD_CALLBACK_CLEAR     = 194;
    // 電源OFFタイマーのリセット
    public static final int SENDTYPE_RESET_POWER_OFF_TIMER              = 200;
    // インクカートリッジ格納開始コマンド
    public static final int SENDTYPE_CARTRIDGE_ACCESS_START             = 201;
    // インクカートリッジ格納完了コマンド
    public static final int SENDTYPE_CARTRIDGE_ACCESS_END               = 202;
    // デバイス予約状態解除確認（レスポンス無し）
    public static final int SENDTYPE_DEVICE_RESERVE_NO_RESPONSE         = 203;
    // デバイス予約状態の解除
    public static final int SENDTYPE_DEVICE_RESERVE                     = 204;
    // 電源サイクル取得
    public static final int SENDTYPE_GET_POWER_CYCLE                    = 205;
    // EASYSETUPコマンド
    // NETWORK関連
    public static final int SENDTYPE_EXT_WIFICONNECT_TIMEOUT            = 130;
    /**
     * The clear variant is built by setSendData. The timeout-set variant above carries Wi-Fi
     * credentials and is accepted only by setSendNetworkData.
     */
    public static final int SENDTYPE_EXT_WIFICONNECT_TIMEOUT_CLEAR      = 131;
    // EASYSETUP初期化
    public static final int SENDTYPE_RESTORE_FACTORY_DEFAULT            = 140;
    // EASYSETUP開始
    public static final int SENDTYPE_INITIALSETUP_START                 = 141;
    // EASYSETUP完了通知設定
    public static final int SENDTYPE_INITIALSETUP_CALLBACK              = 142;
    // EASYSETUP完了コマンド
    public static final int SENDTYPE_INITIALSETUP_FINISH                = 143;
    // EASYSETUP完了通知クリア
    public static final int SENDTYPE_INITIALSETUP_CALLBACK_REMOVE       = 144;
    // EASYSETUP状態取得
    public static final int SENDTYPE_INITIALSETUP_STATUS                = 145;
    // EASYSETUPキャンセル
    public static final int SENDTYPE_INITIALSETUP_CANCEL                = 146;

    // 言語設定
    public static final int SENDTYPE_SET_LANGUAGE                       = 161;
    // 現在のFWバージョン取得
    public static final int SENDTYPE_GET_CURRENT_FWVER                  = 230;

    // Wi-Fi設定取得
    public static final int SENDTYPE_GET_WIFI_SETTINGS                  = 100;
    // p-ダイレクト接続時間設定の取得
    public static final int SENDTYPE_GET_DIRECT_CONNECT_TIME            = 101;
    // P-ダイレクト接続時間の設定
    public static final int SENDTYPE_SET_DIRECT_CONNECT_TIME            = 102;
    // プロキシ設定の取得
    public static final int SENDTYPE_GET_PROXY                          = 103;
    // プロキシの設定
    public static final int SENDTYPE_SET_PROXY                          = 104;
    // ホスト名の取得
    public static final int SENDTYPE_GET_HOSTNAME                       = 105;
    // ホスト名の設定
    public static final int SENDTYPE_SET_HOSTNAME                       = 106;
    // Wi-Fi接続の解除
    public static final int SENDTYPE_SET_DISCONNECT                     = 107;
    // フレンドリー名の取得
    public static final int SENDTYPE_GET_FRIENDLYNAME                   = 108;
    // フレンドリー名の設定
    public static final int SENDTYPE_SET_FRIENDLYNAME                   = 109;

    // 自動パワーオフ時間の取得
    public static final int SENDTYPE_GET_DEV_AUTO_POWER_OFF_TIME        = 92;
    // 自動パワーオフ時間の設定
    public static final int SENDTYPE_SET_DEV_AUTO_POWER_OFF_TIME        = 93;

    // 印刷通知設定
    // 印刷するごとにイベントが通知されるコマンド
    public static final int SENDTYPE_PRINT_CALLBACK_SET                 = 260;
    // 印刷通知状態クリア
    public static final int SENDTYPE_PRINT_CALLBACK_CLEAR               = 261;
    // ずれ補正機能設定
    public static final int SENDTYPE_MANUAL_ALIGNMENT_CALLBACK_SET      = 243;
    // 開始コマンド
    public static final int SENDTYPE_MANUAL_ALIGNMENT_START             = 240;
    // 再開コマンド
    public static final int SENDTYPE_MANUAL_ALIGNMENT_RESUME            = 242;
    // キャンセルコマンド
    public static final int SENDTYPE_MANUAL_ALIGNMENT_CANCEL            = 241;
    // 通知状態クリア
    public static final int SENDTYPE_MANUAL_ALIGNMENT_CALLBACK_CLEAR    = 244;
    // ずれ補正設定の設定
    public static final int SENDTYPE_SET_MANUAL_ALIGNMENT_SETTING       = 250;
    // ずれ補正設定の取得
    public static final int SENDTYPE_GET_MANUAL_ALIGNMENT_SETTING       = 251;

    // SendType(Wi-Fi関連の取得)
    // SSID一覧取得
    public static final int SENDTYPE_SSID_LIST                          = 58;

    // 通常コマンド送信１
    public static final int SENDTYPE_GET_IP_ADDRESS_TYPE                = 180;
    /**
     * In setSendData each of these read commands maps to a builder that copies a fixed byte array,
     * under the three-byte header. None of them reads sub_data.
     */
    public static final int SENDTYPE_GET_IP_ADDRESS                     = 181;
    public static final int SENDTYPE_GET_SUBNET_MASK                    = 182;
    public static final int SENDTYPE_GET_GATEWAY_ADDRESS                = 183;
    public static final int SENDTYPE_GET_DNS_ADDRESS                    = 184;
    public static final int SENDTYPE_GET_MAC_ADDRESS                    = 185;
    public static final int SENDTYPE_GET_SECURITY_TYPE                  = 186;
    public static final int SENDTYPE_GET_SIGNAL_STRENGTH                = 187;

    // NETWORK関連
    public static final int SENDTYPE_SET_IP_INFO                        = 188;
    // WPS Pinの取得
    public static final int SENDTYPE_GET_WPS_PIN                        = 189;
    // 接続済みSSID一覧取得
    public static final int SENDTYPE_SSID_LIST_CONNECTED                = 57;

    // デバイスステータス取得
    public static final int SENDTYPE_GET_DEVICE_STATUS                  = 50;

    // WPS開始リクエスト
    public static final int SENDTYPE_WPS_START_REQUEST                  = 54;
    /**
     * The WPS stop request uses the three-byte header, while WPS start and WPS PIN start use the
     * four-byte header.
     */
    public static final int SENDTYPE_WPS_STOP_REQUEST                   = 55;
    public static final int SENDTYPE_WPS_PIN_START_REQUEST              = 56;

    // 通常コマンド送信
    public static final int SENDTYPE_NPA_PRINTERSTATUS_READ             = 16;
    /**
     * Only NOWALERTSTATUS has a case in setSendData. PRINTERSTATUS_READ falls to that method's
     * default and returns -1; the status-read packet is built through setSendPrinterStatusRead
     * instead.
     */
    public static final int SENDTYPE_NPA_NOWALERTSTATUS                 = 17;

    public void setIpAddress(String ipaddress){
        this.ipAddress = ipaddress;
    }

    /**
     * Returns the packet most recently stored by a storing builder, or null if none has run yet.
     * Every storing builder replaces this reference, so read it after building and before the next
     * build.
     */
    public byte [] getSendData() {
        return sendData;
    }

    public void setReceivePort ( int port){
        receivePort = port;
    }
    /**
     * Peeks at the ID the next packet will carry without consuming it. Only countNPAID advances
     * the counter.
     */
    public int getNPAID() {
        return npaID;
    }

    /**
     * Keeps the command ID in the range 1..1200. From 1200 the increment gives 1201, which fails
     * the bound, so the ID resets to 1. Because the counter never yields 0, the 0 some builders
     * return cannot be mistaken for a real packet ID.
     */
    public void countNPAID(){
        npaID ++;
        if(npaID > 1200){
            npaID = 1;
        }
    }

    /**
     * Builds an acknowledgement: a fixed payload followed by ackId in a two-byte field. sendtype
     * is not read, no header or command ID is added, and the counter does not move. The sendData
     * field is left unchanged because the local array of the same name shadows it.
     */
    public byte [] setSendDataACK ( int sendtype, int ackId) {
        ArrayList<Byte> packet = new ArrayList<Byte>();

        packet.addAll(npaCmdAck(ackId));

        byte [] sendData=UtilFunction.byteArraytobyte(packet);

        return sendData;
    }

    /**
     * Every packet-building branch appends header, ID and body in that order and then advances the
     * counter. The return value is the ID embedded in the packet, or -1 for an unrecognised type,
     * with sendData left unchanged. A branch that builds no packet returns 0. sub_data is read
     * only by SET_DEV_AUTO_POWER_OFF_TIME and SET_DIRECT_CONNECT_TIME.
     */
    public int setSendData ( int sendtype, int sub_data) {
        // The ID is read before the body is built so that the ID in the packet and the returned ID
        // agree. The counter moves only inside a branch that completes a packet.
        int ID = getNPAID();

        ArrayList<Byte> packet = new ArrayList<Byte>();
        Logger2.d(TAG + "Send NPA Command : type = " + sendtype + ",nowID:" + ID);
        switch (sendtype) {
            case SENDTYPE_NPA_NOWALERTSTATUS:
                // The current-alert request uses the three-byte header followed by the body from
                // createAlertRequest, which carries a one-byte value of 1.
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createAlertRequest());
                countNPAID();
                break;

            case SENDTYPE_EXTENDED_ALERT_BYTE_SET:
                // Alert registration uses the four-byte header. The boolean passed to
                // npapRegisterAlerts chooses between sending the alert entries and sending the
                // eight default-status bytes.
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npapRegisterAlerts(true));
                countNPAID();
                break;

            case SENDTYPE_EXTENDED_ALERT_BYTE_CLEAR:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npapRegisterAlerts(false));
                countNPAID();
                break;

            case SENDTYPE_CONNECTIONTIMEOUT:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaConnectionTimeout());
                countNPAID();
                break;

            case SENDTYPE_REQUEST_DEVCHAR: {
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                // The array always holds exactly one element, REQUESTTYPE_ALL, so the short
                // request form is produced.
                ArrayList<Byte> devChar = requestDeviceCharacteristics(new int[]{REQUESTTYPE_ALL});
                // requestDeviceCharacteristics returns null only for an empty type array. On that
                // path this method returns 0 before the counter advances and before sendData is
                // reassigned.
                if (devChar == null) {
                    return 0;
                }
                packet.addAll(devChar);
                countNPAID();
                break;
            }

            case SENDTYPE_INITIALSETUP_CANCEL:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createEasySetupCancel());
                countNPAID();
                break;

            case SENDTYPE_INITIALSETUP_CALLBACK_REMOVE:
                // No packet is built here and the counter is not advanced. Execution still reaches
                // the sendData assignment with an empty list, and the method returns 0.
                ID = 0;
                break;

            case SENDTYPE_EXT_WIFICONNECT_TIMEOUT_CLEAR:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaWifiConnectingComplete());
                countNPAID();
                break;

            case SENDTYPE_RESET_POWER_OFF_TIMER:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaPowerOffTimerReset());
                countNPAID();
                break;

            case SENDTYPE_CARTRIDGE_ACCESS_START:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                // Start passes 0x01, which makes npaCartridgeAccess grow its payload. End passes
                // 0x00, and the payload is sent as declared.
                packet.addAll(npaCartridgeAccess((byte) 0x01));
                countNPAID();
                break;

            case SENDTYPE_CARTRIDGE_ACCESS_END:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaCartridgeAccess((byte) 0x00));
                countNPAID();
                break;

            case SENDTYPE_GET_POWER_CYCLE:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetPowerCycle());
                countNPAID();
                break;

            case SENDTYPE_GET_IP_ADDRESS_TYPE:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetIpAddressTyep());
                countNPAID();
                break;

            case SENDTYPE_GET_IP_ADDRESS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetIpAddress());
                countNPAID();
                break;

            case SENDTYPE_GET_SUBNET_MASK:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetSubnetMask());
                countNPAID();
                break;

            case SENDTYPE_GET_GATEWAY_ADDRESS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetGatewayAddress());
                countNPAID();
                break;

            case SENDTYPE_GET_DNS_ADDRESS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetDnsAddress());
                countNPAID();
                break;

            case SENDTYPE_GET_MAC_ADDRESS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetMacAddress());
                countNPAID();
                break;

            case SENDTYPE_GET_SECURITY_TYPE:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetSecurityType());
                countNPAID();
                break;

            case SENDTYPE_GET_SIGNAL_STRENGTH:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetSignalStrength());
                countNPAID();
                break;

            case SENDTYPE_SET_IP_INFO:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                // The IP settings are read from DataComponent when the packet is built, not taken
                // from sub_data.
                packet.addAll(npaSetIpSetting());
                countNPAID();
                break;

            case SENDTYPE_GET_WPS_PIN:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetWpsPin());
                countNPAID();
                break;

            case SENDTYPE_GET_DEVICE_STATUS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetDeviceStatus());
                countNPAID();
                break;

            case SENDTYPE_GET_WIFI_SETTINGS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetWifiSettings());
                countNPAID();
                break;

            case SENDTYPE_WPS_STOP_REQUEST:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaWpstStopRequest());
                countNPAID();
                break;

            case SENDTYPE_WPS_PIN_START_REQUEST:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaWpsPinStartRequest());
                countNPAID();
                break;

            case SENDTYPE_SSID_LIST:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaSsidListRequest());
                countNPAID();
                break;

            case SENDTYPE_SSID_LIST_CONNECTED:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaConnectedSsidListRequest());
                countNPAID();
                break;

            case SENDTYPE_GET_CURRENT_FWVER:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaGetCurrentFWVER());
                countNPAID();
                break;

            case SENDTYPE_GET_DEV_AUTO_POWER_OFF_TIME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createGetDeviceAutoPowerOffTime());
                countNPAID();
                break;

            case SENDTYPE_SET_DEV_AUTO_POWER_OFF_TIME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                // sub_data becomes decimal text inside the command string; for example, 30 is sent
                // as the characters 3 and 0.
                packet.addAll(createSetDeviceAutoPowerOffTime(sub_data));
                countNPAID();
                break;

            case SENDTYPE_WPS_START_REQUEST:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaWpstStartRequest());
                countNPAID();
                break;

            case SENDTYPE_GET_FRIENDLYNAME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createGetFriendlyName());
                countNPAID();
                break;

            case SENDTYPE_GET_HOSTNAME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createGetHostName());
                countNPAID();
                break;

            case SENDTYPE_GET_PROXY:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createGetProxy());
                countNPAID();
                break;

            case SENDTYPE_GET_DIRECT_CONNECT_TIME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createGetDirectConnectTime());
                countNPAID();
                break;

            case SENDTYPE_SET_DIRECT_CONNECT_TIME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createSetDirectConnectTime(sub_data));
                countNPAID();
                break;

            case SENDTYPE_INITIALSETUP_STATUS:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createEasySetupInfo());
                countNPAID();
                break;

            case SENDTYPE_CLEAN_PRINTHEAD_START:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createPrintHeadCleaningStart());
                countNPAID();
                break;

            case SENDTYPE_CLEAN_PRINTHEAD_CANCEL:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createPrintHeadCleaningCancel());
                countNPAID();
                break;

            case SENDTYPE_CLEAN_PRINTHEAD_RESUME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createPrintHeadCleaningResume());
                countNPAID();
                break;

            case SENDTYPE_CLEAN_PRINTHEAD_CALLBACK_SET:
                // Every subscription request uses the four-byte header: print-head cleaning here,
                // and manual alignment, print and initial setup below. The matching start, cancel
                // and resume commands use the three-byte header.
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npapSetPrintHeadCleaningSubscribe());
                countNPAID();
                break;

            case SENDTYPE_GET_MANUAL_ALIGNMENT_SETTING:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createGetManualAlignmentSetting());
                countNPAID();
                break;

            case SENDTYPE_MANUAL_ALIGNMENT_START:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createManualAlignmentStart());
                countNPAID();
                break;

            case SENDTYPE_MANUAL_ALIGNMENT_CANCEL:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createManualAlignmentCancel());
                countNPAID();
                break;

            case SENDTYPE_MANUAL_ALIGNMENT_RESUME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createManualAlignmentResume());
                countNPAID();
                break;

            case SENDTYPE_MANUAL_ALIGNMENT_CALLBACK_SET:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npapSetManualAlignmentSubscribe());
                countNPAID();
                break;

            case SENDTYPE_PRINT_CALLBACK_SET:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npapSetPrintSubscribe());
                countNPAID();
                break;

            case SENDTYPE_INITIALSETUP_CALLBACK:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npapSetEasySetupSubscribe());
                countNPAID();
                break;

            case SENDTYPE_INITIALSETUP_START:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createEasySetupStart());
                countNPAID();
                break;

            case SENDTYPE_RESTORE_FACTORY_DEFAULT:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createRestoreFactoryDefault());
                countNPAID();
                break;

            case SENDTYPE_SET_LANGUAGE:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createSetLanguage());
                countNPAID();
                break;

            case SENDTYPE_INITIALSETUP_FINISH:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createEasySetupFinish());
                countNPAID();
                break;

            default:
                // The -1 return is the only path that leaves the previously stored packet
                // untouched.
                return -1;
        }
        // Every branch that breaks reaches this assignment, including CALLBACK_REMOVE with its
        // empty list.
        sendData = UtilFunction.byteArraytobyte(packet);

        return ID;
    }
    /**
     * Handles the send types whose argument is text. A known type embeds the consumed ID and
     * returns it. An unknown type sets the result to 0 without advancing the counter, but it still
     * falls through and replaces sendData with the conversion of an empty list.
     */
    public int setSendDataTypeString ( int sendtype, String sub_data) {

        int ID = getNPAID();
        ArrayList<Byte> packet = new ArrayList<Byte>();
        Logger2.d(TAG + "Send NPA Command : type = " + sendtype);
        switch (sendtype) {
            case SENDTYPE_SET_PROXY:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createSetProxy(sub_data));
                countNPAID();
                break;

            case SENDTYPE_SET_FRIENDLYNAME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createSetFriendlyName(sub_data));
                countNPAID();
                break;

            case SENDTYPE_SET_HOSTNAME:
                packet.addAll(npaCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(createSetHostname(sub_data));
                countNPAID();
                break;

            default:
                ID = 0;
                break;
        }
        sendData = UtilFunction.byteArraytobyte(packet);

        return ID;
    }

    /**
     * Builds the encrypted Wi-Fi credentials packet; only SENDTYPE_EXT_WIFICONNECT_TIMEOUT is
     * accepted. The result is stored inside the branch, so an unknown type returns -1 and leaves
     * the previous sendData in place.
     */
    public int setSendNetworkData ( int sendtype, NpaWifiData sub_data) {

        int ID = getNPAID();
        ArrayList<Byte> packet = new ArrayList<Byte>();
        switch (sendtype) {
            case SENDTYPE_EXT_WIFICONNECT_TIMEOUT:
                packet.addAll(npaUdpCreateNPAHeader(true));
                packet.addAll(npaSetID(ID));
                packet.addAll(npaWifisettingWithAES_Timeout_nonASCII(sub_data));
                countNPAID();
                sendData = UtilFunction.byteArraytobyte(packet);
                break;

            default:
                ID = -1;
                break;
        }

        return ID;
    }

    /**
     * Builds a device-reservation packet with the four-byte header and stores it in sendData. The
     * SSID argument fills the first length-prefixed field and Serial fills the second. When
     * isReserve is false, a one-byte parameter is added at the start of the body.
     */
    public int setSendDeviceReserve ( String SSID, String Serial, boolean isReserve) {

        int ID = getNPAID();
        ArrayList<Byte> packet = new ArrayList<Byte>();
        packet.addAll(npaUdpCreateNPAHeader(true));
        packet.addAll(npaSetID(ID));
        packet.addAll(createDeviceReserve(SSID, Serial, isReserve));
        countNPAID();
        sendData = UtilFunction.byteArraytobyte(packet);
        return ID;
    }

    // PrinterStatus読み取りの送信用パケット作成
    public void setSendPrinterStatusRead ( int application_something ) {
        // Only PRINTER_STATUS_CMD_PRINTPAGE continues. Any other value logs and returns with both
        // sendData and the counter untouched.
        switch (application_something) {
            case PRINTER_STATUS_CMD_PRINTPAGE:
                break;
            default:
                Logger2.d(TAG + "setSendPrinterStatusRead : not create");
                return;
        }
        int ID = getNPAID();

        ArrayList<Byte> packet = new ArrayList<Byte>();

        packet.addAll(npaCreateNPAHeader(true));
        packet.addAll(npaSetID(ID));
        packet.addAll(createPrinterStatusRead(application_something));
        countNPAID();

        sendData = UtilFunction.byteArraytobyte(packet);

    }

    // コマンドID セット
    private ArrayList<Byte> npaSetID ( int getID) {
        // The ID is written through convertByteArray with width 4. With the counter capped at 1200
        // (0x4B0), the value needs no more than two of those bytes.
        ArrayList<Byte> setData = new ArrayList<Byte>();
        setData.addAll(UtilFunction.convertByteArray(getID,4));
        return setData;
    }

    // ACK CMDID
    private ArrayList<Byte> npaCmdAck ( int ackCmdId)  {
        // The two-byte ack field holds any counter value up to 1200.
        ArrayList<Byte> packet = new ArrayList<Byte>();
        byte [] payload = {};

        packet.addAll(UtilFunction.convertArrayByte(payload));
        packet.addAll(UtilFunction.convertByteArray(ackCmdId,2));

        return packet;
    }
    // NPAコマンドのヘッダ部分作成
    private ArrayList<Byte> npaUdpCreateNPAHeader (boolean isPrintComSend) {
        // Returns four bytes: 0x01, a two-byte system ID chosen by the flag, then 0x02. Every
        // caller in this class passes true, so the 0x00 0x00 system ID is the one sent.
        byte [] systemID={};
        if(isPrintComSend)
            systemID = new byte[]{0x00, 0x00};
        else
            systemID = new byte[]{0x04, (byte) 0x80};
        ArrayList<Byte> npaData = new ArrayList<Byte>();

        npaData.add((byte)0x01);
        npaData.addAll(UtilFunction.convertArrayByte(systemID));
        npaData.add((byte)0x02);

        return npaData;
    }
    // NPAコマンドのヘッダ部分作成
    private ArrayList<Byte> npaCreateNPAHeader (boolean isPrintComSend) {
        // Returns three bytes: a two-byte system ID chosen by the flag, then 0x02. Unlike the
        // four-byte variant there is no leading 0x01. Every caller passes true, so 0x05 0x00 is
        // sent.
        byte [] systemID={};
        if(isPrintComSend)
            systemID = new byte[]{0x05, 0x00};
        else
            systemID = new byte[]{0x05, (byte) 0x80};
        ArrayList<Byte> npaData = new ArrayList<Byte>();

        npaData.addAll(UtilFunction.convertArrayByte(systemID));
        npaData.add((byte)0x02);

        return npaData;
    }
    // SSIDヘッダ
    private ArrayList<Byte> npaSSIDHeader() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[]payload = {};
        data.addAll(UtilFunction.convertArrayByte(payload));
        return data;
    }
    // SSIDヘッダ(UDP)
    private ArrayList<Byte> npaUdpSSIDHeader() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[]payload = {};
        data.addAll(UtilFunction.convertArrayByte(payload));
        return data;
    }
    // PowerOffTimerリセットコマンド
    private ArrayList<Byte> npaPowerOffTimerReset() {
        // The body is just a copy of a fixed payload array. setSendData supplies the four-byte
        // header and the ID around it.
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[]payload = {};
        data.addAll(UtilFunction.convertArrayByte(payload));
        return data;
    }

    // 電源サイクル取得
    private ArrayList<Byte> npaGetPowerCycle(){
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // インクカートリッジ格納用コマンド
    private ArrayList<Byte> npaCartridgeAccess( byte START_END ) {
        // For 0x01, Arrays.copyOf grows the payload to exactly nine bytes and zero-fills any new
        // slots, then indices 7 and 8 receive two fixed bytes. Any other value sends the payload
        // as declared, with no extra bytes.
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[]payload = {};

        if(START_END == 0x01) {
            payload = java.util.Arrays.copyOf(payload, 9);
            payload[7] = 0x1D;
            payload[8] = 0x70;
        }

        data.addAll(UtilFunction.convertArrayByte(payload));
        return data;
    }
    // 通信状態の通知条件の設定コマンド
    private ArrayList<Byte> npaConnectionTimeout() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[]payload = {};
        data.addAll(UtilFunction.convertArrayByte(payload));
        return data;
    }

    // アラート通知の登録・解除
    private ArrayList<Byte> npapRegisterAlerts (boolean isRegister) {
        // Layout: start byte, two-byte payload length, 0x50, the parameter block, a one-byte count
        // of alert entries, then the body bytes and finally a two-byte system ID. When
        // registering, the body bytes are the alert entries; when clearing, they are the eight
        // default-status bytes.
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        byte [] param = {};
        byte [] alertes = {};
        byte defStatus [] = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte [] systemID = {0x01,0x00};

        // The length counts from the 0x50 byte onward. The 2 covers the 0x50 byte and the count
        // byte, and the rest are param, the alert entries and the two system-ID bytes. It is
        // computed from alertes.length in both modes.
        int payload = param.length + alertes.length + systemID.length + 2;
        npaData.add(NPA_STARTPACKET);
        npaData.addAll(UtilFunction.convertByteArray(payload,2));
        npaData.add((byte)0x50);

        npaData.addAll(UtilFunction.convertArrayByte(param));
        npaData.addAll(UtilFunction.convertByteArray(alertes.length,1));

        if(isRegister){
            npaData.addAll(UtilFunction.convertArrayByte(alertes));
        }else {
            npaData.addAll(UtilFunction.convertArrayByte(defStatus));
        }
        npaData.addAll(UtilFunction.convertArrayByte(systemID));

        return npaData;
    }

    // デバイス特性要求
    private ArrayList<Byte> requestDeviceCharacteristics(int requestTypes []) {
        // Returns null for an empty array. If any entry is REQUESTTYPE_ALL, the other entries are
        // ignored and the short form is sent; otherwise every entry is listed. In both forms the
        // two-byte length counts everything from the 0x50 byte onward.
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte [] param={};
        boolean everFlag = false;
        int types = requestTypes.length;
        if(types == 0){
            Logger2.d(TAG + "RDC Error : No request locations");
            return null;
        }

        // The scan stops at the first REQUESTTYPE_ALL, wherever it sits in the array.
        for(int i = 0;i<types;i++){
            if(requestTypes[i] == REQUESTTYPE_ALL){
                everFlag = true;
                break;
            }
        }

        // This literal has the same value as NPA_STARTPACKET, which the other bodies use.
        data.add((byte)0xA5);

        if(everFlag){
            // Short form: 0x50, param and two 0x00 bytes follow the length, hence param.length +
            // 3.
            data.addAll(UtilFunction.convertByteArray(param.length+3,2));
            data.add((byte)0x50);
            data.addAll(UtilFunction.convertArrayByte(param));
            data.add((byte)0x00);
            data.add((byte)0x00);
        }else{
            // Long form example: for {REQUESTTYPE_INPUT, REQUESTTYPE_OUTPUT} the length is
            // param.length + 5. That covers 0x50, param, 0x00, a count byte of 2, then the bytes 1
            // and 2. Entries are written in the given order, duplicates included.
            data.addAll(UtilFunction.convertByteArray(param.length+types+3,2));
            data.add((byte)0x50);
            data.addAll(UtilFunction.convertArrayByte(param));
            data.add((byte)0x00);
            data.addAll(UtilFunction.convertByteArray(types,1));
            for(int i = 0;i < types;i++) {
                data.addAll(UtilFunction.convertByteArray(requestTypes[i], 1));
            }
        }
        return data;

    }

    // Wi-Fi設定コマンド(AES暗号化)
    private ArrayList<Byte> npaWifisettingWithAES_Timeout( NpaWifiData wifiData) {

        // Builds the same credential record as npaWifisettingWithAES_Timeout_nonASCII. Here,
        // though, SSID and password padding is computed from String.length() rather than from
        // encoded byte length. The list also starts with param's bytes rather than twenty
        // placeholder bytes.
        byte[] jobData = {0};
        byte[] mapData = {1};
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[] param = {};
        data.addAll(UtilFunction.convertArrayByte(param));

        ArrayList<Byte> array = new ArrayList<Byte>();

        PrintAccessActivity.PrinterInfo currentPrinter = null;
        boolean hasDeviceLCD = false;
        if(DataComponent.getParent() != null){
            currentPrinter = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
            Logger2.e("hasDeviceLCD:" + !currentPrinter.isUniversalModel());
        }
        if(currentPrinter != null){
            if(!currentPrinter.isUniversalModel()){
                hasDeviceLCD = true;
            }
        }

        if(hasDeviceLCD){
            array.addAll(UtilFunction.convertArrayByte(mapData));
        }else{
            array.addAll(UtilFunction.convertArrayByte(jobData));
        }

        array.addAll(UtilFunction.convertArrayByte(wifiData.ssid.getBytes()));
        if(wifiData.ssid.length() < 34){
            array.addAll(UtilFunction.convertByteArray(0x00,34-wifiData.ssid.length()));//0埋め to 34
        }

        array.addAll(UtilFunction.convertByteArray(wifiData.securityType,1));

        array.addAll(UtilFunction.convertArrayByte(wifiData.password.getBytes()));
        if(wifiData.password.length() < 65){
            array.addAll(UtilFunction.convertByteArray(0x00,65-wifiData.password.length()));//0埋め to 65
        }

        int array_length = array.size();
        Byte SendAray[] = new Byte[array_length+4];
        SendAray = array.toArray(SendAray);
        byte [] encode_array = new byte[array_length+4];

        for(int i=0;i<encode_array.length-4;i++)
            encode_array[i] = SendAray[i];

        encode_array[encode_array.length-4] = (byte)0x45;//E
        encode_array[encode_array.length-3] = (byte)0x6E;//n
        encode_array[encode_array.length-2] = (byte)0x64;//d
        encode_array[encode_array.length-1] = (byte)0x2e;//.
        Logger2.d("encode_array length : " + encode_array.length);


        byte[] encrypted = UtilFunction.encrypt(encode_array, UtilFunction.getNormalizedSerial());
        if(encrypted != null) {
            for (int j = 0; j < encrypted.length; j++)
                data.add(encrypted[j]);

            int datalen = encrypted.length + 17;
            byte[] Hlength = UtilFunction.toBytes(datalen);
            data.set(1, Hlength[2]);
            data.set(2, Hlength[3]);

            datalen = encrypted.length + 8;
            byte[] plength = UtilFunction.toBytes(datalen);
            data.set(10, plength[2]);
            data.set(11, plength[3]);

            byte[] elength = UtilFunction.toBytes(encrypted.length);
            data.set(18, elength[2]);
            data.set(19, elength[3]);
            Logger2.d("encrypted encode_array : " + UtilFunction.bytetoString(encrypted));
        }else{
            data = null;
        }
        return data;
    }

    /**
     * Builds the encrypted Wi-Fi credentials body: twenty header bytes, then the encrypted
     * credential record. Three length fields in the header are patched once the cipher length is
     * known. Returns null when UtilFunction.encrypt returns null.
     */
    private ArrayList<Byte> npaWifisettingWithAES_Timeout_nonASCII( NpaWifiData wifiData) {

        byte[] jobData = {0};
        byte[] mapData = {1};
        ArrayList<Byte> data = new ArrayList<Byte>();
        // Twenty zeroed placeholder bytes are reserved so that indices 1-2, 10-11 and 18-19 can be
        // overwritten after encryption. The remaining placeholder bytes stay zero.
        byte[] param = new byte[20];
        data.addAll(UtilFunction.convertArrayByte(param));

        ArrayList<Byte> array = new ArrayList<Byte>();

        PrintAccessActivity.PrinterInfo currentPrinter = null;
        boolean hasDeviceLCD = false;
        // The selected printer is looked up only when DataComponent has a parent. A printer that
        // is not a universal model gets mode byte 1. Any other case, including no parent, gets 0.
        if(DataComponent.getParent() != null){
            currentPrinter = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
            Logger2.e("hasDeviceLCD:" + !currentPrinter.isUniversalModel());
        }
        if(currentPrinter != null){
            if(!currentPrinter.isUniversalModel()){
                hasDeviceLCD = true;
            }
        }

        if(hasDeviceLCD){
            array.addAll(UtilFunction.convertArrayByte(mapData));
        }else{
            array.addAll(UtilFunction.convertArrayByte(jobData));
        }

        array.addAll(UtilFunction.convertArrayByte(wifiData.ssid.getBytes()));
        // Padding counts encoded bytes, so multi-byte characters still leave the field at 34
        // bytes. For example, a four-character SSID that encodes to 5 bytes gets 29 zero bytes. An
        // SSID longer than 34 bytes is neither padded nor cut, which shifts every later field.
        if(wifiData.ssid.getBytes().length < 34){
            array.addAll(UtilFunction.convertByteArray(0x00,34-wifiData.ssid.getBytes().length));//0埋め to 34
        }

        // The security type sits as a single byte between the SSID and password fields.
        array.addAll(UtilFunction.convertByteArray(wifiData.securityType,1));

        array.addAll(UtilFunction.convertArrayByte(wifiData.password.getBytes()));
        // The same rule pads the password field to 65 bytes; an 8-byte password gets 57 zero
        // bytes.
        if(wifiData.password.getBytes().length < 65){
            array.addAll(UtilFunction.convertByteArray(0x00,65-wifiData.password.getBytes().length));//0埋め to 65
        }

        // For an SSID and password within their limits the record is 1 + 34 + 1 + 65 = 101 bytes.
        // The four trailer bytes make 105 bytes to encrypt.
        int array_length = array.size();
        // toArray fills the first array_length slots of the boxed array. The loop below copies
        // only those slots, so the extra four are never read.
        Byte SendAray[] = new Byte[array_length+4];
        SendAray = array.toArray(SendAray);
        byte [] encode_array = new byte[array_length+4];

        for(int i=0;i<encode_array.length-4;i++)
            encode_array[i] = SendAray[i];

        encode_array[encode_array.length-4] = (byte)0x45;//E
        encode_array[encode_array.length-3] = (byte)0x6E;//n
        encode_array[encode_array.length-2] = (byte)0x64;//d
        encode_array[encode_array.length-1] = (byte)0x2e;//.
        Logger2.d("encode_array length : " + encode_array.length);


        // The normalized printer serial is the encryption key. The length of the resulting cipher
        // text decides all three length fields below.
        byte[] encrypted = UtilFunction.encrypt(encode_array, UtilFunction.getNormalizedSerial());
        if(encrypted != null) {
            for (int j = 0; j < encrypted.length; j++)
                data.add(encrypted[j]);

            // Each length is written from positions 2 and 3 of the array UtilFunction.toBytes
            // returns. Example with 112 encrypted bytes: indices 1-2 get 129, indices 10-11 get
            // 120, and indices 18-19 get 112.
            int datalen = encrypted.length + 17;
            byte[] Hlength = UtilFunction.toBytes(datalen);
            data.set(1, Hlength[2]);
            data.set(2, Hlength[3]);

            datalen = encrypted.length + 8;
            byte[] plength = UtilFunction.toBytes(datalen);
            data.set(10, plength[2]);
            data.set(11, plength[3]);

            byte[] elength = UtilFunction.toBytes(encrypted.length);
            data.set(18, elength[2]);
            data.set(19, elength[3]);
            Logger2.d("encrypted encode_array : " + UtilFunction.bytetoString(encrypted));
        }else{
            data = null;
        }
        return data;
    }


    private ArrayList<Byte> npaWifiConnectingComplete(){
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[] param = {};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }

    // プリンターステータス読み取り要求
    public ArrayList<Byte> createPrinterStatusRead ( int getData) {
        // Layout: start byte, two-byte payload length, param, a two-byte value of 1, then the two
        // final-status bytes for PRINTPAGE. The payload is param plus the two final-status bytes
        // plus 2 for the value field, so in the PRINTPAGE case it counts exactly the bytes after
        // the length.
        ArrayList<Byte> setData = new ArrayList<Byte>();

        // NPA Header
        byte startPacket [] = {(byte)0xa5};
        byte param []={};
        byte finalStatus []={0x25,0x00};

        int payload = param.length + finalStatus.length + 2;

        // NPA setting
        setData.addAll(UtilFunction.convertArrayByte(startPacket));
        setData.addAll(UtilFunction.convertByteArray(payload,2));
        setData.addAll(UtilFunction.convertArrayByte(param));

        //PAYLOAD setting
        setData.addAll(UtilFunction.convertByteArray(1,2));

        // 完了ステータス確認
        switch (getData) {
            case PRINTER_STATUS_CMD_PRINTPAGE:
                setData.addAll(UtilFunction.convertArrayByte(finalStatus));
                break;
            default:
                break;
        }
        return setData;
    }

    // 現在のファームウェアバージョン取得
    private ArrayList<Byte> npaGetCurrentFWVER() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte [] param={};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }

    // 現在のアラート状態要求
    private ArrayList<Byte> createAlertRequest(){
        // Layout: start byte, two-byte length, param, a one-byte value of 1, then finalStatus. The
        // payload is param + finalStatus + 1, which counts exactly the bytes after the length
        // field.
        ArrayList<Byte> request = new ArrayList<Byte>();
        byte startPacket [] = {(byte)0xa5};
        byte param []={};
        byte finalStatus []={};
        int payload = param.length + finalStatus.length + 1;

        request.addAll(UtilFunction.convertArrayByte(startPacket));
        request.addAll(UtilFunction.convertByteArray(payload,2));
        request.addAll(UtilFunction.convertArrayByte(param));

        request.addAll(UtilFunction.convertByteArray(1, 1));
        request.addAll(UtilFunction.convertArrayByte(finalStatus));

        return request;
    }
    // デバイスステータス取得
    private ArrayList<Byte> npaGetDeviceStatus() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte [] param={};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }
    // WPS開始コマンド
    private ArrayList<Byte> npaWpstStartRequest() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte [] param={};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }
    // WPS PIN開始コマンド
    private ArrayList<Byte> npaWpsPinStartRequest() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte [] param={};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }
    // WPS停止コマンド
    private ArrayList<Byte> npaWpstStopRequest() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte [] param={};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }

    // 接続済みネットワーク一覧の取得
    private ArrayList<Byte> npaConnectedSsidListRequest() {
        // setSendData sends the connected-SSID list with the four-byte header. The available-SSID
        // list below uses the three-byte header.
        Logger2.d(TAG + "npaConnectedSsidListRequest:");
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[] param = {};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }

    // 利用可能なSSID一覧で取得
    private ArrayList<Byte> npaSsidListRequest() {
        Logger2.d(TAG + "npaSsidListRequest:");
        ArrayList<Byte> data = new ArrayList<Byte>();
        byte[] param = {};
        data.addAll(UtilFunction.convertArrayByte(param));
        return data;
    }

    // 通知登録の解除コマンド 作成
    public byte [] createClearSubscribe(SubScribeID subScribeID){
        // Builds and returns an unsubscribe packet with the three-byte header. It consumes a
        // command ID, but the sendData field is not touched because the local array shadows it.
        // createUdpClearSubscribe below differs only in using the four-byte header.
        ArrayList<Byte> packet = new ArrayList<Byte>();

        int ID = getNPAID();

        packet.addAll(npaCreateNPAHeader(true));
        packet.addAll(npaSetID(ID));
        packet.addAll(npapClearSubscribe(subScribeID));
        countNPAID();

        byte [] sendData = UtilFunction.byteArraytobyte(packet);

        Logger2.d(TAG + "clearSubscribe data : " + UtilFunction.bytetoString(sendData));
        return sendData;
    }

    public byte [] createUdpClearSubscribe(SubScribeID subScribeID){
        ArrayList<Byte> packet = new ArrayList<Byte>();

        int ID = getNPAID();

        packet.addAll(npaUdpCreateNPAHeader(true));
        packet.addAll(npaSetID(ID));
        packet.addAll(npapClearSubscribe(subScribeID));
        countNPAID();

        byte [] sendData = UtilFunction.byteArraytobyte(packet);

        Logger2.d(TAG + "clearSubscribe data(udp): " + UtilFunction.bytetoString(sendData));
        return sendData;
    }

    private ArrayList<Byte> npapClearSubscribe(SubScribeID subScribeID) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        byte [] param = {};

        String subURLString = subScribeID.getURLString();
        String subIDString = subScribeID.getID();
        // This is the shared text-command layout, with the subscription's URL string as the path
        // and its ID string as the command. The 4 covers the two 2-byte length prefixes. Lengths
        // come from String.length() while the bytes are UTF-8, and the two agree only for ASCII
        // text.
        int payload = param.length + subURLString.length() + subIDString.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload,2));
            npaData.addAll(UtilFunction.convertArrayByte(param));
            // set url string and set url string length
            npaData.addAll(UtilFunction.convertByteArray(subURLString.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subURLString.getBytes("UTF-8")));
            // set Sub ID string length and set Sub ID string
            npaData.addAll(UtilFunction.convertByteArray(subIDString.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subIDString.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return npaData;
    }

    /**
     * The wifi path is 20 characters and GETPROXY is 8, so the payload is param.length + 20 + 8 +
     * 4 = param.length + 32.
     */
    private ArrayList<Byte> createGetProxy() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "GETPROXY";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetProxy(String setTxt) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "SETPROXY ";

        byte [] param = {};
        // The caller's text follows the command word after its trailing space. The text is counted
        // in UTF-8 bytes because it may hold non-ASCII characters; the literals are ASCII, so
        // their character counts equal their byte counts. For the text abc, the command field is 9
        // + 3 = 12 and the payload is param.length + 36.
        int payload = param.length + path.length() + subID.length() + setTxt.getBytes(StandardCharsets.UTF_8).length + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.getBytes(StandardCharsets.UTF_8).length, 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createGetHostName() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "GETHOSTNAME";

        byte [] param = {};
        // GETHOSTNAME is 11 characters, giving a payload of param.length + 20 + 11 + 4 =
        // param.length + 35.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetHostname(String setTxt) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "SETHOSTNAME ";

        byte [] param = {};
        // The host name is counted in UTF-8 bytes. A one-character name é encodes to two bytes, so
        // the command field length is 12 + 2 = 14.
        int payload = param.length + path.length() + subID.length() + setTxt.getBytes(StandardCharsets.UTF_8).length + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.getBytes(StandardCharsets.UTF_8).length, 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    /**
     * Layout: start byte, two-byte payload length, the parameter block, then serial and orderKey,
     * each written as a one-byte length followed by its UTF-8 bytes. A string's bytes are skipped
     * when its length is 0.
     */
    private ArrayList<Byte> createDeviceReserve(String serial, String orderKey, boolean IsReserve) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();

        byte [] param = {};
        // Counts param, the two one-byte length fields and both strings by character count.
        // Example: an 8-character serial and a 4-character orderKey give param.length + 1 + 8 + 1
        // + 4. When IsReserve is false, one more byte is then added for 0x40.
        int payload = param.length + (1) + (serial.length()) + (1) + orderKey.length();

        if (IsReserve == false)
            { param = new byte[]{0x40}; payload += param.length; }

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(serial.length(),1));

            if (serial.length() > 0)
                npaData.addAll(UtilFunction.convertArrayByte(serial.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(orderKey.length(),1));

            if (orderKey.length() > 0)
                npaData.addAll(UtilFunction.convertArrayByte(orderKey.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }


    /**
     * GETDIRECTCONNECTTIME is 20 characters, so the payload is param.length + 20 + 20 + 4 =
     * param.length + 44.
     */
    private ArrayList<Byte> createGetDirectConnectTime() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "GETDIRECTCONNECTTIME";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    /**
     * GETFRIENDLYNAME is 15 characters, giving a payload of param.length + 39.
     */
    private ArrayList<Byte> createGetFriendlyName() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "GETFRIENDLYNAME";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetFriendlyName(String setTxt) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "SETFRIENDLYNAME ";

        byte [] param = {};
        // The name is counted in UTF-8 bytes. A 6-byte name makes the command field 16 + 6 = 22
        // and the payload param.length + 20 + 16 + 6 + 4.
        int payload = param.length + path.length() + subID.length() + setTxt.getBytes(StandardCharsets.UTF_8).length + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.getBytes(StandardCharsets.UTF_8).length, 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetDisconnect() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "GETDIRECTCONNECTTIME";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetDirectConnectTime(int setTime) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/wifi";
        String subID = "SETDIRECTCONNECTTIME ";
        // Decimal text of an int is ASCII, so its length() equals its byte count; for example, -5
        // becomes two characters.
        String setTxt = String.valueOf(setTime);

        byte [] param = {};
        // Example with 30: the command field is 21 + 2 = 23 characters and the payload is
        // param.length + 20 + 21 + 4 + 2 = param.length + 47.
        int payload = param.length + path.length() + subID.length() + 4 + setTxt.length();

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.length(), 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createGetDeviceAutoPowerOffTime() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/autoPowerOff";
        String subID = "GETDEVAUTOPOWEROFFTIME";

        byte [] param = {};
        // The autoPowerOff path is 28 characters and the command is 22, giving a payload of
        // param.length + 54.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetDeviceAutoPowerOffTime(int setTime) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/autoPowerOff";
        String subID = "SETDEVAUTOPOWEROFFTIME ";
        String setTxt = String.valueOf(setTime);

        byte [] param = {};
        // Example with 15: the command field is 23 + 2 = 25 and the payload is param.length + 28 +
        // 23 + 4 + 2 = param.length + 57.
        int payload = param.length + path.length() + subID.length() + 4 + setTxt.length();

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.length(), 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    /**
     * Stores a manual-alignment SETPARAM packet in sendData, built with the three-byte header, and
     * returns its ID. The counter advances on every call.
     */
    public int setSendSetManualAlignmentSetting(int setTime) {

        int ID = getNPAID();
        ArrayList<Byte> packet = new ArrayList<Byte>();

        packet.addAll(npaCreateNPAHeader(true));
        packet.addAll(npaSetID(ID));
        packet.addAll(createSetManualAlignmentSetting(setTime));
        countNPAID();

        sendData = UtilFunction.byteArraytobyte(packet);

        return ID;
    }

    private ArrayList<Byte> createGetManualAlignmentSetting() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        // The path comes from SubScribeID.idToURL(9) and is shared with the manual-alignment
        // start, cancel, resume and subscribe builders. Its length is measured at run time.
        String path = SubScribeID.idToURL(9);
        String subID = "GETPARAM";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createSetManualAlignmentSetting(int setTime) {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(9);
        String subID = "SETPARAM ";
        // The number is wrapped in double quotes, so 3 becomes three characters and the command
        // field length is 9 + 3 = 12.
        String setTxt = "\"" + String.valueOf(setTime) + "\"";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4 + setTxt.length();

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.length(), 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createRestoreFactoryDefault() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/factory";
        String subID = "RESTORE";

        byte [] param = {};
        // The factory path is 23 characters and RESTORE is 7, so the payload is param.length + 34.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createPrintHeadCleaningStart() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        // The cleaning start, cancel, resume and subscribe builders share the idToURL(4) path. The
        // first three differ only in their command word.
        String path = SubScribeID.idToURL(4);
        String subID = "START";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createPrintHeadCleaningCancel() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(4);
        String subID = "CANCEL";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createPrintHeadCleaningResume() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(4);
        String subID = "RESUME";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> npapSetPrintHeadCleaningSubscribe() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(4);
        String subID = "\"http://localhost/\",\"0\"";

        byte [] param = {};
        // The command field here is a fixed quoted, comma-separated argument pair of 23 characters
        // rather than a verb. The payload is param.length + path length + 23 + 4.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createManualAlignmentStart() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(9);
        String subID = "START";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createManualAlignmentCancel() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(9);
        String subID = "CANCEL";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createManualAlignmentResume() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(9);
        String subID = "RESUME";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    /**
     * Sends the same quoted argument pair as the cleaning subscription, against the idToURL(9)
     * path.
     */
    private ArrayList<Byte> npapSetManualAlignmentSubscribe() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = SubScribeID.idToURL(9);
        String subID = "\"http://localhost/\",\"0\"";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> npapSetPrintSubscribe() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        // Sends the same argument pair against the idToURL(10) path; setSendData builds it for
        // PRINT_CALLBACK_SET.
        String path = SubScribeID.idToURL(10);
        String subID = "\"http://localhost/\",\"0\"";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }
    private ArrayList<Byte> createSetLanguage() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/language";
        String subID = "SETLANGUAGE ";
        String setTxt = "";
        // The language code is read from the app's language_code string resource only when
        // DataComponent has a parent. Otherwise the command field holds just the 12 characters of
        // SETLANGUAGE and its space.
        if(DataComponent.getParent() != null) {
            setTxt = DataComponent.getParent().getResources().getString(R.string.language_code);
        }

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4 + setTxt.length();

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.length(), 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> npapSetEasySetupSubscribe() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        // The initsetup path is 25 characters, so the payload is param.length + 25 + 23 + 4 =
        // param.length + 52.
        String path = "/device/setting/initsetup";
        String subID = "\"http://localhost/\",\"0\"";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createEasySetupStart() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/initsetup";
        String subID = "START ";
        // The argument quotes the device model behind a fixed prefix and adds 9 characters to it.
        // A 7-character model gives a 16-character argument, a command field of 6 + 16 = 22 and a
        // payload of param.length + 51.
        String setTxt = "\"Mobile_" + Build.MODEL + "\"";

        byte [] param = {};
        int payload = param.length + path.length() + subID.length() + 4 + setTxt.length();

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length() + setTxt.length(), 2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
            npaData.addAll(UtilFunction.convertArrayByte(setTxt.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createEasySetupCancel() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/initsetup";
        String subID = "CANCEL";

        byte [] param = {};
        // CANCEL is 6 characters, giving a payload of param.length + 25 + 6 + 4 = param.length +
        // 35.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createEasySetupFinish() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/initsetup";
        String subID = "FINISH";

        byte [] param = {};
        // FINISH is also 6 characters, so its payload equals the cancel command's, param.length +
        // 35.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    private ArrayList<Byte> createEasySetupInfo() {
        ArrayList<Byte> npaData = new ArrayList<Byte>();
        String path = "/device/setting/initsetup";
        String subID = "GETCOMPLETION";

        byte [] param = {};
        // GETCOMPLETION is 13 characters, giving a payload of param.length + 42.
        int payload = param.length + path.length() + subID.length() + 4;

        try {
            npaData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            npaData.addAll(UtilFunction.convertByteArray(payload, 2));
            npaData.addAll(UtilFunction.convertArrayByte(param));

            npaData.addAll(UtilFunction.convertByteArray(path.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(path.getBytes("UTF-8")));

            npaData.addAll(UtilFunction.convertByteArray(subID.length(),2));
            npaData.addAll(UtilFunction.convertArrayByte(subID.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return npaData;
    }

    // WPS Pinコード取得コマンド
    private ArrayList<Byte> npaGetWpsPin() {
        // Like the other getters below, the body is only a copy of a fixed array, and that array
        // identifies the command. setSendData adds the header and ID.
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }

    // IPアドレスタイプ取得コマンド
    private ArrayList<Byte> npaGetIpAddressTyep() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // IPアドレス取得コマンド
    private ArrayList<Byte> npaGetIpAddress() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // サブネットマスク取得コマンド
    private ArrayList<Byte> npaGetSubnetMask() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // ゲートウェイ取得コマンド
    private ArrayList<Byte> npaGetGatewayAddress() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // DNS取得コマンド
    private ArrayList<Byte> npaGetDnsAddress() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // Mac取得コマンド
    private ArrayList<Byte> npaGetMacAddress() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // セキュリティタイプ取得コマンド
    private ArrayList<Byte> npaGetSecurityType() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // 信号強度取得コマンド
    private ArrayList<Byte> npaGetSignalStrength() {
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] npaType = {};
        reqData.addAll(UtilFunction.convertArrayByte(npaType));
        return reqData;
    }
    // WifiSsid・IP一括送信コマンド 作成
    private ArrayList<Byte> npaSetIpSetting () {
        // Builds the IP settings body from values held in DataComponent. Order: start byte,
        // two-byte length and param, then the address-type block and one method byte. Four dotted
        // addresses follow (IP, subnet mask, gateway, DNS) as four single bytes each, and the
        // parameter block is appended again at the end.
        ArrayList<Byte> reqData = new ArrayList<Byte>();
        byte [] param = {};
        byte [] npaIpAddressType= {};
        byte [] npaIpAddress = {};
        byte [] npaSubnetMask = {};
        byte [] npaGateWay = {};
        byte [] npaDNS = {};

        String ipType;
        String[] ipInfo;
        String[] ipSub;
        String[] ipGate;
        String[] ipDNS;

        int payload = 0;

        // Only the exact string Enabled selects byte 0x00 below; every other value selects 0x01.
        ipType = DataComponent.getPrinterIpType();

        // An address with fewer than four parts, e.g. an empty one, is sent as 0.0.0.0.
        ipInfo = DataComponent.getPrinterIpAddress().split("\\.",4);

        if(ipInfo.length < 4){
            ipInfo = new String[4];
            ipInfo[0] = "0";
            ipInfo[1] = "0";
            ipInfo[2] = "0";
            ipInfo[3] = "0";
        }

        // The subnet mask, gateway and DNS follow the same split-and-default rule as the IP
        // address. A part that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException when the bytes are written.
        ipSub  = DataComponent.getPrinterSubnetMask().split("\\.",4);

        if(ipSub.length < 4){
            ipSub = new String[4];
            ipSub[0] = "0";
            ipSub[1] = "0";
            ipSub[2] = "0";
            ipSub[3] = "0";
        }
        ipGate = DataComponent.getPrinterGateWay().split("\\.",4);

        if(ipGate.length < 4){
            ipGate = new String[4];
            ipGate[0] = "0";
            ipGate[1] = "0";
            ipGate[2] = "0";
            ipGate[3] = "0";
        }

        ipDNS  = DataComponent.getPrinterDnsAddress().split("\\.",4);

        if(ipDNS.length < 4){
            ipDNS = new String[4];
            ipDNS[0] = "0";
            ipDNS[1] = "0";
            ipDNS[2] = "0";
            ipDNS[3] = "0";
        }

        // The 17 is 1 method byte plus 4 addresses times 4 octet bytes. The remaining terms are
        // the lengths of the optional blocks.
        payload = payload +
                npaIpAddressType.length +
                npaIpAddress.length +
                npaSubnetMask.length +
                npaGateWay.length +
                npaDNS.length +
                param.length +
                17;


        // ############################# NPA HEADER ##################################
        reqData.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
        // コマンド長さ
        reqData.addAll(UtilFunction.convertByteArray(payload,2));

        // 識別子
        reqData.addAll(UtilFunction.convertArrayByte(param));

        reqData.addAll(UtilFunction.convertArrayByte(npaIpAddressType));

        // IP取得方法 ( 00=ＤＨＣＰ 01=Static)
        if(ipType.equals("Enabled")) {
            reqData.addAll(UtilFunction.convertArrayByte(new byte[]{0x00}));
        }else {
            reqData.addAll(UtilFunction.convertArrayByte(new byte[]{0x01}));
        }

        // 保留１
        reqData.addAll(UtilFunction.convertArrayByte(npaIpAddress));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipInfo[0]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipInfo[1]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipInfo[2]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipInfo[3]), 1));

        // 保留２
        reqData.addAll(UtilFunction.convertArrayByte(npaSubnetMask));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipSub[0]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipSub[1]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipSub[2]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipSub[3]), 1));

        // 保留３
        reqData.addAll(UtilFunction.convertArrayByte(npaGateWay));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipGate[0]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipGate[1]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipGate[2]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipGate[3]), 1));
        // 保留４
        reqData.addAll(UtilFunction.convertArrayByte(npaDNS));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipDNS[0]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipDNS[1]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipDNS[2]), 1));
        reqData.addAll(UtilFunction.convertByteArray(Integer.parseInt(ipDNS[3]), 1));

        // 保留５
        reqData.addAll(UtilFunction.convertArrayByte(param));

        return reqData;
    }

    // Wi-Fi設定取得コマンド 作成
    private ArrayList<Byte> npaGetWifiSettings() {
        ArrayList<Byte> data = new ArrayList<Byte>();
        String Path = "/device/setting/wifi";
        String requst = "GETWIFISETTINGS";

        byte[] npaParam = {};

        // GETWIFISETTINGS is 15 characters, so the payload is param.length + 20 + 15 + 4 =
        // param.length + 39.
        int payload = npaParam.length + Path.length() + requst.length() + 4;


        try {
            // ############################# NPA HEADER ##################################
            data.addAll(UtilFunction.convertArrayByte(new byte[]{NPA_STARTPACKET}));
            // コマンド長さ
            data.addAll(UtilFunction.convertByteArray(payload, 2));
            // パラメータ部分
            data.addAll(UtilFunction.convertArrayByte(npaParam));

            data.addAll(UtilFunction.convertByteArray(Path.length(), 2));
            data.addAll(UtilFunction.convertArrayByte(Path.getBytes("UTF-8")));

            data.addAll(UtilFunction.convertByteArray(requst.length(), 2));
            data.addAll(UtilFunction.convertArrayByte(requst.getBytes("UTF-8")));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Formats bytes as uppercase hex joined by a comma and a space; for example, {0x0A,
     * (byte)0xFF} gives A, FF. Values below 0x10 get a single digit.
     */
    public String bytetoString(byte [] data)	{

        StringBuilder sb;
        String retStr="";
        sb = new StringBuilder();
        int length;


        retStr = new String();

        length = data.length;

        for(int i=0; i<length; i++) {
            // Masking with 0xff maps a negative byte to 0..255 before formatting; for example,
            // (byte)0xFF becomes 255, written as FF.
            retStr = Integer.toHexString(((int)(data[i]& 0x00ff))).toUpperCase();
            if( (data[i]& 0x00ff) < 0x10 )
                sb.append(""+retStr);
            else
                sb.append(""+retStr);
            // The separator is skipped after the last byte, so the result never ends with a comma.
            if((i+1) != length)
                sb.append(", ");

        }
        retStr=sb.toString();
        return retStr;
    }
}
