/*
 * Stand-in for the UC game SDK, a sign-in and billing service that is not rebuilt here. It keeps
 * just the calls the game makes: init checks the game's ids, login makes a session id, pay always
 * answers unpaid, and the exit question is a plain dialog. Each call logs one line (tag UCGameSDK).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

public class UCGameSDK {
	private static final String TAG = "UCGameSDK";
	private static final UCGameSDK sdk = new UCGameSDK();

	/** The listener for logout notices; the SDK (here a test) plays a notice through it. */
	public UCCallbackListener<String> logoutNotifyListener;
	private String sid;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "setLogoutNotifyListener");
		logoutNotifyListener = listener;
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo gpi,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "initSDK " + gpi);
		if (gpi != null && gpi.getCpId() != 0 && gpi.getGameId() != 0) {
			listener.callback(0, "初始化成功");
		} else {
			listener.callback(-100, "初始化失败：缺少cpId或gameId");
		}
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		// The real SDK shows its login screen; this stub logs in at once with a random sid.
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login, sid " + sid);
		listener.callback(0, sid);
	}

	public String getSid() {
		Log.i(TAG, "getSid " + sid);
		return sid;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCFloatButtonCreateException, UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) {
		Log.i(TAG, "showFloatButton " + x + "," + y + " " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton");
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "enterUserCenter " + sid);
		listener.callback(0, sid);
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		Log.i(TAG, "pay " + info + ": unpaid");
		// The real SDK opens its payment screen; this stub shows nothing and at once answers -2
		// with a null order.
		listener.callback(-2, null);
	}

	/** Ends the session. */
	public void exitSDK() {
		Log.i(TAG, "exitSDK");
		sid = null;
	}

	/** Asks the player whether to quit: -702 quits, -703 goes on. */
	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		Log.i(TAG, "exitSDK: ask the player");
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.callback(which == DialogInterface.BUTTON_POSITIVE ? -702 : -703, null);
			}
		};
		new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定退出游戏吗？")
				.setPositiveButton("退出游戏", answer).setNegativeButton("继续游戏", answer).show();
	}
}
