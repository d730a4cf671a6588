/*
 * Runs network command exchange with a printer through one shared instance. Public send methods
 * build byte packets, apply a duplicate check and queue them; a send thread takes the head of the
 * queue every 100 ms and sends it over UDP port 9300 or TCP port 9500, depending on its type. A
 * receive thread reads UDP events from the same socket, joins continued packets, acknowledges them
 * and passes the payload to the dispatcher that also parses TCP replies. Parsers store values in
 * DataComponent and report to listeners with CALLBACKTYPE codes. startTask binds the UDP socket
 * before starting the threads, because the receive loop stops when no socket exists.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.text.TextUtils;

import com.valvotra.app.deliprinter.network.NpaWifiData;
import com.valvotra.app.deliprinter.network.SubScribeID;
import com.valvotra.app.deliprinter.network.WiFiNetworkSpeed;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.deliprinter.ui.components.SsidListData;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.ErrorAlertManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NpaCommand {
	public final String TAG = "NpaCommand";
	/**
	 * Used with setSoTimeout on each TCP connection, in milliseconds. A reply that stalls for 30 s
	 * raises SocketTimeoutException, and sendTcp then takes its retry path.
	 */
	private final int NPA_SOCKET_TOUT = 30000;
	/**
	 * The send loop sleeps 100 ms times NPA_SEND_INTERVAL_COUNT after each pass, so at most about
	 * ten queued commands leave per second.
	 */
	private final int NPA_SEND_INTERVAL_UNIT = 100;
	private final int NPA_SEND_INTERVAL_COUNT = 1;
	/**
	 * sendTcp waits 200 ms between attempts. It gives up once the failure count exceeds 5, so one
	 * command gets at most six TCP attempts.
	 */
	private final int NPA_RETRY_INTERVAL = 200;
	private final int NPA_RETRY_MAX_COUNT = 5;

	/**
	 * These codes are passed as resultCode to callback.onCallback. The values are not contiguous,
	 * and each one is chosen by the parser that handled the matching reply.
	 */
	public static final int CALLBACKTYPE_ERROR = 1;																// TRUE:エラーあり FALSE:エラー無し
	public static final int CALLBACKTYPE_INK_LEVEL = 3;																// INKレベル True:取得
	public static final int CALLBACKTYPE_STATUS_PRINTPAGE = 4;														// プリンタステータス取得
	public static final int CALLBACKTYPE_DEVICEINFO = 20;
	public static final int CALLBACKTYPE_DEVAUTOPOWEROFFTIME = 23;
	public static final int CALLBACKTYPE_WIFIRELATED = 24;
	public static final int CALLBACKTYPE_DEVAUTOPOWEROFFTIME_SET = 50;
	public static final int CALLBACKTYPE_CLEAN_PRINTHEAD = 31;
	public static final int CALLBACKTYPE_CONNECT_SSID_LIST = 33;
	public static final int CALLBACKTYPE_SSID_LIST = 34;
	public static final int CALLBACKTYPE_JOB_END = 37;
	public static final int CALLBACKTYPE_MANUAL_ALIGNMENT_SET = 68;
	public static final int CALLBACKTYPE_INITSETUP = 27;
	public static final int CALLBACKTYPE_MAC_ADDR_GET = 57;
	public static final int CALLBACKTYPE_IP_ADDR_GET = 59;
	public static final int CALLBACKTYPE_IP_ADDR_TYPE_GET = 58;
	public static final int CALLBACKTYPE_SUBNET_MASK_GET = 61;
	public static final int CALLBACKTYPE_GATEWAY_ADDR_GET = 62;
	public static final int CALLBACKTYPE_DNS_ADDR_GET = 60;
	public static final int CALLBACKTYPE_WIFI_SEC_TYPE_GET = 55;
	public static final int CALLBACKTYPE_WIFI_SIGNAL_STR_GET = 56;
	public static final int CALLBACKTYPE_IP_SET = 63;
	public static final int CALLBACKTYPE_WIFI_SET = 54;
	public static final int CALLBACKTYPE_MANUAL_ALIGNMENT = 67;
	public static final int CALLBACKTYPE_FACTORY_DEFAULT = 64;
	public static final int CALLBACKTYPE_DEVICE_RESERVE = 65;
	public static final int CALLBACKTYPE_GET_POWER_CYCLE = 66;
	public static final int CALLBACKTYPE_WPS_PIN_GET = 70;

	/**
	 * Read size for TCP replies. Each read of up to 71 bytes becomes its own TCPReceiveData chunk
	 * before reassembly strips the per-chunk headers.
	 */
	static final int buffMaxSize = 71;
	/**
	 * Size of the reused UDP receive buffer. DatagramSocket.receive truncates any datagram longer
	 * than 80 bytes to this length.
	 */
	static final int udpBuffMaxSize = 80;


	/**
	 * Source address of the last UDP packet, taken from its socket address text. The receive task
	 * sends each ACK to this address.
	 */
	String readIpAddress = null;
	// Filled on the UI thread and emptied by the send thread and stopTask, so each call on it holds its lock.
	private List<NpaCommandData> commandData = null;
	/**
	 * Bound to the phone's own Wi-Fi address on port 9300. sendUdp transmits through it and the
	 * receive task blocks on it.
	 */
	DatagramSocket socket = null;
	// createSocket and releaseSocket run on the UI, search and NPA threads; one at a time, so no
	// second socket is bound beside the first.
	private final Object socketLock = new Object();
	NpaSendCommand sendCom = null;
	/**
	 * The TCP connection of the current sendTcp attempt. Each attempt replaces it, and stopTask
	 * closes it so that a blocked read returns.
	 */
	Socket so = null;
	DataOutputStream out = null;
	DataInputStream in = null;
	SocketAddress readAddress;
	/**
	 * Set by startTask and cleared by stopTask. sendTcp stops retrying once it reads false.
	 */
	private boolean bTaskRunning = false;
	/**
	 * Both loops compare Thread.currentThread() with these fields. After stopTask nulls them, or a
	 * new start replaces them, an old thread leaves its loop on the next pass.
	 */
	private volatile Thread sendThread = null;
	private Thread sendForceThred = null;
	private volatile Thread receiveThread = null;
	private WiFiNetworkSpeed wifiSpeed = null;

	// sendTask用
	boolean sendEnable = false;
	/**
	 * sendTcp does nothing unless sendEnable is true. NpaSendTask sets it on start and stopTask
	 * clears it, so TCP commands go out only while the send task is live.
	 */
	boolean sendLoop = true;

	// sendForceTask用
	private byte[] sendForceData = null;
	/**
	 * A single slot filled by sendNpaForceCommand and read by NpaSendForceTask. A second forced
	 * command issued before the thread reads the slot overwrites the first.
	 */
	private int sendForceType = 0;
	private String sendForceIp = null;

	// receiveTask用
	boolean receiveLoop = true;

	/**
	 * Header of the most recent UDP packet; its contFlag and ack_number steer reassembly and
	 * acknowledgement in the receive task.
	 */
	NpaData npaData = null;
	/**
	 * Active subscriptions. readSetSubscribeResponse appends to it and readClearSubscribeResponse
	 * removes from it; setNpaAddUnSubscribe and readEventSubscribeResponse look entries up by type
	 * or ID.
	 */
	public ArrayList<SubScribeID> subScribeIDs;

	/**
	 * Receivers of every parsed result. setCallback(callback) adds each listener only once, by
	 * identity.
	 */
	ArrayList<callback> recCallback = null;


	/**
	 * Notified through onSendError on every Wi-Fi speed average report; setCallback(SendCallback)
	 * adds each listener only once.
	 */
	public ArrayList<SendCallback> callbacks;
	public static NpaCommand npaCommand = null;


	/**
	 * Shared by every pass of the receive task and zeroed before each receive, so bytes left over
	 * from a longer previous datagram are cleared.
	 */
	byte[] recData = new byte[udpBuffMaxSize];


	/**
	 * Holds the container tree most recently built by readRDCContainer or analyzeInkLevel.
	 */
	RDCContainer rdcContainerData = null;

	/**
	 * Package-private. getInstance pairs construction with initialize, which creates the lists and
	 * the packet builder that every send method needs.
	 */
	NpaCommand() {
	}

	/**
	 * Builds and initializes the instance on first use, and again after clear() has reset the
	 * static field; otherwise it returns the existing object.
	 */
	public static NpaCommand getInstance() {
		if(npaCommand == null) {
			Logger2.d("NpaCommand Create");
			npaCommand = new NpaCommand();
			npaCommand.initialize();
		}
		return npaCommand;
	}

	/**
	 * stopTask runs first so that the worker threads stop before the listener lists and the queue
	 * are emptied. Nulling the static field makes the next getInstance create a fresh instance.
	 */
	public void clear() {
		Logger2.d("NpaCommand->Clear called");

		stopTask();
		if(callbacks != null) {
			callbacks.clear();
		}
		if(recCallback != null) {
			recCallback.clear();
		}

		removeCommandAll();

		npaCommand = null;
	}


	/**
	 * Must run before any send method, because those methods use sendCom and commandData. It also
	 * hooks the Wi-Fi speed monitor to the SendCallback listeners.
	 */
	void initialize() {
		callbacks = new ArrayList<>();
		subScribeIDs = new ArrayList<>();

		wifiSpeed = WiFiNetworkSpeed.getInstance();
		wifiSpeed.setCallback(new WiFiNetworkSpeed.callback() {
			@Override
			public void onWifiSpeedLevel() {
			}

			@Override
			public void onWifiSpeedAve(float ave, int packetLoss) {
				Logger2.d("WifiSpeedAve : " + ave + " kbps");
				Logger2.d("Packet loss : " + packetLoss + " %");

				// Every average report reaches each SendCallback as onSendError, whatever the
				// measured speed or loss.
				if(callbacks != null) {
					for(int i=0;i<callbacks.size();i++) {
						Logger2.d("callback("+i+") onSendError");
						callbacks.get(i).onSendError();
					}
				}
			}

			@Override
			public void onWifiSignalLevel() {
			}
		});

		sendCom = new NpaSendCommand();
		if(commandData == null) {
			// The synchronized wrapper locks each call. The send thread removes entries while UI
			// threads add them, and canNpaCmdQueue copies the list before iterating over it.
			commandData = Collections.synchronizedList(new ArrayList<NpaCommandData>());
		}

		if (recCallback == null) {
			recCallback = new ArrayList<>();
		}
	}

	public boolean isNpaCmdTaskRunning() {
		return this.bTaskRunning;
	}


	/**
	 * The socket is created first because NpaReceiveTask exits at once when socket is null. A
	 * thread is created only when its field is null, so repeated calls do not start duplicates. A
	 * failed createSocket is logged and the threads still start.
	 */
	public void startTask() {

		Logger2.d("Start Socket Task");

		try {
			createSocket();
		}catch (Exception e){
			Logger2.d("createSocket,Exception:"+e.getMessage());
		}

		if (sendThread == null) {
			sendThread = new Thread(new NpaSendTask());
			sendThread.start();
		}

		if (receiveThread == null) {
			receiveThread = new Thread(new NpaReceiveTask());
			receiveThread.start();
		}

		bTaskRunning = true;

	}

	/**
	 * Duplicates are found with indexOf, which uses equals. A listener already in the list is not
	 * added again, and a null listener is ignored.
	 */
	public void setCallback(SendCallback callback) {
		if (callback != null) {
			if (callbacks.indexOf(callback) == -1) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(SendCallback callback) {
		if (callback != null) {
			callbacks.remove(callback);
		}
	}

	/**
	 * Flags go false first, so that each loop sees the stop when it wakes. The interrupts cut the
	 * send thread's sleep short. Nulling the thread fields makes their identity checks fail.
	 * Closing the TCP socket and releasing the UDP socket unblock a pending read or receive. The
	 * queue is emptied, so commands still pending are dropped.
	 */
	public void stopTask() {
		Logger2.d("Stop Socket Task");
		bTaskRunning = false;

		sendLoop = false;
		sendEnable = false;
		receiveLoop = false;

		commandData.clear();

		if (sendThread != null) {
			sendThread.interrupt();
		}

		if (receiveThread != null) {
			receiveThread.interrupt();
		}

		sendThread = null;
		receiveThread = null;

		if (so != null) {
			try {
				so.shutdownInput();
				so.shutdownOutput();
				so.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		releaseSocket();

		try {
			// Pauses 50 ms before returning. An interrupt during the pause is swallowed.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}

	}

	/**
	 * Queues a command with no argument; the detail stored for duplicate checks is "0".
	 */
	public void sendNpaCommand(int type, String ipAddress) {
		sendNpaCommandWithInt(type, 0, ipAddress);
	}

	public void sendNpaCommandWithInt(int type, int data, String ipAddress) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				Logger2.d("setData : command=" + type + ", data=" + data + ", ip=" + ipAddress);
				try {
					if(canNpaCmdQueue(type, ipAddress, String.valueOf(data))) {
						Logger2.d("sendNpaNetworkCommand : " + ipAddress + ", command " + type);

						// ここでコマンドとレジスタ分岐
						switch (type) {
							// Type 16 builds a status read from the data argument;
							// sendPrinterStatusCommand passes its deviceId here.
							case 16:
								sendCom.setSendPrinterStatusRead(data);
							break;
							default:
								sendCom.setSendData(type, data);
							break;
						}

						// NpaCommandData copies the packet byte by byte, so a later build in
						// sendCom does not change a command already in the queue.
						commandData.add(new NpaCommandData(sendCom.getSendData(), type, data, ipAddress));
					}

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same as sendNpaCommandWithInt, but builds the packet from a string. The string itself is the
	 * detail for duplicate checks: a null string counts as "0" there, and is stored as null.
	 */
	public void sendNpaCommandTypeString(int type, String strData, String ipAddress) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				Logger2.d("setData : command=" + type + ", data=" + strData + ", ip=" + ipAddress);
				if(canNpaCmdQueue(type, ipAddress, strData)) {
					Logger2.d("sendNpaNetworkCommand : " + ipAddress + ", command " + type);

					sendCom.setSendDataTypeString(type, strData);

					commandData.add(new NpaCommandData(sendCom.getSendData(), type, strData, ipAddress));
				}
			}
		}
	}

	/**
	 * Queues one unsubscribe packet for every stored subscription whose type equals type, under
	 * the command type given in macAddress. No duplicate check applies, and nothing is queued when
	 * no subscription matches.
	 */
	public void setNpaAddUnSubscribe(int macAddress, int type, String ipAddress) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				byte[] data;
				for(int i=0;i<subScribeIDs.size();i++) {
					if(subScribeIDs.get(i).getType() == type) {
						data = sendCom.createUdpClearSubscribe(subScribeIDs.get(i));
						commandData.add(new NpaCommandData(data, macAddress, ipAddress));
					}
				}
			}
		}
	}


	/**
	 * Skips the queue: it builds a packet with data 0, fills the force slot and starts a new
	 * thread that sends it at once. The queue must still exist, even though it is not used.
	 */
	public void sendNpaForceCommand(int type, String ipAddress) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				Logger2.d("setData : command=" + type + ", ip=" + ipAddress);

				sendCom.setSendData(type, 0);
				sendForceData = sendCom.getSendData();
				sendForceType = type;
				sendForceIp = ipAddress;
				sendForceThred = new Thread(new NpaSendForceTask());
				sendForceThred.start();
			}
		}
	}

	/**
	 * finish selects command type 204 instead of 203. That type decides the duplicate check and
	 * routes the packet over UDP in sendNpa.
	 */
	public void sendNpaDeviceReserve(String ipAddress, String ssid, String key, boolean finish) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				int type = 203;
				if (finish) {
					type = 204;
				}

				if(canNpaCmdQueue(type, ipAddress, null)) {
					sendCom.setSendDeviceReserve(ssid, key, finish);
					Logger2.d("sendNpaNetworkCommand : " + ipAddress + ", command " + type);
					commandData.add(new NpaCommandData(sendCom.getSendData(), type, ipAddress));
				}
			}
		}
	}

	/**
	 * Queued under command type 250. That type is not in the UDP list in sendNpa, so it goes over
	 * TCP.
	 */
	public void sendNpaSetManualAlignmentSetting(String ipAddress, int alignment) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				if(canNpaCmdQueue(250, ipAddress, null)) {
					sendCom.setSendSetManualAlignmentSetting(alignment);
					Logger2.d("sendNpaNetworkCommand : " + ipAddress + ", command " + 250);
					commandData.add(new NpaCommandData(sendCom.getSendData(), 250, ipAddress));
				}
			}
		}
	}

	/**
	 * macAddress serves as the command type: it is passed to the duplicate check, to the packet
	 * builder and to the queue entry.
	 */
	public void sendNpaNetworkCommand(int macAddress, String ipAddress, NpaWifiData data) {
		if ((ipAddress != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			if (commandData != null) {
				if(canNpaCmdQueue(macAddress, ipAddress, null)) {
					sendCom.setSendNetworkData(macAddress, data);
					Logger2.d("sendNpaNetworkCommand : " + ipAddress + ", command " + macAddress);
					commandData.add(new NpaCommandData(sendCom.getSendData(), macAddress, ipAddress));
				}
			}
		}
	}

	// 本体ステータス取得させるためのコマンド
	public void sendPrinterStatusCommand(int macAddress, String ipAddress, int deviceId) {
		// Passes deviceId as the int argument, so with type 16 it reaches setSendPrinterStatusRead
		// and becomes the detail for duplicate checks.
		try {
			sendNpaCommandWithInt(macAddress, deviceId, ipAddress);
		}catch (Exception e){
			Logger2.d("sendPrinterStatusCommand,"+e.getMessage());
		}
	}


	/**
	 * Returns false for a rejected address or a missing queue. Only for types 7, 16 and 17 does it
	 * also refuse a command whose type, IP and detail all match a waiting entry. Example: two
	 * calls of sendNpaCommandWithInt(16, 5, ip) before the send thread runs queue one packet,
	 * while (16, 6, ip) is still accepted.
	 */
	private boolean canNpaCmdQueue(int macAddress, String ipAddress, String strData) {
		boolean ret = false;

		if(strData == null) {
			strData = String.valueOf(0);
		}

		if ((ipAddress != null) && (commandData != null) && (!ipAddress.equals("0.0.0.0")) && (!ipAddress.equals("0.0.0.1"))) {
			switch (macAddress) {
				case 7:
				case 16:
				case 17:
					ArrayList<NpaCommandData> tmpList = new ArrayList<>();
					// Iterates over a snapshot, so a removal by the send thread during the scan
					// cannot disturb the loop.
					tmpList.addAll(commandData);
					for(int i=0 ; i<tmpList.size() ; i++) {
						if (tmpList.get(i) != null) {
							if ((tmpList.get(i).getCommandType() == macAddress) &&
									(tmpList.get(i).getIpAddress().equals(ipAddress)) &&
									(tmpList.get(i).getCommandTypeDetail().equals(strData))) {
								Logger2.d("Already exist NPA command in queue.");
								return ret;
							}
						}
					}
				break;
				default:
				break;
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * Drops every pending command without sending it. A command the send thread has already taken
	 * out is still sent.
	 */
	public void removeCommandAll() {
		if(commandData != null && (!commandData.isEmpty())) {
			Logger2.d("NPA Command clear");
			commandData.clear();
		}
	}

	/**
	 * One queued command: the copied packet plus the type, IP and detail text used for routing and
	 * duplicate checks.
	 */
	public class NpaCommandData {
		public NpaCommandData(byte[] data, int type, String ip){
			String detailString = String.valueOf(0);
			setCommandData(data, type, detailString, ip);
		}

		public NpaCommandData(byte[] data, int type, int detail, String ip){
			String detailString = String.valueOf(detail);
			setCommandData(data, type, detailString, ip);
		}
		public NpaCommandData(byte[] data, int type, String detail, String ip){
			setCommandData(data, type, detail, ip);
		}

		/**
		 * Copies the packet. When data is null no field is set, so the entry keeps type 0 and null
		 * strings.
		 */
		public void setCommandData(byte[] data, int type, String detail, String ip){
			if(data != null) {
				npaComData = new byte[data.length];
				for(int i=0;i<data.length;i++) {
					npaComData[i] = data[i];
				}
				this.type = type;
				this.strDetail = detail;
				this.ipAddress = ip;
			}
		}

		public byte[] getCommandData(){
			return npaComData;
		}

		public int getCommandType(){
			return type;
		}

		public String getCommandTypeDetail(){
			return strDetail;
		}

		public String getIpAddress(){
			return ipAddress;
		}

		int type;
		byte[] npaComData;
		String strDetail;
		String ipAddress;
	}

	/**
	 * Types in either case list go over UDP to port 9300 and all others over TCP to port 9500. The
	 * two UDP groups behave the same.
	 */
	public void sendNpa(byte[] data, String ipAddress, int type) {
		Logger2.d("sendNpa:type" + type + ",ip:" + ipAddress);

		switch (type) {
			case 142: // 本体イベント照会要求
			case 144: // 本体ステータス照会要求
			case 130: // 本体設定照会要求
			case 200: // 本体設定反映要求 リセット要求
			case 201: // 本体設定反映要求 ヘッドクリーニング要求
			case 202: // 本体設定反映要求 初期設定完了
			case 203: // 本体設定反映要求 設定予約
			case 204: // 本体設定反映要求 設定予約キャンセル
			case 205: // 本体設定反映要求 自動電源OFF時間設定
			case 243: // RDCジョブ状態通知
			case 244: // RDC集計通知
			case 0:
			case 260:
			case 261:
				sendUdp(data, ipAddress, 9300);
						break;
			case 5:
			case 6:
			case 54:
			case 56:
			case 57:
			case 193: // 購読要求
			case 194: // 購読解除要求
				sendUdp(data, ipAddress, 9300);
						break;
			default:
				sendTcp(data, ipAddress, 9500);
						break;
		}
	}




	/**
	 * Synchronized with sendUdp, so only one transfer runs at a time. Each attempt opens a new
	 * connection, writes the packet and collects reply chunks until end of stream. It reassembles
	 * the chunks and parses the result. Any exception leads to a retry, until the count is
	 * exceeded or the task stops.
	 */
	private synchronized void sendTcp(byte[] data, String ipAddress, int port) {
		// 繰り返す数
		int count = 0;
		boolean retry = false;

		if (sendEnable) {
			do {
				try {
					// The Wi-Fi helper is used only to read the local address and is cleared right
					// after.
					WifiNetwork wifiNetwork = WifiNetwork.getInstance(DataComponent.getParent());

					// 送信対象のIPアドレス
					InetAddress InetDstAddress = InetAddress.getByName(ipAddress);

					// 自身のIPアドレス
					InetAddress InetSrcAddress = wifiNetwork.getOwnIpRaw();
					wifiNetwork.clear();
					wifiNetwork = null;

					// Binding the local side to the Wi-Fi address with port 0 lets the system
					// choose a port, while the connection leaves from that interface.
					so = new Socket(InetDstAddress, port, InetSrcAddress, 0);
					so.setSoTimeout(NPA_SOCKET_TOUT);

					// A linger time of zero makes close reset the connection at once, without a
					// graceful shutdown.
					so.setSoLinger(true, 0);

					out = new DataOutputStream(so.getOutputStream());
					Logger2.d("sendTCP data : " + UtilFunction.bytetoString(data));
					out.write(data);
					out.flush();

					int bLen = 0;

					in = new DataInputStream(so.getInputStream());
					byte[] tcpbuf = new byte[buffMaxSize];
					boolean retLoop = true;
					ArrayList<TCPReceiveData> tcpData = new ArrayList<>();
					// Ends only when read returns -1 at end of stream. If the printer keeps the
					// connection open without data, the 30 s timeout throws, and the packet is
					// sent again.
					while (retLoop) {

						// バッファを初期化
						for (int i = 0; i < buffMaxSize; i++) {
							tcpbuf[i] = 0;
						}

						// A read may return fewer than 71 bytes. Chunk boundaries follow what the
						// stream delivers, and reassembly strips header bytes from each chunk.
						bLen = in.read(tcpbuf, 0, buffMaxSize);
						if (bLen > 0) {
							TCPReceiveData receiveData = new TCPReceiveData();
							receiveData.setData(tcpbuf, bLen);
							tcpData.add(receiveData);
						} else {
							retLoop = false;
						}
					}

					// With an empty reply nothing is parsed and no callback fires, but the attempt
					// still counts as a success.
					if (!tcpData.isEmpty()) {
						receiveDataAnalyzeonTCP(receiveDataFromTCPReceiveData(tcpData));
					}

					// 再送終了
					retry = false;

				} catch (Exception e) {
					//　Exception 発生時、NPA_RETRY_INTERVAL 空けて最大 NPA_RETRY_MAX_COUNT まで再送
					count++;

					e.printStackTrace();

					Logger2.d("tcp Error," + e.getMessage());
					retry = true;
					// Failures 1 to 5 retry and the sixth ends the loop. Once bTaskRunning is
					// false, the first failure ends it.
					if (count > NPA_RETRY_MAX_COUNT || !bTaskRunning) {
						Logger2.d("sendTcp() RetryOver: cnt=" + count + ",tskRun=" + String.valueOf(bTaskRunning));
						retry = false;
					}

					if (retry) {
						try {
							Thread.sleep(NPA_RETRY_INTERVAL);
						} catch (InterruptedException ex) {
						}
					}

				} finally {
					// Closes the connection of each attempt on success and on failure alike, with
					// zero linger.
					try {
						if (so != null) {
							so.close();
						}
					} catch (IOException e) {
					}
				}
			} while (retry);
		}
	}

	/**
	 * Uses the shared bound socket, so replies come back to port 9300, where the receive task
	 * listens. Without a socket the packet is only logged as lost. Errors are logged and never
	 * retried.
	 */
	private synchronized void sendUdp(byte[] sendData, String ipAddress, int port) {

		if((sendData != null) && (socket != null)) {
			try {
				Logger2.d("sendUDP data : " + UtilFunction.bytetoString(sendData));
				InetAddress InetDstAddress = InetAddress.getByName(ipAddress);

				DatagramPacket transmit = new DatagramPacket(sendData, sendData.length, InetDstAddress, port);
				socket.send(transmit);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				Logger2.d("setting Send Error : UnknownHostException,"+e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Logger2.d("setting Send Error : IOException,"+e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.d("setting Send Error : IOException,"+e.getMessage());
			}
		}
		else if(sendData != null) {
			Logger2.d("UDP Socket is Null!!!");
		}
	}

	/**
	 * Adds a listener once, compared by identity. It does nothing when the list has not been
	 * created or the listener is null.
	 */
	public void setCallback(callback callback) {
		Logger2.d("call setCallback()");
		if(recCallback != null && callback != null) {
			boolean alredyExist = false;
			for (int i = 0; i < recCallback.size(); i++) {
				if (recCallback.get(i) == callback) {
					alredyExist = true;
					Logger2.d("Ignored: already exists!!");
					break;
				}
			}

			// 新規登録
			if(!alredyExist) {
				recCallback.add(callback);
			}
		}
		else {
			Logger2.d("Error: cannot set callback.");
		}
	}

	/**
	 * コールバックの解除
	 */
	public void removeCallback(callback callback) {
		// Removal uses equals. A listener that is not in the list leaves it unchanged.
		Logger2.d("call removeCallback()");
		if (recCallback != null) {
			recCallback.remove(callback);
		}
	}

	public void createSocket() {
		synchronized (socketLock) {
			if (socket != null && socket.getLocalAddress() != null) {
				Logger2.d("~~~~localaddr : " + socket.getLocalAddress().getHostAddress());
			}

			// A socket bound to a real address is kept, so repeated startTask calls reuse it.
			if (socket == null
					|| socket.getLocalAddress() == null
					|| TextUtils.isEmpty(socket.getLocalAddress().getHostAddress())
					|| socket.getLocalAddress().getHostAddress().equals("0.0.0.0")) {

				try {
					WifiNetwork wifiNetwork = WifiNetwork.getInstance(DataComponent.getParent());
					InetAddress InetSrcAddress = wifiNetwork.getOwnIpRaw();
					wifiNetwork.clear();
					wifiNetwork = null;

					DatagramSocket bound = new DatagramSocket(null);
					// The new socket binds port 9300 before the old one is closed, so address
					// reuse must be on for that bind to succeed.
					bound.setReuseAddress(true);
					bound.bind(new InetSocketAddress(InetSrcAddress, 9300));
					// The receive task picks up the new socket once the old one is closed.
					if (socket != null) {
						socket.close();
					}
					socket = bound;
				} catch (SocketException e) {
					// On failure the old socket stays in place and the receive port passed to
					// sendCom is not updated.
					e.printStackTrace();
					return;
				}

				Logger2.d("localaddr : " + socket.getLocalAddress().getHostAddress());
				Logger2.d("localport : " + socket.getLocalPort());
				Logger2.d("port : " + socket.getPort());

				// sendCom learns the local port so the packets it builds carry the receive port.
				sendCom.setReceivePort(socket.getLocalPort());
			}
			else {
				Logger2.d("~localaddr : " + socket.getLocalAddress().getHostAddress());
				Logger2.d("~localport : " + socket.getLocalPort());
				Logger2.d("~port : " + socket.getPort());
				Logger2.d("UDP socket is already open! --> Exit");
			}
		}
	}

	/**
	 * Clears the receive port in sendCom as well, so no packet built afterwards names a closed
	 * port.
	 */
	public void releaseSocket() {
		synchronized (socketLock) {
			if (socket != null) {
				socket.close();
				socket = null;
				sendCom.setReceivePort(0);
			}
		}
	}

	/**
	 * Dispatches a reassembled payload from TCP or UDP on its first three bytes, passing sub-lists
	 * of the payload to the parsers. It returns false only for payloads shorter than 6 bytes. Any
	 * exception in a parser is logged, and the method still returns true.
	 */
	public boolean receiveDataAnalyzeonTCP(byte[] receiveData) {
		try {
			if (receiveData.length < 6) {
				return false;
			}

			int firstByte = receiveData[0];
			int secondByte = receiveData[1];
			int thirdByte = receiveData[2];

			ArrayList<Byte> data = new ArrayList<>();
			// The casts make the byte constants negative, matching receiveData[0] after sign
			// extension, so 0xE0 compares equal to itself.
			if (firstByte == (byte) 0xE0) {
				switch (secondByte) {
					case (byte) 0x21:
						// Ink level containers start after the 6-byte prefix.
						data.addAll(UtilFunction.convertArrayByte(receiveData).subList(6, receiveData.length));
						analyzeInkLevel(data);
						break;
					case (byte) 0x63:
						switch (thirdByte) {
							case (byte) 0x02:
								data.addAll(UtilFunction.convertArrayByte(receiveData).subList(6, receiveData.length));
								analyzePrinterWiFiInfo(data);
								break;
						}
						break;
					case (byte)0x2E:
						switch (thirdByte){
							case (byte)0x02:

								// Big-endian 16-bit subcommand from bytes 3 and 4. Example: 0x06,
								// 0x01 gives 0x0601, the power cycle reply. The reply data starts
								// at byte 5.
								int subCommand = (receiveData[3] & 0xFF) << 8;
								subCommand += (receiveData[4] & 0xFF);

								switch(subCommand){
									case 0x0601:		// 電源サイクル回数取得
										data.addAll(UtilFunction.convertArrayByte(receiveData).subList(5, receiveData.length));
										analyzeGetPowerCycle(data);
									break;
									case 0x0700:		// 予約設定取得
										data.addAll(UtilFunction.convertArrayByte(receiveData).subList(5, receiveData.length));
										analyzeDeviceReserve(data);
									break;
								}
							break;
						}
					break;
					case (byte) 0xF0:
						ArrayList<Byte> adata = new ArrayList<>();
						switch (thirdByte) {
							case (byte) 0x02:
								Logger2.d("receive 0xE0, 0xF0, 0x02");
								readDeviceInfo(UtilFunction.convertArrayByte(receiveData));
								break;
							case (byte) 0x10:
								Logger2.d("receive 0xE0, 0xF0, 0x10");
								readSetSubscribeResponse(receiveData);
								break;
							case (byte) 0x11:
								Logger2.d("receive 0xE0, 0xF0, 0x11");
								Logger2.d("receiveData : " + UtilFunction.bytetoString(receiveData));
								readClearSubscribeResponse(receiveData);
								break;
							case (byte) 0x12:
								Logger2.d("receive 0xE0, 0xF0, 0x12");
								Logger2.d("receiveData : " + UtilFunction.bytetoString(receiveData));
								readEventSubscribeResponse(receiveData);
								data.addAll(UtilFunction.convertArrayByte(receiveData).subList(6, receiveData.length));
								break;
						}
						break;
					case (byte) 0xB2:
						switch (thirdByte) {
							case (byte) 0x02:
								readPrinterStatus(UtilFunction.convertArrayByte(receiveData));
								break;
							case (byte)0x03:
								// Reports success for an IP setting without reading any further
								// bytes.
								boolean[] status = {true};
								if(!recCallback.isEmpty()) {
									for (int i = 0; i < recCallback.size(); i++) {
										recCallback.get(i).onCallback(NpaCommand.CALLBACKTYPE_IP_SET, null, null, status);
									}
								}
								break;
						}
						break;
					case (byte) 0x73:
						switch (thirdByte) {
							case (byte) 0x03:
								// The container carried by this reply starts at byte 12.
								data.addAll(UtilFunction.convertArrayByte(receiveData).subList(12, receiveData.length));
								readRDCContainer(data);
								break;
						}
						break;
				}
			} else if (firstByte == (byte) 0xF0) {
				switch (secondByte) {
					case (byte) 0x73:
						switch (thirdByte) {
							case (byte)0x01:
								// Job accounting の良し悪し
								if((receiveData[5] & 0x01) != 0) {
									// Bit 0 of byte 5 reports job end. Listeners get
									// CALLBACKTYPE_JOB_END before the container starting at byte
									// 12 is parsed.
									Logger2.d("Receive the JobAccounting: JobEnd");
									if (!recCallback.isEmpty()) {
										for (int i = 0; i < recCallback.size(); i++) {
											recCallback.get(i).onCallback(NpaCommand.CALLBACKTYPE_JOB_END, null, null, null);
										}
									}
								}

								data.addAll(UtilFunction.convertArrayByte(receiveData).subList(12, receiveData.length));
								readRDCContainer(data);
								break;
						}
						break;
				}
			}
		} catch (Exception e) {
			Logger2.d("receiveDataAnalyzeonTCP,"+e.getMessage());
		}

		// Also returned when the leading bytes match no parser, in which case nothing happens.
		return true;
	}

	/**
	 * Holds exactly the bytes of one TCP read or one UDP datagram, because setData copies only the
	 * given length.
	 */
	public class TCPReceiveData {
		public byte[] data;

		public void setData(byte[] orgData, int length) {
			data = new byte[length];
			for (int i = 0; i < length; i++) {
				data[i] = orgData[i];
			}
		}
	}

	/**
	 * Strips 11 header bytes from the first chunk and 12 from each later chunk, then joins the
	 * rest. Chunks shorter than their header are skipped. Example: reads of 71 and 30 bytes give
	 * 60 + 18 = 78 payload bytes.
	 */
	public byte[] receiveDataFromTCPReceiveData(ArrayList<TCPReceiveData> inData) {
		byte[] data = null;
		ArrayList<Byte> allData = new ArrayList<>();

		for (int i = 0; i < inData.size(); i++) {
			TCPReceiveData reData = inData.get(i);
			if (i == 0) {
				int length = reData.data.length - 11;
				if (length < 0) {
					continue;
				}
				data = new byte[length];
				for (int k = 0; k < length; k++) {
					data[k] = reData.data[k + 11];
				}
				allData.addAll(UtilFunction.convertArrayByte(data));
			} else {
				int length = reData.data.length - 12;
				if (length < 0) {
					continue;
				}
				data = new byte[length];
				for (int k = 0; k < length; k++) {
					data[k] = reData.data[k + 12];
				}
				allData.addAll(UtilFunction.convertArrayByte(data));
			}
		}
		return UtilFunction.byteArraytobyte(allData);
	}

	/**
	 * Header fields of one UDP packet, used by the receive task to decide on reassembly and ACK.
	 */
	class NpaData {
		byte version = 0;
		byte cmd_type = 0;
		byte flags = 0;
		byte port = 0;
		short ack_number = 0;
		short seq_number = 0;
		int id_number = 0;
		boolean contFlag = false;

		byte[] npaData = null;

		public NpaData() {
		}

		public NpaData(byte[] data) {
			inData(data);
		}

		public void inData(byte[] data) {
			// A packet of 12 bytes or fewer leaves every field at its previous value. A fresh
			// instance then keeps contFlag false and counts as the final packet.
			if ((data == null) || (data.length <= 12)) {
				return;
			}

			version = data[0];
			cmd_type = data[1];
			flags = data[2];
			port = data[3];
			// Bytes 4 and 5 form a big-endian number. Example: 0x01, 0x02 gives 258, and any
			// non-zero value makes the receive task send an ACK.
			ack_number = (short) ((((short) (data[4] & 0xFF) << 8) + (data[5] & 0xFF)));
			seq_number = (short) ((((short) (data[6] & 0xFF) << 8) + (data[7] & 0xFF)));
			id_number = (data[8] << 24) + (data[9] << 16) + (data[10] << 8) + data[11];

			// Bit 0x20 of byte 15 marks a packet that more packets will follow.
			if ((data[15] & 0x20) == 0) {
				contFlag = false;
			} else {
				contFlag = true;
			}

			if (npaData != null) {
				npaData = null;
			}
			// The receive task passes the whole 80-byte buffer, so from there this copy is always
			// 68 bytes, including any zeroed tail.
			npaData = new byte[data.length - 12];

			for (int i = 12, count = 0; i < data.length; i++, count++) {
				npaData[count] = data[i];
			}
		}
	}

	/**
	 * One element of a container item. Only one of the four fields is set, according to the item's
	 * type.
	 */
	class ElementData {
		RDCContainer container = null;
		Integer num = null;
		String strings = null;
		byte[] bytes = null;

		public ElementData() {
		}
	}

	/**
	 * Parses a tree of typed, length-prefixed items. A header at the start of the data sets, in
	 * bytes, the width of each numeric field.
	 */
	class RDCContainer {
		static final int ITEM_TYPE_CONTAINER = 0;
		static final int ITEM_TYPE_INTEGER = 1;
		static final int ITEM_TYPE_STRING = 2;
		static final int ITEM_TYPE_BYTEARRAY = 3;

		/**
		 * Widths in bytes of the item ID, the item type, a container's element count, a
		 * container's length, and a data item's length field.
		 */
		int parseP_id;
		int parseP_dt;

		int parseC_ne;
		int parseC_ld;

		int parseD_ne;

		int item_id;
		int item_type;
		int element_length;                        // ne.Length of Element
		int length_follow;                            // Dd.Length of Field
		int element_num;                            // Dd.Number of Elements
		ArrayList<ElementData> element_data;

		public RDCContainer() {
		}

		/**
		 * Child containers take their parent's field widths, so the whole tree shares one header.
		 */
		public RDCContainer(int p_id, int p_dt, int c_ne, int c_ld, int d_ne) {
			parseP_id = p_id;        // パラメータ : Field of Pi.identifier
			parseP_dt = p_dt;        // パラメータ : Field of Pi.data_type
			parseC_ne = c_ne;        // パラメータ : Field of Pi.Field of ne
			parseC_ld = c_ld;        // パラメータ : Field of Pi.Field of ld
			parseD_ne = d_ne;        // パラメータ : Field of Dd.Field of ne
		}

		/**
		 * Needs at least 36 bytes starting 0x00 0x01, otherwise it returns -1. Bytes 2 to 35 are
		 * read as text, and single digits at character positions 5, 10, 17, 22 and 29 (data bytes
		 * 7, 12, 19, 24, 31) set the five widths. A non-digit there throws NumberFormatException
		 * to the caller.
		 */
		public int startParse(byte[] data) {
			int ret = -1;
			int cPos = 0;
			String tmpStr = null;

			// BOMと、RDC_HEADERの解析
			if ((data.length >= 36) && (data[0] == (byte) 0x00) && (data[1] == (byte) 0x01)) {

				byte[] headerData = Arrays.copyOfRange(data, 2, 36);
				tmpStr = new String(headerData);

				parseP_id = Integer.parseInt(tmpStr.substring(5, 6));
				parseP_dt = Integer.parseInt(tmpStr.substring(10, 11));

				parseC_ne = Integer.parseInt(tmpStr.substring(17, 18));
				parseC_ld = Integer.parseInt(tmpStr.substring(22, 23));

				parseD_ne = Integer.parseInt(tmpStr.substring(29, 30));

				cPos = 36;

				byte[] resData = Arrays.copyOfRange(data, cPos, data.length);
				// Parses the root item starting right after the header; -1 means the data ended
				// too early.
				ret = setData(resData);
			}

			return ret;
		}

		/**
		 * Parses one item at the start of data and returns the bytes consumed, or -1 when the data
		 * ends early. Fields are big-endian with the configured widths. Example with widths of 1
		 * for the ID, type and length fields: 05 01 02 01 2C gives ID 5, INTEGER, length 2, value
		 * 0x012C = 300, and a return of 5.
		 */
		public int setData(byte[] data) {
			int ret = 0;
			int dataLength = data.length;
			int cPos = 0;
			int i, j;
			int tmp_id = 0;
			int tmp_type = 0;
			int tmp_ne = 0;
			int tmp_ld = 0;
			int tmp_length = 0;


			element_data = new ArrayList<ElementData>();
			ElementData tmpElement = null;

			if (dataLength == 0) {
				ret = -1;
			} else {
				// The loop body always ends with the break after the switch, so one item is parsed
				// per call. The inner breaks only leave the switch with -1 set.
				while (true) {
					if (dataLength < (cPos + parseP_id)) {
						ret = -1;
						break;
					}
					for (i = 0; i < parseP_id; i++) {
						tmp_id = tmp_id << 8;
						tmp_id += data[i + cPos] & 0xFF;
					}
					item_id = tmp_id;
					cPos += parseP_id;

					if (dataLength < (cPos + parseP_dt)) {
						ret = -1;
						break;
					}
					for (i = 0; i < parseP_dt; i++) {
						tmp_type = tmp_type << 8;
						tmp_type += data[i + cPos] & 0xFF;
					}
					item_type = tmp_type;
					cPos += parseP_dt;

					switch (item_type) {
						case ITEM_TYPE_CONTAINER:            // CONTAINER型

							if (dataLength < (cPos + parseC_ne)) {
								ret = -1;
								break;
							}
							for (i = 0; i < parseC_ne; i++) {
								tmp_ne = tmp_ne << 8;
								tmp_ne += data[i + cPos] & 0xFF;
							}
							element_num = tmp_ne;
							cPos += parseC_ne;

							if (dataLength < (cPos + parseC_ld)) {
								ret = -1;
								break;
							}
							for (i = 0; i < parseC_ld; i++) {
								tmp_ld = tmp_ld << 8;
								tmp_ld += data[i + cPos] & 0xFF;
							}
							length_follow = tmp_ld;
							cPos += parseC_ld;

							ret = cPos;
							// Each child is parsed from the running offset and adds its consumed
							// length to it. Once the offset reaches the end, the remaining
							// iterations do nothing, so fewer children than element_num can be
							// stored.
							for (i = 0; i < element_num; i++) {
								if(ret >= data.length){
									continue;
								}
								RDCContainer tmpItem = new RDCContainer(parseP_id, parseP_dt, parseC_ne, parseC_ld, parseD_ne);
								int tmpret = tmpItem.setData(Arrays.copyOfRange(data, ret, data.length));

								// A failed child fails the whole container, and children parsed
								// before it stay in element_data.
								if (tmpret == -1) {
									ret = -1;
									break;
								}
								ret += tmpret;
								tmpElement = new ElementData();
								tmpElement.container = tmpItem;
								element_data.add(tmpElement);
							}
							break;

						case ITEM_TYPE_INTEGER:            // INTEGER型

							if (dataLength < (cPos + parseD_ne)) {
								ret = -1;
								break;
							}
							tmp_length = 0;
							for (i = 0; i < parseD_ne; i++) {
								tmp_length = tmp_length << 8;
								tmp_length += data[i + cPos] & 0xFF;
							}
							element_length = tmp_length;    // Max 32bit
							cPos += parseD_ne;

							// A declared length longer than the remaining bytes returns -1 rather
							// than reading past the end.
							if ((element_length < 0) || (dataLength - cPos < element_length)) {
								ret = -1;
								break;
							}
							tmp_ne = 0;
							for (i = 0; i < element_length; i++) {
								tmp_ne = tmp_ne << 8;
								tmp_ne += data[i + cPos] & 0xFF;
							}
							tmpElement = new ElementData();
							tmpElement.num = tmp_ne;
							element_data.add(tmpElement);

							cPos += element_length;
							ret = cPos;
							// Scalar items count as one element when no count was read, which
							// displayContainerData relies on when it reads element 0.
							if (element_num == 0) {
								element_num = 1;
							}
							break;

						case ITEM_TYPE_STRING:            // STRING型

							if (dataLength < (cPos + parseD_ne)) {
								ret = -1;
								break;
							}

							tmp_length = 0;
							for (i = 0; i < parseD_ne; i++) {
								tmp_length = tmp_length << 8;
								tmp_length += data[i + cPos] & 0xFF;
							}
							element_length = tmp_length;    // Max 32bit
							cPos += parseD_ne;

							if ((element_length < 0) || (dataLength - cPos < element_length)) {
								ret = -1;
								break;
							}

							// The string bytes are decoded with the platform default charset.
							byte[] strData = Arrays.copyOfRange(data, cPos, cPos + element_length);
							tmpElement = new ElementData();
							tmpElement.strings = new String(strData);
							element_data.add(tmpElement);

							cPos += element_length;
							ret = cPos;

							if (element_num == 0) {
								element_num = 1;
							}
							break;

						case ITEM_TYPE_BYTEARRAY:            // BYTEARRAY型

							if (dataLength < (cPos + parseD_ne)) {
								ret = -1;
								break;
							}

							tmp_length = 0;
							for (i = 0; i < parseD_ne; i++) {
								tmp_length = tmp_length << 8;
								tmp_length += data[i + cPos] & 0xFF;
							}
							element_length = tmp_length;    // Max 32bit
							cPos += parseD_ne;

							if ((element_length < 0) || (dataLength - cPos < element_length)) {
								ret = -1;
								break;
							}

							tmpElement = new ElementData();
							tmpElement.bytes = Arrays.copyOfRange(data, cPos, cPos + element_length);
							element_data.add(tmpElement);

							cPos += element_length;
							ret = cPos;
							if (element_num == 0) {
								element_num = 1;
							}
							break;

						// An unknown type returns 0 consumed bytes with no element stored. A
						// parent container then parses its next child from the same offset.
						default:
							Logger2.d("item type Error!! : " + item_type);
							break;
					}

					break;
				}
			}
			return ret;
		}

		/**
		 * Logs the header widths and then every item of the tree, for debugging only.
		 */
		public void displayAllContainer() {
			Logger2.d("Display Container Data");
			Logger2.d(" Parse String : P{[ID:" + parseP_id + ",DT:" + parseP_dt + "]}" + "C{[NE:" + parseC_ne + ",LD:" + parseC_ld + "]}" + "D{[NE:" + parseD_ne + ",DA}");

			displayContainerData(this);
		}

		/**
		 * Recurses into containers. Scalars log only their first element, and a scalar with no
		 * elements would throw here.
		 */
		public void displayContainerData(RDCContainer itemData) {
			switch (itemData.item_type) {
				case ITEM_TYPE_CONTAINER:            // CONTAINER型
					for (int i = 0; i < itemData.element_data.size(); i++) {
						Logger2.d("id : " + itemData.item_id + ", type : Container");
						displayContainerData(itemData.element_data.get(i).container);
					}
					break;

				case ITEM_TYPE_INTEGER:            // INTEGER型
					Logger2.d("id : " + itemData.item_id + ", type : int, data : " + itemData.element_data.get(0).num);
					break;

				case ITEM_TYPE_STRING:            // STRING型
					Logger2.d("id : " + itemData.item_id + ", type : int, data : " + itemData.element_data.get(0).strings);
					break;

				case ITEM_TYPE_BYTEARRAY:            // BYTEARRAY型
					Logger2.d("id : " + itemData.item_id + ", type : int, data : " + bytetoString(itemData.element_data.get(0).bytes));
					break;

				default:
					Logger2.d("id : " + itemData.item_id + ", type not found : " + itemData.item_type);
					break;
			}
		}

		// Integer, String, ByteArray型のみの抜き出し
		// 目的のIDまで、順次drilldownしながら最終的に該当要素のリストを返す。
		public ArrayList<ElementData> readElementData(int[] location, RDCContainer parent) {
			// The path lists item IDs from the root down. The first ID must match the root, and
			// each later ID is matched against a child's ID, not its position. A container tries
			// its children in order and returns the first non-null result. When the path ends, or
			// reaches a scalar early, the current item's elements are returned. It returns null
			// for no match, an empty path, a leading 0 or a null parent.
			int locationLength = location.length;
			ArrayList<ElementData> retData = null;

			do {
				if (parent == null) {
					break;
				}
				if (locationLength == 0) {
					break;
				}
				if (location[0] == 0) {
					break;
				}

				if (location[0] == parent.item_id) {
					if (location.length == 1) {
						return parent.element_data;
					} else {
						switch (parent.item_type) {
							case ITEM_TYPE_CONTAINER:            // CONTAINER型
								for (int i = 0; i < parent.element_data.size(); i++) {
									retData = readElementData(Arrays.copyOfRange(location, 1, location.length), parent.element_data.get(i).container);
									if (retData != null) {
										return retData;
									}
								}
								break;

							case ITEM_TYPE_INTEGER:            // INTEGER型
							case ITEM_TYPE_STRING:            // STRING型
							case ITEM_TYPE_BYTEARRAY:            // BYTEARRAY型
								return parent.element_data;

							default:
								break;
						}
					}
				}
			} while (false);
			return null;
		}

	}

	/**
	 * Result callback: resultCode is a CALLBACKTYPE value, and the arrays carry whatever that
	 * parser fills in (often null). subScribeCallback receives a subscription URL and its event
	 * value.
	 */
	public interface callback {
		void onCallback(int resultCode, String[] errorString, int[] data, boolean[] flags);

		void subScribeCallback(String id, String data);
	}

	/**
	 * Listeners registered in callbacks; onSendError fires on every Wi-Fi speed average report.
	 */
	public interface SendCallback {
		void onSendError();
	}

	/**
	 * Drains the queue one head per pass and sends it through sendNpa on this thread, so a TCP
	 * retry sequence blocks the queue behind it.
	 */
	class NpaSendTask implements Runnable {

		@Override
		public void run() {

			// Enabling here lets sendTcp work only once a send thread is running; stopTask turns
			// it off.
			sendEnable = true;
			sendLoop = true;
			while (sendLoop && Thread.currentThread() == sendThread) {

				if(commandData == null) {
					sendLoop = false;
					break;
				}

				// The head is removed by object identity only after the send returns. If an
				// exception escapes first, the same command is tried again on the next pass.
				if ((commandData.size() > 0) && (sendEnable)) {
					try {
						Logger2.d("~check find NPACommand : " + commandData.size());
						NpaCommandData command = commandData.get(0);
						byte[] sendData = command.getCommandData();
						int type = command.getCommandType();
						String ip = command.getIpAddress();
						Logger2.d("check find NPACommand : " + type + " to " + ip);
						// 送信
						sendNpa(sendData, ip, type);

						// stopTask may have emptied the queue while the send ran, so removal is
						// skipped then.
						if (!commandData.isEmpty()) {
							commandData.remove(command);
						}
					} catch(Exception e) {
						Logger2.d("NpaSendTask,Exception:"+e.getMessage());
					}
				}

				// NPA_SEND_INTERVAL_UNIT周期を、NPA_SEND_INTERVAL_COUNT回
				int count = NPA_SEND_INTERVAL_COUNT;
				// An interrupt from stopTask ends the sleep early; sendLoop is then false and the
				// outer loop exits.
				while (count-- > 0) {
					if(sendLoop) {
						try {
							Thread.sleep(NPA_SEND_INTERVAL_UNIT);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else {
						break;
					}
				}
			}

		}
	}

	/**
	 * Sends one forced packet on its own thread and then empties the force slot. Any exception is
	 * swallowed.
	 */
	class NpaSendForceTask implements Runnable {
		@Override
		public void run() {
			try {
				if (sendForceData != null) {
					sendNpa(sendForceData, sendForceIp, sendForceType);
				}

				sendForceData = null;
				sendForceType = 0;
				sendForceIp = null;
			}catch (Exception ignored){}
		}
	}

	/**
	 * Receives datagrams until stopped, groups continued packets and parses each complete message.
	 * It acknowledges every packet that carries a non-zero ACK number. The socket field is read
	 * again on each pass.
	 */
	class NpaReceiveTask implements Runnable {
		@Override
		public void run() {
			try {
				receiveLoop = true;
				// Collects the packets of one message until a packet without the continuation bit
				// arrives.
				ArrayList<TCPReceiveData> eventTcpReceivedData = new ArrayList<>();
				while (receiveLoop && Thread.currentThread() == receiveThread) {

					// データ格納
					// バッファを初期化
					for (int i = 0; i < udpBuffMaxSize; i++) {
						recData[i] = 0;
					}

					// インスタンス生成
					DatagramPacket packet = new DatagramPacket(recData, recData.length);
					// Also ends the thread when releaseSocket has cleared the field, for example
					// after stopTask.
					if (socket == null) {
						Logger2.d("DatagramPacket: socket failed.");
						break;
					}
					int port = socket.getPort();

					Logger2.d("DatagramPacket: port:" + port + ",port1:" + packet.getPort());

					if (receiveLoop) {
						try {
							Logger2.d("Event Receive IN");
							// Blocks until a datagram arrives. Closing the socket makes it throw,
							// and the loop then checks receiveLoop.
							socket.receive(packet);
						} catch (IOException e) {
							e.printStackTrace();
							Logger2.d("Event Receive Error,"+e.getMessage());
						}
					} else {
						break;
					}

					if (receiveLoop) {
						Logger2.d("DatagramPacket: port~:" + port + ",port1:" + packet.getPort());
						Logger2.d("Event Receive");

						// getPort returns -1 on a packet that was never filled, so a fixed port is
						// set before the address is read.
						if (packet.getPort() == -1) {
							packet.setPort(9300);
						}

						try {
							readAddress = packet.getSocketAddress();
							String readIp = readAddress.toString();
							Logger2.d("DatagramPacket: port~~:" + packet.getPort() + ",readIp:" + readIp);
							readIpAddress = readIp.substring(1, readIp.indexOf(":"));
						} catch (Exception e) {
							Logger2.d("getSocketAddress");
						}

						if (recData != null) {
							Logger2.d("receiveUDP Data : " + UtilFunction.bytetoString(recData));
						} else {
							continue;
						}

						// An empty datagram is skipped without parsing or ACK.
						if (packet.getLength() == 0) {
							continue;
						}

						// A fresh header object is used for every packet, so a packet too short to
						// parse counts as final.
						npaData = new NpaData();
						npaData.inData(recData);
						TCPReceiveData newData = new TCPReceiveData();
						newData.setData(recData, packet.getLength());
						eventTcpReceivedData.add(newData);

						// Example: a packet with bit 0x20 set followed by one without it is joined
						// into one payload, parsed once, and the list is cleared.
						if (!npaData.contFlag) {
							if (!eventTcpReceivedData.isEmpty()) {
								receiveDataAnalyzeonTCP(receiveDataFromUDPReceiveData(eventTcpReceivedData));
							}
							eventTcpReceivedData.clear();
						}
						// Every packet with a non-zero ACK number is acknowledged to its sender on
						// port 9300, including packets in the middle of a message.
						if (npaData.ack_number != 0) {
							byte[] eventUdpData = sendCom.setSendDataACK(0, npaData.ack_number);
							if (readIpAddress != null) {
								sendUdp(eventUdpData, readIpAddress, 9300);
							}
						}
					}
				}
			}catch (Exception e){
				Logger2.d("NpaReceiveTask,"+e.getMessage());
			}
			Logger2.d("Receive End");
		}
	}

	/**
	 * Strips 16 header bytes from the first packet and 17 from each later one, and joins the rest.
	 * Example: datagrams of 80 and 40 bytes give 64 + 23 = 87 bytes. Packets shorter than their
	 * header are skipped.
	 */
	public byte[] receiveDataFromUDPReceiveData(ArrayList<TCPReceiveData> inData) {
		byte[] data = null;
		ArrayList<Byte> allData = new ArrayList<>();

		for (int i = 0; i < inData.size(); i++) {
			TCPReceiveData reData = inData.get(i);
			if (i == 0) {
				int length = reData.data.length - 16;
				if (length < 0) {
					continue;
				}
				data = new byte[length];
				for (int k = 0; k < length; k++) {
					data[k] = reData.data[k + 16];
				}
				allData.addAll(UtilFunction.convertArrayByte(data));
			} else {
				int length = reData.data.length - 17;
				if (length < 0) {
					continue;
				}
				data = new byte[length];
				for (int k = 0; k < length; k++) {
					data[k] = reData.data[k + 17];
				}
				allData.addAll(UtilFunction.convertArrayByte(data));
			}
		}
		return UtilFunction.byteArraytobyte(allData);
	}

	/**
	 * Reads an alert list: byte 0 holds the count, and each alert is laid out as two skipped
	 * bytes, a type byte, six skipped bytes, a 2-byte length and a container. It reports alerts
	 * that the error manager does not know yet. It sends a no-error result when no ink supply
	 * alert was seen. Any exception is logged and ends the parse.
	 */
	private void readRDCContainer(ArrayList<Byte> data) {
		Logger2.d("ContainerData ReadEnd");
		try {

			String[] stringData = null;
			int[] intData = null;
			boolean inkSupplyError = false;

			ArrayList<ElementData> containerData = new ArrayList<>();

			//Error Check
			ErrorAlertManager errorAlertManager = null;
			// エラー報告
			if(DataComponent.getParent() != null) {
				errorAlertManager = ErrorAlertManager.getInstance(DataComponent.getParent());
				// オブザーバ用の通知
				DataComponent.getParent().notifyContainerReceived();
			}

			// cPos starts past the count byte. Example for the first alert: type at index 3,
			// length at 9 and 10, container from 11; the next alert's type is at 13 + length.
			int i = 0, cPos = 1;
			int alertInfoNum = data.get(i) & 0xFF;
			int alertNum;

			Logger2.d("alert Num : " + alertInfoNum);
			// clearInkFlags and the later reportInkFlags run only when at least one alert is
			// announced.
			if (alertInfoNum > 0) {

				if(errorAlertManager != null) {
					errorAlertManager.clearInkFlags();
				}

				for (i = 0; i < alertInfoNum; i++) {
					ArrayList<Byte> alertData = new ArrayList<>();

					cPos += 2;
					int alertType = data.get(cPos) & 0xFF;

					cPos += 6;
					// When the data is too short for the length field, that alert is skipped and
					// the next one is tried at the same offset.
					if (data.size() >= (cPos + 1)) {
						alertNum = (data.get(cPos) & 0xFF) << 8;
						alertNum += (data.get(cPos + 1) & 0xFF);
					}
					else{
						continue;	// アラートサイズ満たさず（データ未取得）、次の処理へ
					}
					if (data.size() >= (cPos + 2 + alertNum)) {
						for (int k = 0; k < alertNum; k++) {
							alertData.add(data.get(cPos + 2 + k));
						}
						cPos = cPos + 2 + alertNum;


						// Each alert's tree replaces rdcContainerData, so only the last alert's
						// tree stays there.
						RDCContainer newData = new RDCContainer();
						rdcContainerData = newData;
						int returnValue = newData.startParse(UtilFunction.byteArraytobyte(alertData));
						if (returnValue == -1) {
							Logger2.d("Container Data Error!");
							continue;
						}

						int[] contractColumns = new int[]{0x01};
						// More than one element under ID 0x01 means the container holds alert
						// entries; otherwise the else branch reports no error, unless an ink
						// supply alert was flagged.
						ArrayList<ElementData> contractCodeData = newData.readElementData(contractColumns, newData);

						if (contractCodeData.size() > 1) {
							int[] intFormat = new int[]{0x01, 0x02};
							// The elements of item 0x02 are the alert entries, so their count is
							// the number of alerts to examine.
							containerData = newData.readElementData(intFormat, newData);
							if (containerData == null) {
								Logger2.d("readContainer False : elem num");
								return;
							}

							int alertArrayLen = 0;
							if (!containerData.isEmpty()) {
								alertArrayLen = containerData.size();
								Logger2.d("alertNum : " + alertArrayLen);
							}

							int alertItem = 0x00;
							int alertId = 0x00;
							int illegalId = 0x00;
							String logData = null;

							// Entry i2 is found by child ID i2 + 1. Each entry yields a message,
							// an item number, an alert ID and an invalid flag, and a missing path
							// ends the whole parse.
							for (int i2 = 0; i2 < alertArrayLen; i2++) {

								// アラート種別の判定
								if((alertType & 0x01) != 0) {
									// Bit 0 of the alert type counts as an ink supply alert and
									// suppresses the final no-error callback.
									inkSupplyError = true;
								}

								// アラートメッセージ
								int[] strFormat = new int[]{0x01, 0x02, i2 + 1, 0x01, 0x02, 0x03};
								ArrayList<ElementData> stringsource = newData.readElementData(strFormat, newData);
								if (stringsource == null) {
									Logger2.d("readContainer False : err str");
									return;
								}

								if (!stringsource.isEmpty()) {
									logData = stringsource.get(0).strings;
								}

								// アラートアイテム番号
								strFormat = new int[]{0x01, 0x02, i2 + 1, 0x01, 0x01};
								stringsource = newData.readElementData(strFormat, newData);
								if (stringsource == null) {
									Logger2.d("readContainer False : location ID");
									return;
								}

								if (!stringsource.isEmpty()) {
									alertItem = stringsource.get(0).num;
								}

								// アラートID
								strFormat = new int[]{0x01, 0x02, i2 + 1, 0x01, 0x02, 0x01};
								stringsource = newData.readElementData(strFormat, newData);
								if (stringsource == null) {
									Logger2.d("readContainer False : Fix ID");
									return;
								}
								if (!stringsource.isEmpty()) {
									alertId = stringsource.get(0).num;
								}

								// 無効アラートフラグ
								strFormat = new int[]{0x01, 0x02, i2 + 1, 0x01, 0x03};
								stringsource = newData.readElementData(strFormat, newData);
								if (stringsource == null) {
									Logger2.d("readContainer False : Alert Code");
									return;
								}
								if (!stringsource.isEmpty()) {
									illegalId = stringsource.get(0).num;
								}

								// エラー一覧から、この部分に該当するものが無かったら更新。
								boolean isExist = true;
								// isExist starts true, so without an ErrorAlertManager no alert
								// callback fires.
								do {
									if(errorAlertManager != null) {
										isExist = errorAlertManager.checkInkWarning(alertItem, alertId, illegalId);
									}
								}while(false);

								if(!isExist && (!recCallback.isEmpty())) {
									stringData = new String[]{logData};
									// Listeners receive item, ID, invalid flag, entry index and
									// total entries. The last two let them tell when the final
									// entry of a batch has arrived.
									intData = new int[]{alertItem, alertId, illegalId, i2, alertArrayLen};

									Logger2.d("Alert : locationID=" + alertItem + ", fixID=" + alertId + ", alertCode=" + illegalId);
									Logger2.d("Alert : AlertString : not support");

									for (int k = 0; k < recCallback.size(); k++) {
										recCallback.get(k).onCallback(CALLBACKTYPE_ERROR, stringData, intData, null);
									}
								}
							}

						} else {
							// The array {0, 0, 0, 0, 1} reads as index 0 of 1 total with no alert
							// fields, which is the same shape the final no-error report uses.
							if (!inkSupplyError && (!recCallback.isEmpty())) {
								stringData = new String[]{null};
								intData = new int[]{0, 0, 0, 0, 1};

								Logger2.d("Alert : locationID=" + 0 + ", fixID=" + 0 + ", alertCode=" + 0);
								Logger2.d("Alert : AlertString : not support");

								for (int k = 0; k < recCallback.size(); k++) {
									recCallback.get(k).onCallback(CALLBACKTYPE_ERROR, stringData, intData, null);
								}
							}
						}
					}
				}

				if(errorAlertManager != null) {
					errorAlertManager.reportInkFlags();
				}
			}

			// Also runs when the count byte is 0. The string array is empty here, while the
			// no-alert branch above passes one null string.
			if ((!inkSupplyError) && (!recCallback.isEmpty())) {
				stringData = new String[]{};
				intData = new int[]{0, 0, 0, 0, 1};
				for (int k = 0; k < recCallback.size(); k++) {
					recCallback.get(k).onCallback(CALLBACKTYPE_ERROR, stringData, intData, null);
				}

			}
		}catch (Exception e){
			Logger2.d("readRDCContainer,"+e.getMessage());
		}
	}

	/**
	 * Index 0 holds the black level and index 1 the color level, both defaulting to 100. A flag
	 * turns true for each slot a level was read into. The subtype of the first slot decides which
	 * index it fills, and the second slot fills the other. Example: subtype 0x50, slot 1 level 40,
	 * slot 2 level 70 gives levels {70, 40} and flags {true, true}.
	 */
	private void analyzeInkLevel(ArrayList<Byte> data) {

		int[] inkLevels = {100, 100};
		boolean[] errorFlag = {false, false};
		int type1;

		int[] intFormat;
		rdcContainerData = new RDCContainer();

		rdcContainerData.startParse(UtilFunction.byteArraytobyte(data));
		intFormat = new int[]{0x01, 0x02, 0x0C, 0x01, 0x01, 0x04};
		// Only checks that this path exists; when it is missing no callback fires.
		ArrayList<ElementData> tmpData = rdcContainerData.readElementData(intFormat, rdcContainerData);
		if (tmpData == null) {
			return;
		}

		intFormat = new int[]{0x01, 0x02, 0x08, 0x01, 0x01, 0x01};
		ArrayList<ElementData> subtypeData1 = rdcContainerData.readElementData(intFormat, rdcContainerData);
		if (subtypeData1 != null) {
			type1 = subtypeData1.get(0).num;
		} else {
			// Without a subtype the first slot's level is ignored, because 0 matches no case.
			type1 = 0x00;
		}

		intFormat = new int[]{0x01, 0x02, 0x08, 0x01, 0x01, 0x10};
		ArrayList<ElementData> subData1 = rdcContainerData.readElementData(intFormat, rdcContainerData);
		if (subData1 != null) {
			switch (type1) {
				case 0x50:    // CL
					errorFlag[1] = true;
					inkLevels[1] = subData1.get(0).num;
					break;
				case 0x51:    // BK
				case 0x01:    // 本体設定が型番未設定
					errorFlag[0] = true;
					inkLevels[0] = subData1.get(0).num;
					break;
				default:
					break;
			}
		}

		// Subtype 0x01 reads only the first slot, so the color level stays 100 and its flag false.
		if ((type1 == 0x50) || (type1 == 0x51)) {
			intFormat = new int[]{0x01, 0x02, 0x08, 0x02, 0x01, 0x10};
			ArrayList<ElementData> subData2 = rdcContainerData.readElementData(intFormat, rdcContainerData);
			if (subData2 != null) {
				switch (type1) {
					case 0x50:    // CL
						errorFlag[0] = true;
						inkLevels[0] = subData2.get(0).num;
						break;
					case 0x51:    // BK
						errorFlag[1] = true;
						inkLevels[1] = subData2.get(0).num;
						break;
					default:
						break;
				}
			}
		}

		Logger2.d("get InkLevel : BL(" + inkLevels[0] + "), CL(" + inkLevels[1] + "-" + (errorFlag[1] ? "Y" : "N") + ")");
		if (!recCallback.isEmpty()) {
			for (int i = 0; i < recCallback.size(); i++) {
				recCallback.get(i).onCallback(CALLBACKTYPE_INK_LEVEL, null, inkLevels, errorFlag);
			}
		}
	}

	/**
	 * Reads two strings, each with a 1-byte length prefix, and passes both to listeners. Equal
	 * strings are logged as success and different ones as failure. A length byte of 0x80 or more
	 * is negative as a Byte and leaves that string empty.
	 */
	private void analyzeDeviceReserve(ArrayList<Byte> data) {

		String resultStr = new String("");
		byte[] tmpData;

		Byte length1 = data.get(0);
		if(length1 > 0) {
			tmpData = new byte[length1];
			for (int i = 0; i < length1; i++) {
				tmpData[i] = data.get(i + 1);
			}
			resultStr = new String(tmpData);
		}

		String resultStr2 = new String("");
		Byte length2 = data.get(1 + length1);
		if(length2 > 0) {
			tmpData = new byte[length2];
			for (int i = 0; i < length2; i++) {
				tmpData[i] = data.get(1 + length1 + i + 1);
			}
			resultStr2 = new String(tmpData);
		}

		if (resultStr.compareTo(resultStr2) == 0) {
			Logger2.d("Receive COMMAND RESERVE : SUCCESS : " + resultStr);
		} else {
			Logger2.d("Receive COMMAND RESERVE : FAILED : " + resultStr + "!=" + resultStr2);
		}

		if (!recCallback.isEmpty()) {
			String[] strData = {resultStr, resultStr2};
			for (int i = 0; i < recCallback.size(); i++) {
				recCallback.get(i).onCallback(CALLBACKTYPE_DEVICE_RESERVE, strData, null, null);
			}
		}
	}

	/**
	 * The first four bytes are a big-endian count (example: 00 00 01 02 gives 258), followed by a
	 * 1-byte length and a string. Listeners get the count as int data and the string as string
	 * data.
	 */
	private void analyzeGetPowerCycle(ArrayList<Byte> data) {
		String mac = new String("");
		byte[] tmpData;
		int cycle = 0;

		cycle = data.get(0) & 0xFF;
		cycle <<= 8;
		cycle += (data.get(1) & 0xFF);
		cycle <<= 8;
		cycle += (data.get(2) & 0xFF);
		cycle <<= 8;
		cycle += (data.get(3) & 0xFF);

		Byte length = data.get(4);
		if(length > 0) {
			tmpData = new byte[length];
			for (int i = 0; i < length; i++) {
				tmpData[i] = data.get(i + 5);
			}
			mac = new String(tmpData);
		}

		Logger2.d("Receive COMMAND POWER CYCLE :  " + mac + " " + cycle);

		if (!recCallback.isEmpty()) {
			int[] intData = {cycle};
			String[] strData = {mac};
			for (int i = 0; i < recCallback.size(); i++) {
				recCallback.get(i).onCallback(CALLBACKTYPE_GET_POWER_CYCLE, strData, intData, null);
			}
		}
	}

	/**
	 * Acts only when bytes 4 and 5 equal 57560 and byte 6 is 0. The value of bytes 7 and 8 then
	 * selects the parser. Payloads shorter than 6 bytes are ignored.
	 */
	private void analyzePrinterWiFiInfo(ArrayList<Byte> data) {
		byte typeCommand = 0;

		int command4 = 0;
		int command5 = 0;
		int length = 0;
		int timeout = 0;

		WifiNetwork wifiNetwork = WifiNetwork.getInstance(DataComponent.getParent());

		Logger2.d("Clear Direct Timeout");


		if (data.size() < 6) {
			return;
		}

		command4 = (data.get(4) & 0xFF) << 8;
		command4 += (data.get(5) & 0xFF);
		Logger2.d("command4:" + command4);
		if (command4 == 57560) {
			typeCommand = (byte) (data.get(6) & 0xFF);
			Logger2.d("typeCommand:" + typeCommand);
			switch (typeCommand) {
				case 0x00:
					Logger2.d("data.size():" + data.size());
					if (data.size() < 12) {
						break;
					}

					command5 = (int) ((data.get(7) & 0xFF) << 8);
					command5 += (int) (data.get(8) & 0xFF);
					Logger2.d("command5:" + command5);

					if (command5 == 65283) {
						// The timer value is read only in connection mode 2. Bytes 9 and 10 give
						// how many following bytes form a big-endian number. Example: length 1 and
						// value 5 set the timer count to 5 * 60 = 300.
						if (wifiNetwork.checkConnectionMode() == 2) {
							wifiNetwork.clear();
							length = (int) (((data.get(9) & 0xFF) << 8) + (data.get(10) & 0xFF));
							for (int i = 0; i < length; i++) {
								timeout <<= 8;
								timeout += (data.get(i + 11) & 0xFF);
							}
							Logger2.d("length : " + length);
							Logger2.d("timeout : " + timeout);
							Logger2.d("read Timeout : : : : " + timeout);
							DirectConnectionTimer.getInstance().setTimerCount(timeout * 60);
						}
					}
					else if (command5 == 10327) {
						// The SSID bytes start 12 bytes into this payload;
						// readConnectedSsidWithAES skips them itself.
						readConnectedSsidWithAES(data);
					}
					else if (command5 == 10297) {
						Logger2.d("~~command5: 10297");
						readSsidWithAES(data);
					}
					else if (command5 == 10301) {
						analyzeGetWpsPin(data);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Bytes 9 and 10 give the length of the PIN text starting at byte 11. The text goes only to
	 * listeners and is never logged.
	 */
	private void analyzeGetWpsPin(ArrayList<Byte> data) {
		byte[] tmpData;
		String buf = new String("");
		int length = (int) (((data.get(9) & 0xFF) << 8) + (data.get(10) & 0xFF));
		if(length > 0) {
			tmpData = new byte[length];
			for (int i = 0; i < length; i++) {
				tmpData[i] = data.get(i + 11);
			}
			buf = new String(tmpData);
		}

		// PINはログに出さない
		Logger2.d("Receive GET WPS PIN");

		if (!recCallback.isEmpty()) {
			String[] strData = {buf};
			for (int i = 0; i < recCallback.size(); i++) {
				recCallback.get(i).onCallback(CALLBACKTYPE_WPS_PIN_GET, strData, null, null);
			}
		}
	}

	/**
	 * Decrypts the text after the first 12 bytes with a key derived from the printer serial. It
	 * splits the text into segments that each begin at "Cell", and reads an SSID, a security level
	 * and a key from each segment. The results are stored in DataComponent. An empty serial sends
	 * the callback without parsing; a failed decryption returns with no callback at all.
	 */
	private void readConnectedSsidWithAES(ArrayList<Byte> data) {
		byte[] sendData = UtilFunction.byteArraytobyte(data);
		int length = data.size();
		ArrayList<Byte> listData = new ArrayList<>();
		ArrayList<Byte> getData = new ArrayList<>();
		ArrayList<String> cellData = new ArrayList<>();
		ArrayList<String> ssid = new ArrayList<>();
		ArrayList<Integer> security = new ArrayList<>();
		ArrayList<String> wlanKey = new ArrayList<>();

		for (int i = 12; i < length; i++) {
			listData.add(sendData[i]);
		}

		String serial = DataComponent.getPrinterSerial();
		Logger2.d("get ssid list serial:" + serial);

		if (serial.length() == 0) {
			Logger2.d("get ssid list serial length = 0");
			if (!recCallback.isEmpty()) {
				for (int i = 0; i < recCallback.size(); i++)
					recCallback.get(i).onCallback(CALLBACKTYPE_CONNECT_SSID_LIST, null, null, null);
			}
		}
		else {
			byte[] dataKey = UtilFunction.getNormalizedSerial();
			try {
				byte[] tmp = UtilFunction.decrypt(UtilFunction.byteArraytobyte(listData), dataKey);
				if(tmp == null) {
					Logger2.d("can't decrypte !!");
					return;
				}

				for(int i=0;i<tmp.length;i++)
					getData.add(tmp[i]);

				String buf1 = new String(tmp, "UTF-8");
				Logger2.d("get ssid list : " + buf1);

				int index = 0;
				while (index != -1) {
					ArrayList<Byte> dataTmp = new ArrayList<>();
					// Example: "xCell aCell b" gives segment "Cell a" from 1 to 6, then "Cell b"
					// from 6 to the end, and the loop ends. The indices come from the decoded
					// string but slice getData.
					index = buf1.indexOf("Cell", index);
					int index2 = buf1.indexOf("Cell", index + 1);
					// Cell が見つからなければ index は -1 のままループを抜ける
					if (index2 == index) {
						continue;
					}

					if (index2 != -1) {
						for (int i = index; i < index2; i++)
							dataTmp.add(getData.get(i));
						cellData.add(new String(UtilFunction.byteArraytobyte(dataTmp), "UTF-8"));
					} else {
						for (int i = index; i < getData.size(); i++)
							dataTmp.add(getData.get(i));
						cellData.add(new String(UtilFunction.byteArraytobyte(dataTmp), "UTF-8"));
						break;
					}
					index += 1;
				}

				for (int i = 0; i < cellData.size(); i++) {
					// The SSID is the text between the first and last double quote. A segment
					// without two quotes is skipped.
					int startIndex = cellData.get(i).indexOf("\"") + 1;
					int endIndex = cellData.get(i).lastIndexOf("\"");

					if (startIndex >= endIndex) {
						Logger2.d("Fixed1: StartIndex=" + startIndex + " EndIndex=" + endIndex);
					}
					else {
						String tmpString = cellData.get(i).substring(startIndex, endIndex);
						if ((tmpString != null) && (!tmpString.equals(""))) {
							// Security levels: 0 unencrypted, 4 when the WPA2 IE text is present,
							// 2 when the wpa_ie extra is present, 1 for other encryption.
							if (cellData.get(i).indexOf("Encryption key:off") != -1) {
								security.add(0);
								wlanKey.add("");
							} else {
								if (cellData.get(i).indexOf("WLANkey:") != -1) {
									startIndex = cellData.get(i).indexOf("WLANkey:") + "WLANkey:".length();
									endIndex = cellData.get(i).lastIndexOf("   ");
									// Skipping here happens before any of the three lists grows,
									// so ssid, security and wlanKey stay aligned by index.
									if (startIndex >= endIndex) {
										Logger2.d("Fixed2: StartIndex=" + startIndex + " EndIndex=" + endIndex);
										continue;
									}
									else {
										wlanKey.add(cellData.get(i).substring(startIndex, endIndex));
									}
								} else {
									wlanKey.add("");
								}
								if (cellData.get(i).indexOf("Encryption key:on") != -1) {
									if (cellData.get(i).indexOf("IE: IEEE 802.11i/WPA2 Version 1") != -1) {
										security.add(4);                //WPA2
									} else if (cellData.get(i).indexOf("Extra:wpa_ie=DD") != -1) {
										security.add(2);                //IE: WPA Version 1
									} else {
										security.add(1);
									}
								} else {
									security.add(0);
								}
							}
							ssid.add(tmpString);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// An empty result keeps the router info stored before; listeners are notified either
			// way.
			if (ssid.size() != 0) {
				DataComponent.setConnectedRouterInfo(ssid, security, wlanKey);
			}

			if (!recCallback.isEmpty()) {
				for (int i = 0; i < recCallback.size(); i++)
					recCallback.get(i).onCallback(CALLBACKTYPE_CONNECT_SSID_LIST, null, null, null);
			}
		}
	}

	/**
	 * Decodes the bytes after the first 12 as UTF-8 without decryption. It builds one SsidListData
	 * per quoted SSID, with a security level and a signal strength. The list is stored only when
	 * it is not empty. Any exception inside a segment skips that segment.
	 */
	private void readSsidWithAES(ArrayList<Byte> data) {
		byte[] sendData = UtilFunction.byteArraytobyte(data);
		int length = data.size();
		ArrayList<Byte> listData = new ArrayList<>();
		ArrayList<String> cellData = new ArrayList<>();

		for (int i = 12; i < length; i++) {
			listData.add(sendData[i]);
		}

		ArrayList<SsidListData> strList = new ArrayList<>();

		try {
			String buf = new String(UtilFunction.byteArraytobyte(listData), "UTF-8");
			Logger2.d("get ssid list : " + buf);

			int index = 0;
			while (index != -1) {
				ArrayList<Byte> dataTmp = new ArrayList<>();
				index = buf.indexOf("Cell", index);
				int index2 = buf.indexOf("Cell", index + 1);
				// Cell が見つからなければ index は -1 のままループを抜ける
				if (index2 == index) {
					continue;
				}

				if (index2 != -1) {
					for (int i = index; i < index2; i++)
						dataTmp.add(listData.get(i));
					cellData.add(new String(UtilFunction.byteArraytobyte(dataTmp), "UTF-8"));
				} else {
					for (int i = index; i < listData.size(); i++)
						dataTmp.add(listData.get(i));
					cellData.add(new String(UtilFunction.byteArraytobyte(dataTmp), "UTF-8"));
					break;
				}
				index += 1;
			}

			Logger2.d("~~gSSID_STR : " + cellData);
			for (int i = 0; i < cellData.size(); i++) {
				SsidListData ssidListData = new SsidListData();

				String ssid;

				int startIndex = 0;
				int endIndex = 0;

				try {
					startIndex = cellData.get(i).indexOf("\"") + 1;
					endIndex = cellData.get(i).lastIndexOf("\"");

					if (startIndex >= endIndex) {
						continue;
					}
					ssid = cellData.get(i).substring(startIndex, endIndex);
					if ((ssid == null) || (ssid.equals(""))) {
						continue;
					}
					if (cellData.get(i).indexOf("Encryption key:off") != -1) {
						ssidListData.security = 0;
					} else {
						// The key text is located only to check its bounds; a segment whose key
						// text is empty or reversed is skipped.
						if (cellData.get(i).indexOf("WLANkey:") != -1) {
							if (cellData.get(i).lastIndexOf("   ") != -1) {
								startIndex = cellData.get(i).indexOf("WLANkey:") + "WLANkey:".length();
								endIndex = cellData.get(i).lastIndexOf("   ");

								if (startIndex >= endIndex) {
									Logger2.d("Fixed2: StartIndex=" + startIndex + " EndIndex=" + endIndex);
									continue;
								}
							}
						}
						if (cellData.get(i).indexOf("Encryption key:on") != -1) {
							if (cellData.get(i).indexOf("IE: IEEE 802.11i/WPA2 Version 1") != -1) {
								ssidListData.security = 4;                 //WPA2
							} else if (cellData.get(i).indexOf("Extra:wpa_ie=DD") != -1) {
								ssidListData.security = 2;                 //IE: WPA Version 1
							} else {
								ssidListData.security = 1;
							}
						}
					}
					if ((cellData.get(i).indexOf("Signal level:") != -1) && (cellData.get(i).lastIndexOf(" dBm") != -1)) {
						startIndex = cellData.get(i).indexOf("Signal level:") + "Signal level:".length();
						endIndex = cellData.get(i).indexOf(" dB");

						// The number between "Signal level:" and " dB" is shifted by 256. Example:
						// "200" gives -56. A non-number throws and skips the segment.
						String aesLevel = cellData.get(i).substring(startIndex, endIndex);
						Logger2.d("level:" + aesLevel);
						ssidListData.strength = Integer.valueOf(aesLevel) - 256;
					} else {
						// 100 marks a network with no signal reading.
						ssidListData.strength = 100;
					}
				}catch (Exception e) {
					Logger2.d("WIFI列表解析失败:"+e.getMessage());
					continue;
				}
				ssidListData.ssid = ssid;
				strList.add(ssidListData);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (strList.size() > 0) {
			DataComponent.setSsidListInfo(strList);
		}

		if (!recCallback.isEmpty()) {
			for (int i = 0; i < recCallback.size(); i++)
				recCallback.get(i).onCallback(CALLBACKTYPE_SSID_LIST, null, null, null);
		}
	}

	/**
	 * Each byte becomes two lowercase hex digits plus a space. Example: 0x0A gives "0a ". A null
	 * array gives an empty string.
	 */
	public static String toHexStringForLog(byte[] data) {
		StringBuilder buf = new StringBuilder();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				String hex = Integer.toHexString(data[i] & 0xff) + " ";
				if (hex.length() == 2) {
					hex = "0" + hex;
				}
				buf.append(hex);
			}
		}
		return buf.toString();
	}

	/**
	 * Formats only the first length bytes; a length beyond the array throws.
	 */
	public static String toHexStringForLog(byte[] data, int length) {
		StringBuilder buf = new StringBuilder();
		if (data != null) {
			for (int i = 0; i < length; i++) {
				String hex = Integer.toHexString(data[i] & 0xff) + " ";
				if (hex.length() == 2) {
					hex = "0" + hex;
				}
				buf.append(hex);
			}
		}
		return buf.toString();
	}

	/**
	 * The register address is bytes 7 and 8 (example: 0x24, 0x02 gives 9218) and the value type is
	 * byte 14. Type 0 takes its length from bytes 19 and 20 and its text from byte 21 on. Type 1
	 * takes its length from bytes 23 and 24 and its text from byte 25 on, with bounds checks. The
	 * address picks the DataComponent setter and the callback code.
	 */
	private void readPrinterStatus(ArrayList<Byte> inData) {
		Logger2.d("NPA Receive E0 B2 (PrinterStatus)");

		boolean[] flags = {true};
		byte[] data = UtilFunction.byteArraytobyte(inData);
		byte valueType;
		int valueLength;
		int address;

		address = (data[7] & 0xFF) << 8;
		address += (data[8] & 0xFF);
		valueType = data[14];
		switch (valueType) {
			case 0x00:
				//ushort => Int
				valueLength = (data[19] & 0xFF) << 8;
				valueLength += (data[20] & 0xFF);

				ArrayList<Byte> value = new ArrayList<>();
				for (int i = 0; i < valueLength; i++) {
					value.add(data[i + 21]);
				}

				try {
					String valueString = new String(UtilFunction.byteArraytobyte(value), "UTF-8");
					switch (address) {
						case 9218:
							DataComponent.setFwVersion(valueString);
							break;
						case 9232:
							DataComponent.setPrinterMacAddress(valueString);
							if (!recCallback.isEmpty()) {
								for (int i = 0; i < recCallback.size(); i++) {
									recCallback.get(i).onCallback(CALLBACKTYPE_MAC_ADDR_GET, null, null, flags);
								}
							}
							break;
						case 9472:
							// Text that is not a number throws NumberFormatException, which
							// receiveDataAnalyzeonTCP catches; the page count and callback are
							// then skipped.
							int intData = Integer.parseInt(valueString);
							DataComponent.setPrintedPage(intData);
							if (!recCallback.isEmpty()) {
								for (int i = 0; i < recCallback.size(); i++) {
									recCallback.get(i).onCallback(CALLBACKTYPE_STATUS_PRINTPAGE, null, null, flags);
								}
							}
							break;
						case 24916:
							DataComponent.setPrinterIpAddress(valueString);
							if (!recCallback.isEmpty()) {
								for (int i = 0; i < recCallback.size(); i++) {
									recCallback.get(i).onCallback(CALLBACKTYPE_IP_ADDR_GET, null, null, flags);
								}
							}
							break;
						case 24917:
							DataComponent.setPrinterSubnetMask(valueString);
							if (!recCallback.isEmpty()) {
								for (int i = 0; i < recCallback.size(); i++) {
									recCallback.get(i).onCallback(CALLBACKTYPE_SUBNET_MASK_GET, null, null, flags);
								}
							}
							break;
						case 24918:
							DataComponent.setPrinterGateWay(valueString);
							if (!recCallback.isEmpty()) {
								for (int i = 0; i < recCallback.size(); i++) {
									recCallback.get(i).onCallback(CALLBACKTYPE_GATEWAY_ADDR_GET, null, null, flags);
								}
							}
							break;
						case 24939:
							DataComponent.setPrinterDnsAddress(valueString);
							if (!recCallback.isEmpty()) {
								for (int i = 0; i < recCallback.size(); i++) {
									recCallback.get(i).onCallback(CALLBACKTYPE_DNS_ADDR_GET, null, null, flags);
								}
							}
							break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case 0x01:
				valueLength = data.length;

				// Type 1 values are read only when the reply is long enough, so a short reply is
				// ignored without an exception.
				if (valueLength >= 25) {
					valueLength = (data[23] & 0xFF) << 8;
					valueLength += (data[24] & 0xFF);

					if (data.length >= (25 + valueLength)) {

						ArrayList<Byte> tmpData = new ArrayList<>();
						for (int i = 0; i < valueLength; i++) {
							tmpData.add(data[i + 25]);
						}

						try {
							String valueString = new String(UtilFunction.byteArraytobyte(tmpData), "UTF-8");
							switch (address) {
								case 24926:
									DataComponent.setPrinterIpType(valueString);
									if (!recCallback.isEmpty()) {
										for (int i = 0; i < recCallback.size(); i++) {
											recCallback.get(i).onCallback(CALLBACKTYPE_IP_ADDR_TYPE_GET, null, null, flags);
										}
									}
									break;

								case 25450:
									DataComponent.setPrinterSingalStrength(valueString);
									if (!recCallback.isEmpty()) {
										for (int i = 0; i < recCallback.size(); i++) {
											recCallback.get(i).onCallback(CALLBACKTYPE_WIFI_SIGNAL_STR_GET, null, null, flags);
										}
									}
									break;
								case 25445:
									DataComponent.setPrinterSecurityType(valueString);
									if (!recCallback.isEmpty()) {
										for (int i = 0; i < recCallback.size(); i++) {
											recCallback.get(i).onCallback(CALLBACKTYPE_WIFI_SEC_TYPE_GET, null, null, flags);
										}
									}
									break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				break;
		}
	}

	/**
	 * Copies the given list, so later changes by the caller do not affect it.
	 */
	private class CommandData {
		byte command1;
		byte command2;
		int length;
		String address;
		ArrayList<Byte> data;

		public CommandData(byte command1, byte command2, String address, int length, ArrayList<Byte> data) {
			this.command1 = command1;
			this.command2 = command2;
			this.length = length;
			this.address = address;
			this.data = new ArrayList<>();
			this.data.addAll(data);
		}
	}

	/**
	 * Reads a length-prefixed path from bytes 3 and 4 (text from byte 5). The path chooses the
	 * handler, and each handler then reads a length-prefixed status and, for some paths, a further
	 * info string. Example: the 23-character path "/device/setting/factory" puts the status length
	 * at bytes 28 and 29.
	 */
	private void readDeviceInfo(ArrayList<Byte> data2) {

		byte[] data1 = UtilFunction.byteArraytobyte(data2);

		int count = 0;
		int length = 0;
		ArrayList<Byte> allData = new ArrayList<>();

		length = (int) ((data1[3] & 0xFF) << 8);
		length += (int) (data1[4] & 0xFF);

		for (int i = 0; i < length; i++) {
			allData.add(Byte.valueOf(data1[i + 5]));
		}

		String modeStr = "";
		try {
			modeStr = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
			count += length + 5;

			// Only the status counts here: "200 OK" sends true and anything else false.
			if (modeStr.equals("/device/setting/factory")) {
				Logger2.d("modeStr = " + modeStr);
				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}
				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				boolean[] flags = {false};
				if (status.equals("200 OK")) {
					flags[0] = true;
				} else {
					flags[0] = false;
				}

				if (!recCallback.isEmpty()) {
					for (int i = 0; i < recCallback.size(); i++) {
						recCallback.get(i).onCallback(CALLBACKTYPE_FACTORY_DEFAULT, null, null, flags);
					}
				}
			} else if (modeStr.equals(SubScribeID.idToURL(4))) {
				// The strData built in this branch is never passed on; listeners get only the
				// success flag.
				Logger2.d("modeStr = " + modeStr);
				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}
				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				String[] strData = {status, null};
				boolean[] flags = {false};

				if (status.equals("200 OK")) {
					flags[0] = true;
				}

				if (!recCallback.isEmpty()) {
					for (int i = 0; i < recCallback.size(); i++) {
						recCallback.get(i).onCallback(CALLBACKTYPE_CLEAN_PRINTHEAD, null, null, flags);
					}
				}

			} else if (modeStr.equals(SubScribeID.idToURL(9))) {
				Logger2.d("modeStr = " + modeStr);
				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}
				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				// On "200 OK", a non-empty info string with quotes removed is reported as the
				// current alignment, and an empty one as a successful set. Any other status
				// reports a failed set.
				if (status.equals("200 OK")) {
					length = (int) (((data1[count] & 0xFF) << 8));
					count++;
					length += (int) (data1[count] & 0xFF);
					count++;

					if (length != 0) {
						allData.clear();
						for (int i = 0; i < length; i++) {
							allData.add(Byte.valueOf(data1[count + i]));
						}
						String info = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
						Logger2.d("infoStr = " + info);
						String infoL = info.replace("\"", "");
						String[] strData = {infoL};
						if (!recCallback.isEmpty()) {
							for (int i = 0; i < recCallback.size(); i++) {
								recCallback.get(i).onCallback(CALLBACKTYPE_MANUAL_ALIGNMENT, strData, null, null);
							}
						}
					} else {
						boolean[] flags = {true};

						if (!recCallback.isEmpty()) {
							for (int i = 0; i < recCallback.size(); i++) {
								recCallback.get(i).onCallback(CALLBACKTYPE_MANUAL_ALIGNMENT_SET, null, null, flags);
							}
						}
					}
				} else {
					boolean[] flags = {false};
					if (!recCallback.isEmpty()) {
						for (int i = 0; i < recCallback.size(); i++) {
							recCallback.get(i).onCallback(CALLBACKTYPE_MANUAL_ALIGNMENT_SET, null, null, flags);
						}
					}
				}
			} else if (modeStr.equals("/device/setting/initsetup")) {
				Logger2.d("modeStr = " + modeStr);

				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}
				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				// The second string is filled only when the status is "200 OK" and info follows;
				// otherwise listeners get null there.
				String[] strData = {status, null};

				if (status.equals("200 OK")) {
					length = (int) (((data1[count] & 0xFF) << 8));
					count++;
					length += (int) (data1[count] & 0xFF);
					count++;

					if (length != 0) {
						allData.clear();
						for (int i = 0; i < length; i++) {
							allData.add(Byte.valueOf(data1[count + i]));
						}
						String info = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
						Logger2.d("infoStr = " + info);
						strData[1] = info;
					}
				}

				if (!recCallback.isEmpty()) {
					for (int i = 0; i < recCallback.size(); i++) {
						recCallback.get(i).onCallback(CALLBACKTYPE_INITSETUP, strData, null, null);
					}
				}
			} else if (modeStr.equals("/device/setting/wifi")) {
				Logger2.d("modeStr = " + modeStr);

				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}
				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				// Same rule as the alignment branch: non-empty info is a value report without
				// quotes, empty info is a successful set, and another status is a failed set.
				if (status.equals("200 OK")) {

					length = (int) (((data1[count] & 0xFF) << 8));
					count++;
					length += (int) (data1[count] & 0xFF);
					count++;

					if (length != 0) {
						allData.clear();
						for (int i = 0; i < length; i++) {
							allData.add(Byte.valueOf(data1[count + i]));
						}

						String info = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
						Logger2.d("infoStr = " + info);

						String infoL = info.replace("\"", "");
						String[] strData = {infoL};

						if (!recCallback.isEmpty()) {
							for (int i = 0; i < recCallback.size(); i++) {
								recCallback.get(i).onCallback(CALLBACKTYPE_WIFIRELATED, strData, null, null);
							}
						}
					} else {
						boolean[] flags = {true};

						if (!recCallback.isEmpty()) {
							for (int i = 0; i < recCallback.size(); i++) {
								recCallback.get(i).onCallback(CALLBACKTYPE_WIFI_SET, null, null, flags);
							}
						}
					}
				} else {
					boolean[] flags = {false};

					if (!recCallback.isEmpty()) {
						for (int i = 0; i < recCallback.size(); i++) {
							recCallback.get(i).onCallback(CALLBACKTYPE_WIFI_SET, null, null, flags);
						}
					}
				}
			} else if (modeStr.equals("/device/setting/autoPowerOff")) {
				// Same rule again, except that quotes are kept in the reported value.
				Logger2.d("modeStr = " + modeStr);

				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}
				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				if (status.equals("200 OK")) {

					length = (int) (((data1[count] & 0xFF) << 8));
					count++;
					length += (int) (data1[count] & 0xFF);
					count++;

					if (length != 0) {
						allData.clear();
						for (int i = 0; i < length; i++) {
							allData.add(Byte.valueOf(data1[count + i]));
						}

						String info = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
						Logger2.d("infoStr = " + info);

						String[] strData = {info};

						if (!recCallback.isEmpty()) {
							for (int i = 0; i < recCallback.size(); i++) {
								recCallback.get(i).onCallback(CALLBACKTYPE_DEVAUTOPOWEROFFTIME, strData, null, null);
							}
						}
					} else {
						boolean[] flags = {true};

						if (!recCallback.isEmpty()) {
							for (int i = 0; i < recCallback.size(); i++) {
								recCallback.get(i).onCallback(CALLBACKTYPE_DEVAUTOPOWEROFFTIME_SET, null, null, flags);
							}
						}
					}
				} else {
					boolean[] flags = {false};

					if (!recCallback.isEmpty()) {
						for (int i = 0; i < recCallback.size(); i++) {
							recCallback.get(i).onCallback(CALLBACKTYPE_DEVAUTOPOWEROFFTIME_SET, null, null, flags);
						}
					}
				}
			} else if (modeStr.equals("/device/status")) {
				// Reads the status line and then an info text searched for key names.
				// statusData[0] is taken from SUPPLIES_STATUS_BLACK and statusData[1] from
				// SUPPLIES_STATUS_COLOR, both mapped through GetInkStatus.
				Logger2.d("modeStr = " + modeStr);

				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count]));
					count++;
				}

				String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				Logger2.d("status : " + status);

				length = (int) (((data1[count] & 0xFF) << 8));
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;

				ArrayList<Byte> oldInfo = new ArrayList<>();
				allData.clear();
				for (int i = 0; i < length; i++) {
					oldInfo.add(Byte.valueOf(data1[count + i]));
				}

				byte[] data = UtilFunction.byteArraytobyte(oldInfo);
				String info = new String(UtilFunction.byteArraytobyte(oldInfo), "UTF-8");
				ArrayList<Byte> tmp = DeviceInfoAnalize(oldInfo, info, "STATUS");

				ArrayList<Byte> tmpBK = DeviceInfoAnalize(oldInfo, info, "SUPPLIES_STATUS_BLACK");
				ArrayList<Byte> tmpLevel = DeviceInfoAnalize(oldInfo, info, "SUPPLIES_LEVEL_BLACK");

				tmp = DeviceInfoAnalize(oldInfo, info, "SUPPLIES_STATUS_COLOR");
				tmpLevel = DeviceInfoAnalize(oldInfo, info, "SUPPLIES_LEVEL_COLOR");
				String strBK = new String(UtilFunction.byteArraytobyte(tmpBK), "UTF-8");
				String strCL = new String(UtilFunction.byteArraytobyte(tmp), "UTF-8");

				int[] statusData = new int[2];
				statusData[0] = GetInkStatus(strBK);
				statusData[1] = GetInkStatus(strCL);

				if (!recCallback.isEmpty()) {
					for (int i = 0; i < recCallback.size(); i++) {
						recCallback.get(i).onCallback(CALLBACKTYPE_DEVICEINFO, null, statusData, null);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	//インクの状態を返す
	private int GetInkStatus(String status) {
		// Maps the exact, case-sensitive status words to 0 to 4; any other text, including an
		// empty one, gives 5.
		if (status.equals("INSTALLED")) {
			return 0;
		} else if (status.equals("LOW")) {
			return 1;
		} else if (status.equals("EMPTY")) {
			return 2;
		} else if (status.equals("INVALID")) {
			return 3;
		} else if (status.equals("UNSET")) {
			return 4;
		} else {
			return 5;
		}
	}

	/**
	 * Finds statusStr in the text, skips it plus three characters, and collects bytes until a
	 * double quote or the end. Example: "STATUS":"IDLE" skips the three characters quote, colon,
	 * quote and yields IDLE. A key at index 0, or a missing key, gives an empty list.
	 */
	private ArrayList<Byte> DeviceInfoAnalize(ArrayList<Byte> data, String info, String statusStr) {
		int count = 0;
		int index = 0;
		byte[] buffer = null;
		ArrayList<Byte> allData = new ArrayList<>();

		buffer = UtilFunction.byteArraytobyte(data);

		index = info.indexOf(statusStr);
		// The text index is used directly as a byte offset, so the two agree only while the text
		// before the key is single-byte.
		if (index > 0) {
			count = index + statusStr.length();
			count += 3;

			//"まで読み込み
			do {
				if ((count >= buffer.length) || ((buffer[count] & 0xFF) == (byte) 0x22)) {
					break;
				}
				allData.add(Byte.valueOf(buffer[count]));
				count++;
			} while (true);
		}

		return allData;
	}

	/**
	 * Reads a length-prefixed URL, then a status and an ID string. A URL that urlToId maps to 0 is
	 * ignored. On status "200" it stores the first comma field of the ID under the URL's type.
	 * Each success appends, even when that type is already stored.
	 */
	private void readSetSubscribeResponse(byte[] data1) {
		int count = 0;
		int length = 0;
		ArrayList<Byte> allData = new ArrayList<>();

		length = (int) ((data1[3] & 0xFF) << 8);
		length += (int) (data1[4] & 0xFF);

		for (int i = 0; i < length; i++) {
			allData.add(Byte.valueOf(data1[i + 5]));
		}

		String buf = "";
		try {
			buf = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
			int id = SubScribeID.urlToId(buf);
			if (id != 0) {

				count += (length + 5);

				length = (int) ((data1[count] & 0xFF) << 8);
				count++;
				length += (int) (data1[count] & 0xFF);
				count++;
				allData.clear();
				for (int i = 0; i < length; i++) {
					allData.add(Byte.valueOf(data1[count + i]));
				}

				buf = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
				// Only the first space-separated word is compared. Example: "200 OK" gives "200".
				String[] dataStr = buf.split(" ");
				count += length;
				if (dataStr[0].equals("200")) {
					//ID
					length = (int) ((data1[count] & 0xFF) << 8);
					count++;
					length += (int) (data1[count] & 0xFF);
					count++;

					allData.clear();
					for (int i = 0; i < length; i++) {
						allData.add(Byte.valueOf(data1[count + i]));
					}

					String id2 = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
					String[] idStr = id2.split(",");

					Logger2.d("SubScribe response");
					Logger2.d("  URL : " + SubScribeID.idToURL(id));
					Logger2.d("  id : " + idStr[0]);

					SubScribeID subscribe = new SubScribeID(id, idStr[0]);
					subScribeIDs.add(subscribe);
				} else {
					Logger2.d("SubScribe response : False");
					Logger2.d("  URL : " + SubScribeID.idToURL(id));
					Logger2.d("  status : " + dataStr[0]);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every stored subscription whose type matches the URL in the reply, not just the
	 * first.
	 */
	private void readClearSubscribeResponse(byte[] data1) {
		int length = 0;
		ArrayList<Byte> allData = new ArrayList<>();

		length = (int) ((data1[3] & 0xFF) << 8);
		length += (int) (data1[4] & 0xFF);

		for (int i = 0; i < length; i++) {
			allData.add(Byte.valueOf(data1[i + 5]));
		}

		try {
			String url = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");

			Logger2.d("UnSubscribe URL = " + url);
			int id = SubScribeID.urlToId(url);

			if (id != 0) {
				for (int i = 0; i < subScribeIDs.size(); i++) {
					if (id == subScribeIDs.get(i).getType()) {

						Logger2.d("remobe SubScribe");
						Logger2.d("  URL : " + subScribeIDs.get(i).getURLString());
						Logger2.d("  ID : " + subScribeIDs.get(i).getID());
						subScribeIDs.remove(i);
						// 削除で詰めた次の要素も判定する
						i--;
					}
				}
			}


		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Skips the length-prefixed URL and reads a status text of the form "id,value". Each
	 * subscription whose ID equals the first field reports its URL and the second field to every
	 * listener. A text without a comma throws, and receiveDataAnalyzeonTCP catches it.
	 */
	private void readEventSubscribeResponse(byte[] data1) {
		int count = 0;
		int length = 0;
		ArrayList<Byte> allData = new ArrayList<>();

		try {

			length = (int) ((data1[3] & 0xFF) << 8);
			count += 4;
			count++;
			length += (int) (data1[4] & 0xFF);
			count += length;

			length = (int) ((data1[count] & 0xFF) << 8);
			count++;
			length += (int) (data1[count] & 0xFF);
			count++;
			allData.clear();

			for (int i = 0; i < length; i++) {
				allData.add(Byte.valueOf(data1[count]));
				count++;
			}
			String status = new String(UtilFunction.byteArraytobyte(allData), "UTF-8");
			Logger2.d("SubScribe Event : " + status);

			String[] statusStr = status.split(",");

			for (int i = 0; i < subScribeIDs.size(); i++) {
				Logger2.d("check id : " + subScribeIDs.get(i).getID());
				if (subScribeIDs.get(i).getID().equals(statusStr[0])) {
					String url = subScribeIDs.get(i).getURLString();

					for (int k = 0; k < recCallback.size(); k++) {
						recCallback.get(k).subScribeCallback(url, statusStr[1]);
					}
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats each byte as uppercase hex with a 0x prefix, separated by commas. Example: {0x0A,
	 * 0xFF} gives "0x0A, 0xFF"; an empty array gives "".
	 */
	public String bytetoString(byte[] data) {
		StringBuilder strData = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			String addData = Integer.toHexString(data[i] & 0xff).toUpperCase();

			if ((data[i] & 0xFF) < 0x10) {
				strData.append("0x0" + addData);
			} else {
				strData.append("0x" + addData);
			}

			if (i + 1 != data.length) {
				strData.append(", ");
			}
		}

		return strData.toString();
	}

}
