/*
 * Concrete UC platform for the game. A successful login swaps the screen to the WebView loading
 * Sanguo.instance.url. A failed login shows a layout whose uclogin button starts the login flow
 * again. Cancel, exit and pay do nothing.
 */
package com.calrania.yongbingsanguo;

import android.view.View;

public class PlatformUCSanguo extends PlatformUC{
	@Override
	public void loginSucess() {
		Sanguo.instance.endProgress();
		Sanguo.instance.mWebView.loadUrl(Sanguo.instance.url);
		Sanguo.instance.setContentView(Sanguo.instance.mWebView);
	}

	@Override
	public void loginFail() {
		Sanguo.instance.setContentView(R.layout.uclymain);
		Sanguo.instance.uclogin = Sanguo.instance.findViewById(R.id.uclogin);
		View.OnClickListener ocl = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()) {
						case R.id.uclogin:					
							if(Sanguo.instance.platformuc != null) {
								Sanguo.instance.platformuc.login();
							}
						break;
					}
				}
			};
		// The click listener is attached only if the layout holds a uclogin view.
		if(Sanguo.instance.uclogin != null) {
			Sanguo.instance.uclogin.setOnClickListener(ocl);
		}
	}

	@Override
	public void loginCancel() {

	}

	@Override
	public void exitPlatformUC() {

	}

	@Override
	public void pay(final String orderNo) {

	}
}
