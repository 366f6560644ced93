/*
 * Exposes fixed channel and platform identifiers to a WebView's JavaScript. Both getters carry
 * @JavascriptInterface so page scripts can call them, and they return the preset constant values.
 */
package com.calrania.yongbingsanguo;

import android.webkit.JavascriptInterface;

/**
 * 渠道
 *
 */
public class Channel {
	public final static String CHANNEL = "ucly_c";

	/**
	 * UC流域
	 */
	public final static String UCLY = "ucly_c";

	/**
	 * UC
	 */
	public final static String PLATFORM_UC = "uc";// uc

	// 当前登陆渠道定义名称
	private String nowChannelId = UCLY;
	private String nowPlatformId = PLATFORM_UC;

	public Channel() {

	}

	@JavascriptInterface
	public String getChannelID() {
		return nowChannelId;
	}

	@JavascriptInterface
	public String getPlatformID() {
		return nowPlatformId;
	}
}
