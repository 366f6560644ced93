/*
 * Posts form fields to a URL as a UTF-8 form and hands back the response only on status 200. It
 * also reports whether the active network is cmwap. A caller clears the list, adds its fields and
 * sends, all on one thread, because the list belongs to that thread and is still there after the
 * send.
 */
package com.calrania.yongbingsanguo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts form parameters to the gateway. Each thread fills its own parameter list, so statistics
 * and the version check, each sent from its own thread, don't mix.
 */
public class HttpUtils {
	/**
	 * initialValue gives each thread its own empty list the first time that thread calls get.
	 */
	private ThreadLocal<List<NameValuePair>> params = new ThreadLocal<List<NameValuePair>>() {
		@Override
		protected List<NameValuePair> initialValue() {
			return new ArrayList<NameValuePair>();
		}
	};

	public void cleanHttpParam() {
		params.get().clear();
	}

	public void setHttpParam(String name, String value) {
		params.get().add(new BasicNameValuePair(name, value));
	}

	// 返回200时的响应，否则为null
	public HttpResponse send(String url) {
		try {
			HttpPost post = new HttpPost(url);
			// The list is encoded as it stands and is not cleared afterwards.
			post.setEntity(new UrlEncodedFormEntity(params.get(), "UTF-8"));
			// Each post uses a new client, so no connection or cookie state carries over between
			// sends.
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return response;
			}
		} catch (IOException e) {
			// Failures are only logged, under the tag sanguo; the caller sees nothing but null.
			Log.e("sanguo", "http " + url + ": " + e);
		}
		return null;
	}

	public boolean iscmwap() {
		try {
			// A null Sanguo.instance, no active network or a null extra info all end in the catch
			// and give false. The comparison is exact, so CMWAP in capitals also gives false.
			ConnectivityManager cm = (ConnectivityManager) Sanguo.instance.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo().getExtraInfo().equals("cmwap");
		} catch (Exception e) {
			return false;
		}
	}
}
