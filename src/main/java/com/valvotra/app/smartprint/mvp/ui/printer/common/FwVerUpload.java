/*
 * Uploads a firmware file to the printer over TCP port 9100 and reports progress as status codes
 * through FwVerUpCallback. start() captures a Handler and runs fwUpdateThread on a new thread.
 * That thread connects, writes the whole file named by DataComponent, and then reads fixed-length
 * replies, mapping each one to a status by a six-byte header check and a four-byte status field. A
 * Handler-posted watchdog closes the socket if the write has not finished within 20 s. The read
 * loop ends on a final status, a disconnect, a reply timeout, or when stop() clears the running
 * flag. An IOException that escapes the thread is reported as FWVERUP_STATUS_FAIL.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.deliprinter.common.AppConstants;
import com.valvotra.app.common.utils.tool.Logger2;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class FwVerUpload {
	final String TAG = "FwVerup";
	final String DEFAULT_IP_ADDRESS = AppConstants.directPrinterIp();
	/**
	 * This fallback address is used unless DataComponent supplies a parent printer IP when the
	 * upload starts.
	 */
	private String ip_address = DEFAULT_IP_ADDRESS;
	
	/** 送信スレッド */
	private Thread mFwVerupThread = null;
	/** スレッド実行中ならtrue */
	private volatile boolean fFWUPDateRunning = false;

	/** 状態:init */
	public static final int FWVERUP_STATUS_INIT			= 0;
	/** 状態:送信中 */
	public static final int FWVERUP_STATUS_SENDING		= 1;
	/** 状態:FLS送信失敗 */
	public static final int FWVERUP_STATUS_FLSFAIL		= 2;
	/** 状態:書き込み中 */
	public static final int FWVERUP_STATUS_WRITING		= 3;
   	/** 状態:送信完了 */
	public static final int FWVERUP_STATUS_SUCCESS		= 4;
	/** 状態:リブート中 */
	public static final int FWVERUP_STATUS_REBOOT		= 5;
	/** 状態：切断 */
	public static final int FWVERUP_STATUS_DISCONNECT	= 6;
	/** 状態：error */
	public static final int FWVERUP_STATUS_FAIL			= -1;

	/** 現在の状態 */
	volatile int fwVerupStatus = FWVERUP_STATUS_INIT;

	/**
	 * Assigned to recvlen after a timed-out resync read, so that read adds nothing to datalen.
	 */
	final int RETVAL_FAIL = -1;	//< NG:
	/** FWVerup中の無通信のMax待ち時間[ms] */
	public final int		FWUPDATE_MAXWAIT_MS[] = {5*1000, 60*1000};
	/** 送信最大待ち時間[ms] */
	private final int FLSSEND_MAXTIME_MS = 20*1000;
	
	/**
	 * callback
	 */
	public interface FwVerUpCallback {
		/**
		 * 通信状態変化Callback
		 * @param status
		 */
		void changStatus(int status);
	}

	private FwVerUpCallback callback = null;

	/**
	 * Kept in a field so the watchdog Runnable can close the socket from the Handler's thread,
	 * which makes a blocked write fail.
	 */
	Socket m_socket_9100 = null;

	//*******************************************************
	// コンストラクタ
	//*******************************************************
	public FwVerUpload() {
	}


	public void start() {
		Logger2.d("start!");
		fwVerupStatus = FWVERUP_STATUS_INIT;

		// new Handler() binds to the calling thread's Looper, so start() must be called on a
		// thread that has one. The send watchdog later runs on that thread.
		final Handler mHandler = new Handler();

		mFwVerupThread = new Thread() {
			@Override
			public void run() {
				try {
					fwUpdateThread(mHandler);
				}catch (IOException e) {
					// 送受信エラー
					_changStatus(FWVERUP_STATUS_FAIL);
					e.printStackTrace();
				}
			}
		};
		// Set before the thread starts, so the read loop's first check already sees true.
		fFWUPDateRunning = true;
		mFwVerupThread.start();

	}
	
	public void stop() {
		Logger2.d("stop!");
		// Only clears a flag. The worker checks it at the top of the read loop, so stopping can
		// take up to one 1 s socket timeout. The send phase does not check the flag.
		fFWUPDateRunning	= false;
	}


	//=============================================================
	/** 読み込みバッファを詰める
	 * @param readbuf		読み込みバッファ
	 * @param datalen		データ長
	 * @param cutnum		詰め数
	 * @return 詰めた後のデータ長
	 */
	//=============================================================
	private int cutByteBuf(
			byte[]								readbuf,
			int 								datalen,
			int 								cutnum
	)
	{
		int tgt_len;
		
		// Moves the kept bytes to the front of readbuf. Example: datalen 20 and cutnum 12 move
		// bytes 12..19 to 0..7 and return 8; datalen 12 and cutnum 12 return 0. A cutnum of 0
		// leaves the data as it is.
		tgt_len = datalen - cutnum;
		if (tgt_len <= 0) {
			datalen = 0;
		}
		else {
			// cut
			if (cutnum > 0) {
				byte[] buf;
				buf = new byte[tgt_len];
				System.arraycopy(readbuf, cutnum, buf, 0, tgt_len);
				System.arraycopy(buf, 0, readbuf, 0, tgt_len);
				datalen = tgt_len;
			}
		}
		
		return datalen;
	}

	//=============================================================
	/** ログ文字列化する
	 * @param data		変換データ
	 * @param offs		変換ptr
	 * @param len		変換対象長
	 * @return 変換後文字列
	 */
	//=============================================================
	private String byt2string(
			byte[]			data,
			int				offs,
			int				len
	)
	{
		String retStr = "";
		StringBuilder sb = new StringBuilder();
		String str = new String();

		int len2 = len;
		int i;

		// Bytes are written as 0xNN separated by ", ", so {0x0A, 0xFF} becomes "0x0A, 0xFF". The
		// index runs from offs up to but not including len (capped at data.length); the call shown
		// passes offs 0.
		if (len2 > data.length) {
			len2 = data.length;
		}

		for (i=offs; i<len2; i++) {
			str = Integer.toHexString(data[i] & 0xff).toUpperCase();
			// Values below 16 get a leading zero, so every byte shows two hex digits.
			if ((data[i] & 0xff) < 16) {
				sb.append("0x0" + str);
			} else {
				sb.append("0x" + str);
			}
			if ((i+1) == data.length) {
				break;
			} else if ((i+1) == (len + offs)) {
				break;
			} else {
				sb.append(", ");
			}
		}
		retStr = sb.toString();
		return retStr;
	}
	
	//=============================================================
	/** Byts検索
	 * @param target	検索対象
	 * @param search	検索値
	 * @param offs		検索開始offset
	 * @param len		検索対象長
	 * @param schlen	検索されるbyte数
	 * @return 一致する値があればその位置。ないとき負
	 */
	//=============================================================
	private int sarchByts(
			byte[]			target,
			byte[]			search,
			int				offs,
			int				len,
			int				schlen
	) {
		int ret;
		int i,j;
		boolean flag;

		// Returns the first index i at or after offs where target[i..i+schlen-1] equals the first
		// schlen bytes of search, or -1. Example: a 6-byte header starting at index 3 of a 12-byte
		// buffer returns 3.
		ret = -1;
		// 整合性
		if ((target == null) || (search == null)) {
			// null
		} else if ((len - ret) < schlen) {
			// 範囲が足りない
		} else if ((schlen == 0) || (schlen > search.length)) {
			// 引数おかしい
		} else {
			for (i=offs; i<=(len - schlen); i++) {
				// 先頭検索
				while (i <= (len - schlen)) {
					// Jumps ahead to the next position holding the first search byte. Past len -
					// schlen there is no room for a full match, so the search ends with -1.
					if (target[i] == search[0]) {
						break;
					}
					i++;
				}
				if (i > (len - schlen)) {
					// eos
					i = -1;
				}
				if (i < 0) {
					break;
				}
				
				flag = true;
				// 他と照合
				for (j=0; j<schlen; j++) {
					if (target[i+j] != search[j]) {
						flag = false;
						break;
					}
					if ((j+1) == schlen) {
						break;
					}
				}
				
				if (flag) {
					// 一致
					ret = i;
					break;
				}
			}
		}
		
		return ret;
	}
	
	//=============================================================
	/** Byts一致チェック
	 * @param target	確認対象
	 * @param check		検索値
	 * @param offs		検索開始offset
	 * @param len		確認するbyte数
	 * @return 一致するならその位置。一致しないとき負
	 */
	//=============================================================
	private int chkByts(
			byte[]			target,
			byte[]			check,
			int				offs,
			int				len
	) {
		int ret;
		int i;
		boolean flag;

		// Unlike sarchByts, this compares only at the fixed position offs. It returns offs when
		// all len bytes match, otherwise -1. A len of 0 never matches, because flag is set only
		// inside the loop.
		ret = -1;
		// 整合性
		if ((target == null) || (check == null)) {
			// null
		} else if ((target.length - offs) < len) {
			// 範囲が足りない
		} else if (len > check.length) {
			// 引数おかしい
		} else {
			flag = false;
			
			// 照合
			for (i=0; i<len; i++) {
				if (target[offs+i] != check[i]) {
					break;
				}
				if ((i+1) == len) {
					flag = true;
					break;
				}
			}
			
			if (flag) {
				ret = offs;
			}
		}
		
		return ret;
	}
	
	private void fwUpdateThread(final Handler mHandler) throws IOException {
		Logger2.d("enter fwUpdateThred");

		long thread_id;
		long lastSendTime;
		
		thread_id = System.currentTimeMillis();
		int datalen = 0;
		int waitindex = 0;
		
		
		// Holds partial replies across reads; datalen counts the valid bytes at its start.
		byte[] readbuf = new byte[64];	//< 受信バッファ
		
		if(DataComponent.getParent() != null){
			ip_address = DataComponent.getParent().getPrinterIp();
		}

		// socket setting
		Logger2.d("[port9100] create socket @ " + ip_address + ":9100");
		final InetSocketAddress endpoint = new InetSocketAddress(InetAddress.getByName(ip_address),9100);
		final Socket socket = new Socket();

		m_socket_9100 = socket;

		final OutputStream sendStream ;
		final BufferedInputStream readStream ;
		Runnable checkRescue = null;	//< 送信タイムアウト確認用

		try {
			// The connect waits up to 1 s. Every later read blocks at most 1 s before throwing
			// SocketTimeoutException, which drives the wait-time checks below.
			socket.connect(endpoint, 1000);
			socket.setSoTimeout(1000);

			sendStream = socket.getOutputStream();
			readStream = new BufferedInputStream(socket.getInputStream());


			File file = new File(DataComponent.getFlsFileName());
			FileInputStream input = new FileInputStream(file);
			long file_size = file.length();

			// The whole file is loaded into memory in one buffer, with its length cast to int.
			byte[] buf = new byte[(int)file_size];

			input.read(buf, 0, buf.length);

			input.close();

			Logger2.d("send fls");

			_changStatus(FWVERUP_STATUS_SENDING);
			lastSendTime = System.currentTimeMillis();

			// flsfilesendtimeoutCheck用
			checkRescue = new Runnable() {
				@Override
				public void run() {
					Logger2.d(String.format("FLS sending timeout:%.1f[sec]", FLSSEND_MAXTIME_MS /1000.0f));
					//送信タイムアウト
					if( m_socket_9100 != null ) {
						try {
							m_socket_9100.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};

			// The watchdog covers only the write and flush. If they have not returned after 20 s,
			// the Runnable closes the socket from the Handler's thread. The write then throws an
			// IOException, which start() reports as FAIL.
			mHandler.postDelayed(checkRescue, FLSSEND_MAXTIME_MS);	//送信タイムアウトチェック開始
			sendStream.write(buf, 0, buf.length);
			sendStream.flush();
			mHandler.removeCallbacks(checkRescue);	//送信タイムアウト終了
			// A null reference tells the finally block there is no pending watchdog left to
			// remove.
			checkRescue = null;
			Logger2.d(String.format("finish send(%.1f[sec])", (System.currentTimeMillis() - lastSendTime)/1000.0f));

			//=== Check resp
			lastSendTime= System.currentTimeMillis();
			// Only the first six bytes of this 12-byte template are compared. Its length sets the
			// size of one reply, and status bytes 8..11 are copied into resp.
			byte[] respKey =		{0x6D, 0x66, 0x67, 0x20, (byte)0xA0, 0x01, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00};
			byte[] KEY_FAIL = 		{0x00, 0x00, 0x00, (byte)0xFF};	//失敗レスポンス
			byte[] KEY_WRITING =	{0x10, 0x00, 0x00, 0x00};			//書込み中
			byte[] KEY_FLSFAIL =	{0x10, 0x00, 0x00, (byte)0xFF};		//flsデータ異常？
			byte[] KEY_SUCCESS =	{0x20, 0x00, 0x00, 0x00};			//送信完了
			byte[] KEY_FAIL2 =		{0x20, 0x00, 0x00, 0x00};			//失敗レスポンス
			byte[] resp = new byte[KEY_WRITING.length];
			datalen = 0;
			readLoop:
			while( socket.isConnected() && fFWUPDateRunning) {
				int recvlen = 0;
				// read
				try {
					Logger2.d("## read");
					// Reads no more than the rest of one reply, so this read never takes datalen
					// past respKey.length.
					recvlen = readStream.read(readbuf, datalen, respKey.length - datalen);
					Logger2.d("  " + recvlen);
				}catch(SocketTimeoutException e) {
					// A timeout is tolerated until the silence exceeds
					// FWUPDATE_MAXWAIT_MS[waitindex]: 5 s before any writing reply and 60 s after
					// one. At waitindex 0, 4.9 s elapsed only logs and retries, while 5.2 s ends
					// the loop with DISCONNECT.
					long		nowtime = System.currentTimeMillis();
					long		elapse = nowtime - lastSendTime;		//< 経過時間[ms]
					Logger2.d(String.format("%.1f/%.1f[sec]", elapse/1000.0f, FWUPDATE_MAXWAIT_MS[waitindex]/1000.0f));
					if( elapse > FWUPDATE_MAXWAIT_MS[waitindex] ) {
						_changStatus(FWVERUP_STATUS_DISCONNECT);
						break;
					}
					Logger2.d("resp timeout");
				}catch(SocketException e) {
					Logger2.d("socket err:" + e.toString());
					_changStatus(FWVERUP_STATUS_DISCONNECT);
					break;
				}
				// -1 from read means the printer closed the stream.
				if (recvlen < 0) {
					Logger2.d("Resp receive Error!");
					_changStatus(FWVERUP_STATUS_DISCONNECT);
					break;
				}
				datalen += recvlen;
				
				
				// response buffer check
				while (datalen >= respKey.length) {
					long		nowtime = System.currentTimeMillis();
					long		elapse = nowtime - lastSendTime;		//< 経過時間[ms]
					Logger2.d(String.format("%.1f/%.1f[sec]", elapse/1000.0f, FWUPDATE_MAXWAIT_MS[waitindex]/1000.0f));

					// fwupdateの返信のみを拾う
					if (chkByts(readbuf, respKey, 0, 6) < 0) {
						// On a header mismatch, one more read widens the window, then the header
						// is searched for anywhere in the buffer.
						Logger2.d("Not fwupdate resp!");
						// 再度読み込み
						int offset;
						try {
							recvlen = readStream.read(readbuf, datalen, readbuf.length - datalen);
						}catch(SocketTimeoutException e) {
							Logger2.d("resp timeout");
							recvlen = RETVAL_FAIL;
						}catch(SocketException e) {
							Logger2.d("socket err:" + e.toString());
							_changStatus(FWVERUP_STATUS_DISCONNECT);
							break readLoop;
						}
						if( recvlen >= 0 ) {
							datalen += recvlen;
						}
						
						offset = sarchByts(readbuf, respKey, 0, datalen, 6);

						// If found, the bytes before the header are dropped so it starts at index
						// 0; for example, 3 stray bytes give offset 3. Otherwise all buffered data
						// is discarded.
						if (offset >= 0) {
							// fwupdateレスポンスの先頭を検出できた
							datalen = cutByteBuf(readbuf, datalen, offset);
						} else {
							// fwupdateレスポンスが見つからなかったので0に戻す
							datalen = 0;
						}
						
					}
					
					if (datalen >= respKey.length) {
						// ステータス抽出
						Logger2.d("Check resp.");
						Logger2.d(byt2string(readbuf,0,datalen));
						
						// 先頭処理
						System.arraycopy(readbuf, 8, resp, 0, resp.length);
						// Removes exactly one reply. A following reply already in the buffer is
						// handled by the next pass of the inner while.
						datalen = cutByteBuf(readbuf, datalen, respKey.length);
						
						// 確認
						if( Arrays.equals(KEY_FAIL, resp)){
							// FAIL, FLSFAIL and SUCCESS end the upload, WRITING keeps it reading,
							// and unknown status bytes are logged and dropped.
							_changStatus(FWVERUP_STATUS_FAIL);
							break readLoop;
						}else if( Arrays.equals(KEY_WRITING, resp)){
							// Switches to the 60 s limit and restarts the clock, so silence is now
							// counted from this reply.
							lastSendTime = System.currentTimeMillis();
							waitindex = 1;
							_changStatus(FWVERUP_STATUS_WRITING);
						}else if( Arrays.equals(KEY_FLSFAIL, resp)) {
							_changStatus(FWVERUP_STATUS_FLSFAIL);
							break readLoop;
						}else if( Arrays.equals(KEY_SUCCESS, resp)) {
							_changStatus(FWVERUP_STATUS_SUCCESS);
							break readLoop;
						}else if( Arrays.equals(KEY_FAIL2, resp)) {
							_changStatus(FWVERUP_STATUS_FAIL);
							break readLoop;
						}else{
							Logger2.d("Unknown respons.");
						}
					}
				}	//< while (datalen >= respKey.length)
			}	//< while( socket.isConnected() && fFWUPDateRunning)
		} finally {
			// Runs even when the write throws, so a pending watchdog never fires after the thread
			// has ended.
			if( checkRescue != null ) {
				mHandler.removeCallbacks(checkRescue);
			}
			if( socket != null ) {
				socket.close();
			}
		}	//< try
		
	}	//< private void fwUpdateThread(final Handler mHandler) throws IOException

	/**
	 * Nothing is reported when no callback is set. The callback runs on the worker thread, not on
	 * the Handler's thread.
	 */
	private void _changStatus(int arg_stat) {
		if (callback != null) {
			Logger2.d("## change status:" + arg_stat);
			callback.changStatus(arg_stat);
		}
	}

	public void setCallback(FwVerUpCallback arg_callback) {
		callback = arg_callback;
	}

}
