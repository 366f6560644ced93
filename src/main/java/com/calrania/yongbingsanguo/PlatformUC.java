/*
 * Drives the UCGameSDK login flow and leaves success, failure, cancel, exit and pay handling to
 * subclasses. init must run first: it registers a logout-notification listener and fills gpi with
 * ids from the manifest meta-data. login then initializes the SDK with gpi, and on success uclogin
 * opens the SDK login. Each result code routes to loginSucess, to loginFail, or back to login for
 * a fresh attempt. All work goes through the shared Sanguo.instance activity and the SDK's default
 * singleton.
 */
package com.calrania.yongbingsanguo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;

public abstract class PlatformUC implements Platform{
	/**
	 * Game ids read by init and passed to initSDK. It stays null if init has not run or if the
	 * package lookup failed.
	 */
	GameParamInfo gpi;

	/**
	 * Runs Sanguo.instance.relogin, then logout, then starts the login flow again from the SDK
	 * initialization.
	 */
	private void finish() {
		Sanguo.instance.relogin();
		logout();
		login();
	}

	public void init() {
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
				@Override
				public void callback(int statuscode, String s) {
					String msg = "游戏接收到用户退出通知。" + s + statuscode;
					Log.e("UCGameSDK", msg);


					// Maps notify status codes: -10 re-runs init, -11 and 0 start login again, and
					// -2 reports failure. Other codes are only logged.
					if (statuscode == -10) {
						init();
					}
					if (statuscode == -11) {
						login();
					}
					if (statuscode == 0) {
						login();
					}
					if (statuscode == -2) {
						loginFail();
					}

				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
		try {
			ApplicationInfo appInfo = Sanguo.instance.getPackageManager()
					.getApplicationInfo(Sanguo.instance.getPackageName(), PackageManager.GET_META_DATA);
			gpi = new GameParamInfo();
			gpi.setCpId(appInfo.metaData.getInt("ucgame_cpid"));
			gpi.setGameId(appInfo.metaData.getInt("ucgame_gameid"));
			gpi.setServerId(appInfo.metaData.getInt("ucgame_serverid"));
			Log.i("sanguo", "ucgame_cpid = " + appInfo.metaData.getInt("ucgame_cpid"));
			Log.i("sanguo", "ucgame_gameid = " + appInfo.metaData.getInt("ucgame_gameid"));
			Log.i("sanguo", "ucgame_serverid = " + appInfo.metaData.getInt("ucgame_serverid"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void login() {
		Sanguo.instance.startProgress("联网中，请稍候");
		try {
			// 初始化示例
			UCGameSDK.defaultSDK().initSDK(Sanguo.instance, UCLogLevel.DEBUG, false, gpi, new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					System.out.println("msg:" + msg);
					// Any code other than 0, including -100, reports failure. The progress shown
					// before initSDK is cleared on both paths.
					switch (code) {
						case 0:
							//初始化
							Sanguo.instance.endProgress();
							uclogin();
							break;
						case -100:
						default:
							Sanguo.instance.endProgress();
							loginFail();
							break;
					}
				}
			});

		} catch (UCCallbackListenerNullException e) {
		} 
	}

	private void uclogin() {
		try {
			UCGameSDK.defaultSDK().login(Sanguo.instance, new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					switch (code) {
						case 0:
							try {
								// Errors from creating or showing the float button are printed but
								// do not stop loginSucess from running.
								UCGameSDK.defaultSDK().createFloatButton(Sanguo.instance, new UCCallbackListener<String>(){
									@Override
									public void callback(int statuscode, String data) {
									}
								});
								UCGameSDK.defaultSDK().showFloatButton(Sanguo.instance, 100, 50, true);
							} catch (UCFloatButtonCreateException e) {
								e.printStackTrace();
							} catch (UCCallbackListenerNullException e) {
								e.printStackTrace();
							}
							loginSucess();
							break;
						case -200:
							Log.i("sanguo", "UCGameSDKStatusCode.LOGIN_FAIL");
							loginFail();
							break;
						// -201 and -10 restart from login, which re-initializes the SDK before
						// retrying. Unlisted codes get no handling.
						case -201:
							login();
							break;
						case -10:
							login();
							break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
	}


	public abstract void loginFail();

	public abstract void loginCancel();

	public abstract void loginSucess();


	@Override
	public void relogin() {

	}
	@Override
	public void logout() {

	}
	@Override
	public void feedBack() {

	}
	/**
	 * Always reports not logged in, because no login state is tracked here.
	 */
	@Override
	public boolean isLogined() {
		return false;
	}
	@Override
	public void enterUserCenter() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(Sanguo.instance, new UCCallbackListener<String>() {
				@Override
				public void callback(int statucode, String dumpdata) {
				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
	}

	@Override
	public void exitPlatform() {
	}

	public abstract void exitPlatformUC();

	/**
	 * 获取用户sid
	 */
	public String getSid() {
		return UCGameSDK.defaultSDK().getSid();
	}

	/**
	 * Removes the float button before shutting the SDK down.
	 */
	public void destory() {
		UCGameSDK.defaultSDK().destoryFloatButton(Sanguo.instance);
		UCGameSDK.defaultSDK().exitSDK();
	}
}
