/*
 * Called by sendCreateOrderNo only when the gateway answers code 0.
 */
package com.calrania.yongbingsanguo.pay;

import org.json.JSONObject;

/**
 * 订单号回调：网关建好订单后传回订单号
 */
public interface IPaySanguoCallBack {
	void getOrderNo(int paycode, String order, JSONObject payinfo);
}
