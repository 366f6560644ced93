/*
 * Asks the gateway for an order number. It fills the calling thread's parameter list in HttpUtils,
 * posts it, and passes a code-0 reply to the callback; every other outcome shows a failure message
 * through startBroadCast instead.
 */
package com.calrania.yongbingsanguo.pay;

import com.calrania.yongbingsanguo.Sanguo;
import com.calrania.yongbingsanguo.SanguoEnvironment;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 支付管理：向网关申请订单号
 */
public class PayChannelManage {
	public void sendCreateOrderNo(String channelid, String channel, String playerid, int ptype,
			int amount, String cardno, String cardpass, int cardtype, int smistype, String des,
			IPaySanguoCallBack callback) {
		String urls;
		if (SanguoEnvironment.DEBUG) {
			urls = SanguoEnvironment.DEBUGHTTP;
		} else {
			urls = SanguoEnvironment.OFFICIALHTTPUCLY;
		}
		// The list is per thread and survives earlier posts, so anything this thread left in it is
		// dropped first.
		Sanguo.instance.http.cleanHttpParam();
		Sanguo.instance.http.setHttpParam("serverType", "sanguoGameWay");
		Sanguo.instance.http.setHttpParam("uuid", Sanguo.instance.getUUID());
		Sanguo.instance.http.setHttpParam("v", Sanguo.instance.getVersion());
		Sanguo.instance.http.setHttpParam("channelid", channelid);
		Sanguo.instance.http.setHttpParam("channel", channel);
		Sanguo.instance.http.setHttpParam("playerid", playerid);
		Sanguo.instance.http.setHttpParam("ptype", String.valueOf(ptype));
		Sanguo.instance.http.setHttpParam("amount", String.valueOf(amount));
		Sanguo.instance.http.setHttpParam("cardno", cardno);
		Sanguo.instance.http.setHttpParam("cardpass", cardpass);
		Sanguo.instance.http.setHttpParam("cardtype", String.valueOf(cardtype));
		Sanguo.instance.http.setHttpParam("smistype", String.valueOf(smistype));
		Sanguo.instance.http.setHttpParam("des", des);

		// Blocks this thread until the reply arrives or fails; null means there was no 200 reply.
		HttpResponse httpResponse = Sanguo.instance.http.send(urls);
		try {
			if (httpResponse != null) {
				JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
				int code = json.getInt("code");
				if (code == 0) {
					// For example, {"code":0,"orderNo":"A1"} calls getOrderNo(0, "A1", that
					// object); a reply with no orderNo throws and ends in the failure message.
					callback.getOrderNo(code, json.getString("orderNo"), json);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null response, on a non-zero code such as {"code":3}, or on any exception;
		// the return above skips it.
		Sanguo.instance.startBroadCast("订单创建失败，请稍后再试");
	}
}
