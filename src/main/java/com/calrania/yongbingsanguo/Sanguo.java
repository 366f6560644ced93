/*
 * Hosts the game as an HTML page in a WebView and bridges it to native code through JavaScript
 * interfaces. onCreate creates a persistent device UUID, builds the channel, HTTP helper and
 * payment manager, sends a launch statistic and posts ADDWEBVIEW. All UI work goes through
 * mHandler message codes, so background threads and page callbacks never touch views directly.
 * ADDWEBVIEW builds the WebView and starts checkVersion on a thread; the server reply then leads
 * either to the APK download-and-install path or to the login page or UC SDK login. The static
 * instance field is the shared handle that handlers, threads and JavaScript callbacks use, so it
 * is set before any message is posted and cleared in onDestroy.
 */
package com.calrania.yongbingsanguo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.calrania.yongbingsanguo.pay.IPaySanguoCallBack;
import com.calrania.yongbingsanguo.pay.PayChannelManage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Sanguo extends Activity {
	/**
	 * Message codes for mHandler's what field. They must stay distinct because handleMessage
	 * switches on them. UC_LOGIN_SUCCESS and WYX_PAY are public so other classes can post them.
	 */
	private static final int BROADCAST = 9;

	/**
	 * 16 * 1024 * 1024 is 16,777,216 bytes.
	 */
	private static final int CWJ_HEAP_SIZE = 16 * 1024 * 1024;

	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * Sent as the v parameter by both checkVersion and sendStatistics, and returned to the page by
	 * getVersion.
	 */
	private static final String VERSION = "3.2.1";

	public static final int UC_LOGIN_SUCCESS = 13;
	private static final int DOWNFILEMAXSTEP = 10;// 下载包总长度
	private static final int DOWNFILESTEP = 11;// 现长度
	private static final int ENTERUPDATERROR = 4;
	private static final int INSTALLUPDATE = 5;
	private static final int MAYBESDCARDMISS = 7;// 检查SDCARD状态
	private static final int NEEDDELUPDATEAPK = 6;
	private static final int NETWORKLOADINGOVER = 2;// 关闭进度框
	private static final int NONETWORK = 0;// 没有网络
	private static final int NETWORKLOADING = 1;// 载入网络数据
	private static final int UPDATEVERSION = 3;// 升级APK
	private static final int ADDWEBVIEW = 8;// 添加Webview并加载
	private static final int UCENTER = 12;
	public static final int WYX_PAY = 14;
	public WebView mWebView;

	/**
	 * Set only in onCreate when it is still null, and reset in onDestroy. A second onCreate while
	 * an instance lives therefore performs no setup at all.
	 */
	public static Sanguo instance = null;

	/**
	 * File name inside the app's private files directory, resolved with getFileStreamPath.
	 * downFile writes it, installUpdate opens it and delUpdateTmpFile removes it.
	 */
	private String UPDATE_SAVENAME = "Sanguo_update_tmp.apk";

	public Channel channel;
	public HttpUtils http;

	public PlatformUC platformuc;

	/**
	 * Ensures onCreate posts NONETWORK at most once.
	 */
	boolean noNet = false;
	AlertDialog builder;

	private ProgressDialog mDialog = null;

	/**
	 * Becomes true on the first onPageFinished. Until then every page start shows the loading
	 * spinner; afterwards navigation shows none.
	 */
	boolean initOver = false;

	/**
	 * Login pages bundled in assets. url is the page the WebView loads after a version check that
	 * finds no update. The UC branches switch url to url_uc_ly.
	 */
	String url_othersdk = "file:///android_asset/loginothersdk.html";

	String url_uc_ly = "file:///android_asset/loginucly.html";
	String url_91 = url_othersdk;
	String url_normal2 = "file:///android_asset/login_new.html";
	String url_uc = url_othersdk;
	String url_wyx = "file:///android_asset/loginwyx.html";
	String url = url_normal2;

	/**
	 * Filled by checkVersion with everything after the first | of the server reply when an update
	 * is required, then downloaded by downNewVersionAPK.
	 */
	public String url_update = "";

	Dialog delFileMessage;

	Dialog enterUpdateErrorMessage;

	Dialog updateVersionMessage;

	Dialog nosdcard;

	public Button uclogin;

	// 下载进程条
	ProgressDialog pBar;

	/**
	 * Kept from a NEEDDELUPDATEAPK message so the re-download button can delete that file before
	 * downloading again.
	 */
	File deleteFile = null;
	String exOrderNo = "";

	String uuid = null;

	LocationManager locationManager;

	LocationListener llistener;

	/**
	 * The handler is created with the main looper, so checkVersion, downFile and JavaScript calls
	 * post here instead of changing views from their own threads. Each dialog is built once and
	 * kept in a field, and it is shown only if not already visible. Repeated messages therefore
	 * never stack duplicate dialogs.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NONETWORK:
				if (builder == null) {
					// The dialog is non-cancelable, so the user must pick a button. Both buttons
					// end the process with System.exit(0).
					builder = new AlertDialog.Builder(Sanguo.instance)
							.setTitle("设置网络")
							.setMessage("网络错误，请检查手机网络设置。")
							.setPositiveButton("退出应用",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											System.exit(0);
										}
									})
							.setNegativeButton("设置网络",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 跳转到系统的网络设置界面
											Sanguo.instance
													.startActivity(new Intent(
															android.provider.Settings.ACTION_WIRELESS_SETTINGS));
											// The settings screen is started before the exit so
											// the user lands there. The game must be relaunched
											// once the network works.
											System.exit(0);
										}
									}).create();
					builder.setCancelable(false);
				}
				if (!builder.isShowing()) {
					builder.show();
				}
				break;
			case NETWORKLOADING:
				// One spinner is reused. A second startProgress while it is showing only replaces
				// the text taken from msg.obj.
				if (mDialog == null) {
					mDialog = new ProgressDialog(Sanguo.instance);
				}
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setIndeterminate(true);
				mDialog.setMessage((String) msg.obj);
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
				break;
			case NETWORKLOADINGOVER:
				if (mDialog != null) {
					// Cancelling keeps mDialog non-null so the next NETWORKLOADING reuses it.
					mDialog.cancel();
				}
				break;
			case UPDATEVERSION:
				if (updateVersionMessage == null) {
					// The dialog is non-cancelable and its only button starts the download, so the
					// game cannot continue without updating.
					updateVersionMessage = new AlertDialog.Builder(
							Sanguo.instance).setTitle("版本更新")
							.setMessage("游戏版本已更新，请下载最新版本获得更好体验！")

							.setPositiveButton("版本更新",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											downNewVersionAPK();
										}
									}).create();
					updateVersionMessage.setCancelable(false);
				}
				if (!updateVersionMessage.isShowing()) {
					updateVersionMessage.show();

				}
				break;
			// Posted for both version-check failures and download failures. The retry button
			// reruns checkVersion on a new thread because it performs a blocking HTTP request.
			case ENTERUPDATERROR:
				// 下载失败时关掉下载进度条
				if (pBar != null) {
					pBar.cancel();
				}
				if (enterUpdateErrorMessage == null) {
					enterUpdateErrorMessage = new AlertDialog.Builder(
							Sanguo.instance)
							.setTitle("更新版本网络出错")
							.setMessage("网络错误，请重新尝试或是检查手机网络设置。")
							.setPositiveButton("重新尝试",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 联网检查放到后台线程，不阻塞界面
											new Thread() {
												public void run() {
													checkVersion();
												}
											}.start();
										}
									})
							.setNegativeButton("设置网络",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 跳转到系统的网络设置界面
											Sanguo.instance
													.startActivity(new Intent(
															android.provider.Settings.ACTION_WIRELESS_SETTINGS));
											System.exit(0);
										}
									}).create();
					enterUpdateErrorMessage.setCancelable(false);
				}
				if (!enterUpdateErrorMessage.isShowing()) {
					enterUpdateErrorMessage.show();
				}
				break;
			case INSTALLUPDATE:
				if (mDialog != null) {
					pBar.cancel();
				}
				// Posted by downFile only after the APK is written and closed.
				Sanguo.instance.installUpdate();
				break;
			case NEEDDELUPDATEAPK:
				// msg.obj must be a File. "Install now" opens the file at UPDATE_SAVENAME as it
				// is, while "download and replace" deletes deleteFile first.
				deleteFile = (File) msg.obj;
				if (delFileMessage == null) {
					delFileMessage = new AlertDialog.Builder(Sanguo.instance)
							.setTitle("更新").setMessage("SD卡已有下载文件")
							.setPositiveButton("立即安装",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											mHandler.sendEmptyMessage(INSTALLUPDATE);
										}
									})
							.setNegativeButton("重新下载并替换",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (deleteFile != null) {
												deleteFile.delete();
											}
											downNewVersionAPK();
										}
									}).create();
					delFileMessage.setCancelable(false);
				}
				if (!delFileMessage.isShowing()) {
					delFileMessage.show();
				}
				break;
			// Posted when downFile cannot open the target file for writing.
			case MAYBESDCARDMISS:
				if (nosdcard == null) {
					nosdcard = new AlertDialog.Builder(Sanguo.instance)
							.setTitle("更新失败")
							.setMessage("SD卡连接错误，请检查SD卡")
							.setPositiveButton("重新更新",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											downNewVersionAPK();
										}
									}).create();
					nosdcard.setCancelable(false);
				}
				if (!nosdcard.isShowing()) {
					nosdcard.show();
				}
				break;

			case ADDWEBVIEW:
				// The WebView is built here on the main thread but is not yet the content view. It
				// becomes the content view only in checkVersion's non-UC success path.
				mWebView = new WebView(Sanguo.instance);
				// The page reaches the channel object as "channel" and this activity as "sanguo".
				// On newer platforms only methods annotated with @JavascriptInterface are
				// callable.
				mWebView.addJavascriptInterface(channel, "channel");
				mWebView.addJavascriptInterface(Sanguo.instance, "sanguo");
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setAllowFileAccess(false);
				mWebView.getSettings().setLightTouchEnabled(false);
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setDatabaseEnabled(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);
				// The value is a percentage, so pages open at 30% zoom.
				mWebView.setInitialScale(30);

				// Replaces the default alert with a non-cancelable dialog titled with the game
				// name. Returning true claims the alert. result.confirm() must then be called from
				// the button, or the page script stays blocked on alert().
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(final WebView view,
							String url, String message,
							final JsResult result) {
						AlertDialog.Builder alert = new AlertDialog.Builder(Sanguo.instance)
								.setTitle("佣兵三国")
								.setMessage(message)
								.setPositiveButton("ok",
										new AlertDialog.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												result.confirm();
											}
										});
						alert.setCancelable(false);
						alert.create();
						alert.show();
						return true;
					}
				});

				mWebView.requestFocus();
				mWebView.requestFocusFromTouch();
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						if (!initOver) {
							Sanguo.instance.startProgress("页面加载中......");
						}
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if (!initOver) {
							initOver = true;
							Sanguo.instance.endProgress();
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// The spinner is closed even before initOver is set, so a failed first
						// load does not leave it spinning. initOver stays false, so the next page
						// start shows the spinner again.
						Sanguo.instance.endProgress();
					}

					// Always returns true, so the WebView never navigates by itself. URLs
					// containing tel:, html# or about:blank are simply dropped. For example,
					// login_new.html#top contains html#, so nothing loads.
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if ((url.indexOf("tel:") < 0)
								&& ((url.indexOf("html#") < 0))
								&& ((url.indexOf("about:blank") < 0))) {
							view.loadUrl(url);
						}
						return true;

					}
				});
				// Both branches do the same thing: show the spinner, then run checkVersion off the
				// main thread, which closes the spinner when the request ends.
				if (channel.getPlatformID() == Channel.PLATFORM_UC) {
					Sanguo.instance.startProgress("版本更新检查......");
					new Thread() {
						public void run() {
							checkVersion();
						}
					}.start();

				} else {
					Sanguo.instance.startProgress("版本更新检查......");
					new Thread() {
						public void run() {
							checkVersion();
						}
					}.start();
				}
				break;
			case BROADCAST:
				Toast.makeText(Sanguo.instance, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case DOWNFILEMAXSTEP:
				// Sets the bar's maximum to the byte length from the response header and resets
				// the bar to zero before chunks arrive.
				int max = (Integer) msg.obj;
				pBar.setMax(max);
				pBar.setProgress(0);
				break;
			case DOWNFILESTEP:
				// step is the cumulative byte count, not a chunk size.
				int step = (Integer) msg.obj;
				pBar.setProgress(step);
				break;
			case UC_LOGIN_SUCCESS:
				// Lets code running off the main thread finish UC login on the main thread.
				Sanguo.instance.platformuc.loginSucess();
				break;
			default:
				break;
			}
		}
	};

	boolean needcheckVersion = true;

	boolean senddeviceok = false;

	/**
	 * A new horizontal progress dialog is created on every call. It must exist before downFile
	 * runs, because downFile shows it and the DOWNFILEMAXSTEP and DOWNFILESTEP cases write to it.
	 */
	public void downNewVersionAPK() {

		pBar = new ProgressDialog(Sanguo.instance);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setCancelable(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		Sanguo.instance.downFile(url_update);
	}

	/**
	 * Back and Menu open dialogs instead of their default actions. flag stays false for them, and
	 * only other keys get super's result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitGameAlert();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			MenuGameAlert();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * The stock dialog is shown first, and its window content is then replaced with menu_dialog.
	 * The buttons are looked up only after show(), once the window holds that layout.
	 */
	private void MenuGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.menu_dialog);
		ImageButton ok = window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// On UC, confirm reinstalls the uclymain layout with its login button and starts
				// UC login. Otherwise it reloads url in the existing WebView.
				if (channel.getPlatformID() == Channel.PLATFORM_UC) {
					setContentView(R.layout.uclymain);
					uclogin = findViewById(R.id.uclogin);
					View.OnClickListener listener = new View.OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.uclogin:
								if (platformuc != null) {
									platformuc.login();
								}
								break;
							default:
								break;
							}
						}
					};
					if (uclogin != null) {
						uclogin.setOnClickListener(listener);
					}

					Sanguo.instance.startProgress("UC用户登陆......");
					url = url_uc_ly;
					platformuc.login();

				} else {
					mWebView.loadUrl(url);
				}
				dlg.cancel();
			}
		});

		ImageButton cancel = window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.cancel();

			}
		});
	}

	/**
	 * Exit is delegated to the UC SDK's exit flow. Only status -702 destroys the platform and
	 * kills the process; -703 and any other status leave the game running.
	 */
	private void showExitGameAlert() {
		// SDK退出游戏中心
		UCGameSDK.defaultSDK().exitSDK(Sanguo.instance,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int statcode, String data) {
						if (-703 == statcode) {
							// 不退出游戏
						} else if (-702 == statcode) {
							// 退出游戏

							Log.e("UCGameSDK", "退出SDK");
							Sanguo.instance.platformuc.destory();

							System.exit(0);
						}
					}
				});
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation and the no-title feature are requested before any setContentView, which
		// requestWindowFeature requires.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getPre returns null when the key is absent. So the first launch generates a random UUID
		// and stores it, and later launches reuse it until the app data is cleared.
		uuid = getPre("uuid");

		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			setPre("uuid", uuid);
		}
		if (instance == null) {
			instance = this;

			setContentView(R.layout.uclymain);
			uclogin = findViewById(R.id.uclogin);
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.uclogin:
						if (platformuc != null) {
							platformuc.login();
						}
						break;
					default:
						break;
					}
				}
			};
			if (uclogin != null) {
				uclogin.setOnClickListener(listener);
			}
			AndroidUtils.init(this);

			// pm, channel and http must exist before sendStatistics and ADDWEBVIEW run, because
			// both read them.
			pm = new PayChannelManage();
			channel = new Channel();
			http = new HttpUtils();
			if (isNetworkAvailable()) {
				// Statistic step "1" marks launch. Step "3" is sent by checkVersion when no update
				// is needed.
				sendStatistics("1");
				// 检查更新

				mHandler.sendEmptyMessage(ADDWEBVIEW);
			} else {
				if (!noNet) {
					mHandler.sendEmptyMessage(NONETWORK);
					noNet = true;
				}
			}
		}
	}

	@JavascriptInterface
	public boolean isNetworkAvailable() {
		boolean rv = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) getApplication()
					.getSystemService(CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] infos = cm.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
							rv = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rv;
	}

	// 开始进度框
	@JavascriptInterface
	public void startProgress(String message) {
		// JavaScript interface calls arrive off the main thread, so the spinner is driven through
		// mHandler instead of directly.
		Message msg = new Message();
		msg.what = NETWORKLOADING;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	/**
	 * The bundle travels in the message data, not in obj.
	 */
	public void sendMessage(int what, Bundle bundle) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	// 关闭进度框
	@JavascriptInterface
	public void endProgress() {
		mHandler.sendEmptyMessage(NETWORKLOADINGOVER);
	}

	// 广播信息
	@JavascriptInterface
	public void startBroadCast(String message) {
		Message msg = new Message();
		msg.what = BROADCAST;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public String getPre(String name) {
		// Values live in the "sanguoUser" preferences file. A missing key gives null; "" comes
		// back only if the lookup throws.
		String b = "";
		try {
			SharedPreferences share = getSharedPreferences("sanguoUser",
					Context.MODE_PRIVATE);
			b = share.getString(name, null);
		} catch (Exception e) {

		}

		return b;

	}

	@JavascriptInterface
	public void setPre(String name, String value) {
		try {
			SharedPreferences share = getSharedPreferences("sanguoUser",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString(name, value);
			// commit() writes synchronously, so a following getPre sees the value.
			editor.commit();
		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public String getAPPLS(String name) {
		String b = "";
		try {
			SharedPreferences share = getSharedPreferences("sanguoAppLs",
					Context.MODE_PRIVATE);
			b = share.getString(name, null);
		} catch (Exception e) {

		}

		return b;

	}

	@JavascriptInterface
	public void setAPPLS(String name, String value) {
		try {
			SharedPreferences share = getSharedPreferences("sanguoAppLs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString(name, value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public void relogin() {
		setContentView(R.layout.uclymain);
	}

	/**
	 * Runs on a background thread and does blocking HTTP. The reply is expected as flag|rest.
	 * "1|abc" sets url_update to "abc" and posts UPDATEVERSION. Any other flag, such as "0|",
	 * deletes the old APK, sends statistic step 3 and starts login. An empty reply or one without
	 * | posts ENTERUPDATERROR.
	 */
	private void checkVersion() {
		String urls;
		if (SanguoEnvironment.DEBUG) {
			urls = SanguoEnvironment.DEBUGUPDATEHTTP;
		} else {
			urls = SanguoEnvironment.OFFICIALUPDATEHTTPUCLY;
		}

		// http is a single shared helper, so earlier parameters are cleared before this request's
		// set is built.
		Sanguo.instance.http.cleanHttpParam();

		Sanguo.instance.http.setHttpParam("v", VERSION);
		Sanguo.instance.http.setHttpParam("d", "android");

		Sanguo.instance.http.setHttpParam("channel", channel.getChannelID());
		Sanguo.instance.http.setHttpParam("serverType", "sanguoGameWay");
		Sanguo.instance.http.setHttpParam("eventID", "4");

		Sanguo.instance.http.setHttpParam("uuid", Sanguo.instance.getUUID());
		Sanguo.instance.http.setHttpParam("networkFashion", getNetworkFashion());
		Sanguo.instance.http.setHttpParam("area", getArea());
		Sanguo.instance.http.setHttpParam("model", getModel());
		Sanguo.instance.http
				.setHttpParam("manufacturer", getManufacturer());
		Sanguo.instance.http.setHttpParam("browser", getBrowser());
		Sanguo.instance.http.setHttpParam("pDeivce", getPdeivce());
		Sanguo.instance.http.setHttpParam("imei", getIMEI());
		Sanguo.instance.http.setHttpParam("imsi", getIMSI());
		Sanguo.instance.http.setHttpParam("p", getCardinfo());
		Sanguo.instance.http.setHttpParam("androidid", getAndroidID());

		Sanguo.instance.http.setHttpParam("step", "2");

		HttpResponse httpResponse = Sanguo.instance.http.send(urls);

		Sanguo.instance.endProgress();

		if (httpResponse != null) {
			Sanguo.instance.endProgress();

			StringBuilder builder = new StringBuilder();
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent()));
				// Lines are joined without separators, so a two-line reply "1|" plus "abc" reads
				// as "1|abc".
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}
				String all = builder.toString();

				if (all.equals("") || all.indexOf("|") < 0) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
				} else {
					int starid = all.indexOf("|");
					// trim() lets " 1 |x" still count as an update.
					if (all.substring(0, starid).trim().equals("1")) {// 需要升级
						url_update = all.substring(starid + 1, all.length());
						mHandler.sendEmptyMessage(UPDATEVERSION);
					} else {
						delUpdateTmpFile();
						sendStatistics("3");
						// 登录和界面回到主线程
						runOnUiThread(new Runnable() {
							public void run() {
								if(channel.getPlatformID()==Channel.PLATFORM_UC)
								{
									url = url_uc_ly;
							
									// On UC the platform object is created only here, and init
									// must precede login. getUCSid and enterSdkUserCenter rely on
									// this having run.
									platformuc= new PlatformUCSanguo();
									platformuc.init();
									platformuc.login();
								}else
								{
									mWebView.loadUrl(url);
									// The WebView becomes the visible content only at this point.
									setContentView(mWebView) ;
								}
							}
						});
						
					}
				}

			} catch (IllegalStateException e) {
				mHandler.sendEmptyMessage(ENTERUPDATERROR);
				e.printStackTrace();
			} catch (IOException e) {
				mHandler.sendEmptyMessage(ENTERUPDATERROR);
				e.printStackTrace();
			}
		} else {
			mHandler.sendEmptyMessage(ENTERUPDATERROR);
		}
	}

	private boolean hasGoogleMarket() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=foo"));
		final PackageManager pm = instance.getPackageManager();
		// True when any installed activity can handle a market: search intent.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	private String getSDK() {
		// Maps the API level string to a release name. For example, "8" gives "2.2", and levels
		// not listed, such as "9" or "15", give "unknow".
		String SDKversion = Build.VERSION.SDK.equals("3") ? "1.5" : Build.VERSION.SDK
				.equals("4") ? "1.6" : Build.VERSION.SDK.equals("7") ? "2.1"
				: Build.VERSION.SDK.equals("8") ? "2.2" : Build.VERSION.SDK
						.equals("10") ? "2.3" : Build.VERSION.SDK
						.equals("11") ? "3.0" : Build.VERSION.SDK
						.equals("12") ? "3.1" : Build.VERSION.SDK
						.equals("13") ? "3.2": Build.VERSION.SDK
						.equals("14") ? "4.0":"unknow";
		
		
		return SDKversion;
	}

	private String getNetWorkInfo() {
		// Wi-Fi is detected by type name; mobile links are detected by the APN in getExtraInfo. A
		// null active network or null extra info throws, which is caught, so the result stays
		// "UNKNOWN".
		String netWorkType = "UNKNOWN";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) instance
					.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			netWorkType = networkInfo.getTypeName().equals("WIFI") ? "WIFI"
					: networkInfo.getExtraInfo().equals("uninet") ? "UNINET"
							: networkInfo.getExtraInfo().equals("uniwap") ? "UNIWAP"
									: networkInfo.getExtraInfo().equals("3gwap") ? "WAP_3G"
											: networkInfo.getExtraInfo().equals("3gnet") ? "NET_3G"
													: networkInfo.getExtraInfo()
															.equals("cmwap") ? "CMWAP"
															: networkInfo
																	.getExtraInfo()
																	.equals("cmnet") ? "CMNET"
																	: networkInfo
																			.getExtraInfo()
																			.equals("ctwap") ? "CTWAP"
																			: networkInfo
																					.getExtraInfo()
																					.equals("ctnet") ? "CTNET"
																					: "UNKNOWN";
		} catch (Exception e) {

		}
		return netWorkType;
	}

	@JavascriptInterface
	public String getDeivce() {
		return "android";
	}

	@JavascriptInterface
	public String getNetworkFashion() {
		return getNetWorkInfo();
	}

	@JavascriptInterface
	public String getArea() {
		return "";
	}

	@JavascriptInterface
	public String getModel() {
		// Produces "BRAND:a-PRODUCT:b-BOARD:c-DEVICE:d-MODEL:e-DISPLAY:f" from the Build fields.
		String rv = "";
			rv += "BRAND:" + Build.BRAND;
		rv += "-PRODUCT:" + Build.PRODUCT;
		rv += "-BOARD:" + Build.BOARD;
		rv += "-DEVICE:" + Build.DEVICE;
		rv += "-MODEL:" + Build.MODEL;
		rv += "-DISPLAY:" + Build.DISPLAY;
		return rv;
	}

	@JavascriptInterface
	public String getManufacturer() {

		return Build.PRODUCT;

	}

	@JavascriptInterface
	public String getBrowser() {
		// Stays empty until ADDWEBVIEW has created the WebView.
		String userAgent = "";
		if (mWebView != null) {
			userAgent = mWebView.getSettings().getUserAgentString();
		}
		return userAgent;
	}

	@JavascriptInterface
	public String getPdeivce() {
		return getSDK();
	}

	// 文件下载

	public void downFile(final String url) {
		// pBar must already be built by downNewVersionAPK. The download runs on its own thread and
		// reports back only through mHandler.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						InputStream is = entity.getContent();

						Message msg = new Message();
						msg.what = DOWNFILEMAXSTEP;
						msg.obj = (int) length;
						mHandler.sendMessage(msg);

						if (is != null) {
							// 安装包存在应用私有目录，别的应用只能读不能替换
							File file = getFileStreamPath(UPDATE_SAVENAME);
							if (file.exists()) {
								file.delete();
							}
							FileOutputStream fileOutputStream = new FileOutputStream(
									file);

							// Reads in 1 KB chunks and posts the running total after each one. A
							// 3000-byte file reports 1024, 2048, then 3000.
							byte[] buf = new byte[1024];
							int ch = -1;

							int count = 0;
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								count += ch;
								msg = new Message();
								msg.what = DOWNFILESTEP;
								msg.obj = count;
								mHandler.sendMessage(msg);

							}
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							// 安装程序要能读到
							file.setReadable(true, false);

							mHandler.sendEmptyMessage(INSTALLUPDATE);

						} else {
							mHandler.sendEmptyMessage(ENTERUPDATERROR);
						}
					} else {
						mHandler.sendEmptyMessage(ENTERUPDATERROR);
					}
				} catch (FileNotFoundException e) {
					// A file that cannot be opened for writing is reported as a storage problem,
					// not a network one.
					mHandler.sendEmptyMessage(MAYBESDCARDMISS);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(ENTERUPDATERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void installUpdate() {
		// A VIEW intent with the APK MIME type on a file URI hands the private file to the system
		// installer.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(
				Uri.fromFile(getFileStreamPath(UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		// True only when the state is exactly MEDIA_MOUNTED.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	private void delUpdateTmpFile() {
		// The APK is deleted only while external storage is mounted; otherwise it is left in
		// place.
		if (hasSDCard()) {
			File file = getFileStreamPath(UPDATE_SAVENAME);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@JavascriptInterface
	public void getloaction(final String uuid) {
				
	}
	@JavascriptInterface
	public String getCardinfo()
	{
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever the telephony service reports as the line number, which may be null.
		return mTelephonyMgr.getLine1Number();
	}
	@JavascriptInterface
	public String getIMEI() {
		// The default is returned only if the lookup throws. If getDeviceId returns null, null is
		// returned.
		String imei = "0000000000000000";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) Sanguo.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyMgr.getDeviceId();
		} catch (Exception ex) {
		} catch (Throwable ex) {
		}
		return imei;
	}

	@JavascriptInterface
	public String getIMSI() {
		String imsi = "0000000000000000";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) Sanguo.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception ex) {
		} catch (Throwable ex) {
		}
		return imsi;
	}

	@JavascriptInterface
	public String getVersion() {
		return VERSION;
	}

	@JavascriptInterface
	public String getUUID() {
		return uuid;
	}

	@JavascriptInterface
	public void setLastName(String name) {
		// Each setter/getter pair below stores one string under a fixed key in "sanguoUser"
		// through setPre and getPre. A getter returns null until its setter has run. isGuest reads
		// the same sanguoname key.
		setPre("sanguoname", name);
	}

	@JavascriptInterface
	public String getLastName() {

		return getPre("sanguoname");
	}

	@JavascriptInterface
	public void setLastPw(String pw) {

		setPre("sanguopw", pw);
	}

	@JavascriptInterface
	public String getLastPw() {

		return getPre("sanguopw");
	}

	@JavascriptInterface
	public void setUsernamePw(String pw) {

		setPre("sanguoun", pw);
	}

	@JavascriptInterface
	public String getUsernamePw() {

		return getPre("sanguoun");
	}

	@JavascriptInterface
	public void setPasswordPw(String pw) {

		setPre("sanguouserpw", pw);
	}

	@JavascriptInterface
	public String getPasswordPw() {

		return getPre("sanguouserpw");
	}

	@JavascriptInterface
	public void setChannelPw(String pw) {

		setPre("sanguoch", pw);
	}

	@JavascriptInterface
	public String getChannelPw() {

		return getPre("sanguoch");
	}

	@JavascriptInterface
	public void setEntertypePw(String pw) {
		setPre("sanguoet", pw);
	}

	@JavascriptInterface
	public String getEntertypePw() {

		return getPre("sanguoet");
	}

	@JavascriptInterface
	public void setServerPw(String pw) {

		setPre("sanguoserver", pw);
	}

	@JavascriptInterface
	public String getServerPw() {

		return getPre("sanguoserver");
	}

	@JavascriptInterface
	public String getUCSid() {
		// platformuc is assigned only in checkVersion's UC branch, so this call needs that to have
		// run.
		return platformuc.getSid();
	}
	String provider;

	@JavascriptInterface
	public String getAndroidID() {
		return Settings.Secure
				.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public void onDestroy() {

		// Exceptions, including a null platformuc, are caught and printed so super.onDestroy still
		// runs. Location cleanup and freeSound run only when locationManager was set.
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(llistener);
				locationManager.setTestProviderEnabled(provider, false);
				freeSound();
			}
			instance.platformuc.destory();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 重建的界面要重新初始化
		instance = null;

		super.onDestroy();

	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		channel.getPlatformID();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends order-creation requests; delta is its only caller here.
	 */
	PayChannelManage pm;// 支付管理类

	/**
	 * Works only on the UC platform; otherwise nothing happens. pamount "30" parses to 30, while
	 * "30.5" or "" throws NumberFormatException, which is printed and stops before any order is
	 * sent. ptype is ignored and 2 is always passed.
	 */
	@JavascriptInterface
	public void delta(String channelid, String playerid, int ptype,
			String pamount, String pcardno, String pcardpass, int cardtype,
			String psmistype, String des) {
		try {
			final int amount = Integer.valueOf(pamount);
			int smistype = Integer.valueOf(psmistype);
			if (channel.getPlatformID() == Channel.PLATFORM_UC) {
				IPaySanguoCallBack callback = new IPaySanguoCallBack() {
					@Override
					public void getOrderNo(int paycode, String order,
							JSONObject payinfo) {
						// Runs once pm has an order number. The order becomes the payment's custom
						// info, and the server id comes from the manifest meta-data
						// "ucgame_serverid". The SDK pay callback ignores its result.
						PaymentInfo pInfo = new PaymentInfo();
						pInfo.setAllowContinuousPay(false);// 设置是否单次支付，true为持续支持，false为单次支付，默认为持续支持。
						pInfo.setCustomInfo(order);// 设置cp的支付附加参数，不超过200个字符，为防止篡改推荐使用json格式

						try {
							ApplicationInfo appInfo = instance
									.getPackageManager()
									.getApplicationInfo(
											instance.getPackageName(),
											PackageManager.GET_META_DATA);
							// 获取渠道商申请的游戏的ServerId，具体值可以登录UC游戏管理中心查看
							pInfo.setServerId(appInfo.metaData
									.getInt("ucgame_serverid"));
							UCGameSDK.defaultSDK().pay(
									Sanguo.instance,
									pInfo, new UCCallbackListener<OrderInfo>() {
										@Override
										public void callback(
												int statudcode,
												OrderInfo orderInfo) {

										}
									});
						} catch (UCCallbackListenerNullException e) {
							e.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				};
				
				
				
				pm.sendCreateOrderNo(channelid, Channel.UCLY, playerid, 2,
						amount, pcardno, pcardpass, cardtype, smistype, des,
						callback);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	public class Html5Webview extends WebView {

		public Html5Webview(Sanguo mm) {
			// Built from the base context and keeps the screen on while attached.
			super(mm.getBaseContext());

			this.setKeepScreenOn(true);

		}

	}

	@SuppressWarnings("deprecation")
	class MarketClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Sanguo.instance.startProgress("loading......");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			Sanguo.instance.endProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Sanguo.instance.endProgress();
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	// background sound
	@JavascriptInterface
	public void createSound(String key, String data) {
		// The first call for a key wins; later calls with the same key keep the existing sound.
		if (ps.get(key) == null) {
			Sound_MM_API_S s = new Sound_MM_API_S(0, data);
			s.setLoopCount(1);
			s.setVolume(100);
			ps.put(key, s);
		}

	}

	/**
	 * Sounds keyed by the page-supplied name; createSound fills the map and playSound reads it.
	 */
	private HashMap<Object, PlatformSound> ps = new HashMap<Object, PlatformSound>();

	@JavascriptInterface
	public void playSound(String key) {
		// An unknown key is ignored.
		if (ps.get(key) != null) {
			ps.get(key).play();
		}
	}

	@JavascriptInterface
	public void freeSound() {
		// Empties the map and drops the reference entirely.
		ps.clear();
		ps = null;
	}

	/**
	 * 统计
	 * 
	 * @param step
	 *            统计步骤
	 */
	private void sendStatistics(final String step) {
		// Sends the same device fields as checkVersion plus the given step, on its own thread. The
		// response is ignored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urls;
				if (SanguoEnvironment.DEBUG) {
					urls = SanguoEnvironment.DEBUGHTTP;
				} else {

					urls = SanguoEnvironment.OFFICIALHTTPUCLY;

				}

				Sanguo.instance.http.cleanHttpParam();
				Sanguo.instance.http.setHttpParam("serverType", "sanguoGameWay");
				Sanguo.instance.http.setHttpParam("eventID", "4");
				Sanguo.instance.http.setHttpParam("channel",
						channel.getChannelID());
				Sanguo.instance.http.setHttpParam("d", "android");
				Sanguo.instance.http.setHttpParam("uuid", Sanguo.instance.getUUID());
				Sanguo.instance.http.setHttpParam("networkFashion",
						getNetworkFashion());
				Sanguo.instance.http.setHttpParam("area", getArea());
				Sanguo.instance.http.setHttpParam("model", getModel());
				Sanguo.instance.http.setHttpParam("manufacturer", getManufacturer());
				Sanguo.instance.http.setHttpParam("browser", getBrowser());
				Sanguo.instance.http.setHttpParam("pDeivce", getPdeivce());
				Sanguo.instance.http.setHttpParam("imei", getIMEI());
				Sanguo.instance.http.setHttpParam("imsi", getIMSI());
				Sanguo.instance.http.setHttpParam("p", getCardinfo());
				Sanguo.instance.http.setHttpParam("androidid", getAndroidID());

				Sanguo.instance.http.setHttpParam("v", VERSION);

				Sanguo.instance.http.setHttpParam("step", step);

				Sanguo.instance.http.send(urls);
			}
		}).start();
	}
	@JavascriptInterface
	public String getQuickUid()
	{
		// "sg" followed by the last 8 digits of the millisecond clock. For example, 1700000012345
		// gives "sg00012345".
		String time=System.currentTimeMillis()+"";
		int p=time.length()-8;
		return "sg"+time.substring(p, time.length());
	}
	@JavascriptInterface
	public String getQuickPW()
	{
		// The first 7 hex characters of a random UUID with its dashes removed.
		return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 7);
	}
	@JavascriptInterface
	public int isGuest()
	{
		// Any stored last name containing "sg" anywhere counts as a guest, not only names made by
		// getQuickUid. For example, "asgard" returns 1.
		if(getLastName()!=null&&getLastName().indexOf("sg")!=-1)
		{
			return 1;
		}else
		{
			return 0;
		}
		
	}
	@JavascriptInterface
	public boolean iswap()
	{
		return http.iscmwap();
	}
	@JavascriptInterface
	public void enterSdkUserCenter()
	{
		// Needs platformuc, which is created only in checkVersion's UC branch.
		platformuc.enterUserCenter();
	}
}
