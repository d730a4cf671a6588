/*
 * Loader that fetches a URL's body as text on a background thread. loadInBackground delegates to
 * fetchText, which sends a GET with 30-second connect and read timeouts and decodes the body as
 * UTF-8. Only an HTTP 200 yields text. Any other status, or any exception, yields null, and
 * exceptions are logged.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTextLoader extends AsyncTaskLoader {

	private String url = null;
	
	public HttpTextLoader(Context context, String url) {
		super(context);
		this.url = url;
	}
	
	public String fetchText() {
		HttpURLConnection httpUrlConnection = null;
		String text = null;
		
		try {
			httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			httpUrlConnection.setConnectTimeout(30 * 1000);
			httpUrlConnection.setReadTimeout(30 * 1000);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();
			
			int respCode = httpUrlConnection.getResponseCode();
			// Non-200 responses skip reading the body, so text stays null.
			if (respCode == HttpURLConnection.HTTP_OK) {
				InputStream istream = httpUrlConnection.getInputStream();
				StringBuffer txtResultFromUrl = new StringBuffer();
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(istream, "UTF-8"));
				
				String lineTxt = null;
				// readLine strips line terminators, so a body of "a\nb" comes back as "ab".
				while ((lineTxt = bufReader.readLine()) != null) {
					txtResultFromUrl.append(lineTxt);
				}
				
				try {
					istream.close();
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				
				text = txtResultFromUrl.toString();
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()), e);
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
		
		return text;
	}

	@Override
	public Object loadInBackground() {
		return fetchText();
	}

}
