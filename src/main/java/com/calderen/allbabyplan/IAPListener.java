/*
 * Receives the purchase SDK's callbacks and turns their status codes into the activity's
 * payResult: 1 for success and 3 otherwise. It also dismisses the activity's progress dialog once
 * billing, query or unsubscribe finishes. Only initialization posts a message to IAPHandler; the
 * other callbacks build their result text locally.
 */
package com.calderen.allbabyplan;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	private IAPHandler iapHandler = null;
	private iPangPangActivity context = null;
	
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The context must be an iPangPangActivity, or this cast throws ClassCastException.
		this.context = (iPangPangActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onInitFinish(int code) {
		
		Log.d(TAG, "Init finish, status code = " + code);
		// INIT_FINISH carries the readable reason for the code as msg.obj to the handler's thread.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code,
			HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		Message msg = iapHandler.obtainMessage(10001);
		// Codes 102, 104 and 1001 count as success; any other code sets payResult to 3 and
		// replaces the text with the SDK's reason.
		switch (code) {
		case 102:
		case 104:
		case 1001: {//支付成功
			// Each field is appended only when present and not blank. For example, a map holding
			// only LeftDay "30" adds just the remaining-days part.
			if (arg1 != null)
			{
				String leftday = (String) arg1.get("LeftDay"); // 获得剩余天数
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}

				String orderID = (String) arg1.get("OrderId"); // 获得订单 ID
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				String paycode = (String) arg1.get("Paycode"); // 获得计费代码
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}

				String tradeID = (String) arg1.get("TradeID"); // 获得交易 ID
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}
				
				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
				}
			}
			context.payResult = 1;
		}break;
		default:
			context.payResult = 3;
			result = "订购结果：" + Purchase.getReason(code);
			break;
		}
		
		context.dismissProgressDialog();
		
	}

	@Override
	public void onQueryFinish(int code,
			HashMap arg1) {

		Log.d(TAG, "license finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Code 101 means the item is already owned. A query never changes payResult, so it cannot
		// mark a payment as done.
		switch (code) {
		case 101:
			if (arg1 != null)
			{
				String leftday = (String) arg1.get("LeftDay"); // 获得剩余天数
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}

				String orderID = (String) arg1.get("OrderId"); // 获得订单 ID
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				String paycode = (String) arg1.get("Paycode"); // 获得计费代码
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
			}
			break;
		default:
			result = "查询结果：" + Purchase.getReason(code);
			break;
		}
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String str = "退订结果：" + Purchase.getReason(code);
		context.dismissProgressDialog();
	}
}
