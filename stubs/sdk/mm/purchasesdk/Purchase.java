/*
 * Stand-in for the MM billing SDK (mm.purchasesdk), which no registry serves: only the members
 * the project calls. There is no billing server here, so an order answers unpaid unless a test's
 * own call to setPaidForTest has made it answer paid.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 200;
	public static final int ORDER_OK = 102;
	public static final int ORDER_NOT_PAID = 401;
	public static final int ORDER_NOT_INIT = 402;

	private static Purchase instance;
	private static boolean paid;

	private String appId;
	private boolean initialized;
	private int orderCount;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	/** Only a test's own call makes the orders that follow answer paid. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		initialized = appId != null;
		listener.onInitFinish(initialized ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		if (!initialized) {
			listener.onBillingFinish(ORDER_NOT_INIT, null);
		} else if (!paid) {
			listener.onBillingFinish(ORDER_NOT_PAID, null);
		} else {
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("Paycode", payCode);
			info.put("OrderId", appId + "-" + (++orderCount));
			listener.onBillingFinish(ORDER_OK, info);
		}
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case INIT_NO_APP_INFO:
			return "缺少应用信息";
		case ORDER_OK:
			return "订购成功";
		case ORDER_NOT_PAID:
			return "未付费";
		case ORDER_NOT_INIT:
			return "未初始化";
		default:
			return "未知错误 " + code;
		}
	}
}
