/*
 * Checks that each billing channel, chosen by the string passed to start, gives pay result 3 while
 * its SDK reports unpaid and 1 once the test flag marks it paid. It also checks how the MM
 * listener's result codes map onto payResult. buy issues command 30 through the engine and lets
 * the main looper run the purchase. It then reads the result the engine gets on the following
 * frame. GameTest.unpaid clears the paid flags after every test.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import mm.purchasesdk.Purchase;

import java.util.HashMap;

import org.junit.Test;

public class BuyTest extends GameTest {

	/** The engine buys an item; returns the pay result it sees in the next frame. */
	private short buy(int item) {
		frame(cmd(30, 1, 0, "item", String.valueOf(item)));
		idle(0);
		return frame().payResult;
	}

	@Test
	public void mobileChannelBuysThroughMm() throws Exception {
		start(MOBILE);
		assertEquals(3, buy(15));
		Purchase.setPaidForTest(true);
		assertEquals(1, buy(1));
		// The result is handed over once: the next frame reads 0 again.
		assertEquals(0, frame().payResult);
	}

	@Test
	public void telecomChannelBuysThroughEgamePay() throws Exception {
		start(TELECOM);
		assertEquals(3, buy(2));
		EgamePay.setPaidForTest(true);
		assertEquals(1, buy(2));
	}

	@Test
	public void unicomChannelBuysThroughUnipay() throws Exception {
		start(UNICOM);
		assertEquals(3, buy(3));
		Utils.setPaidForTest(true);
		assertEquals(1, buy(3));
	}

	@Test
	public void mmResultCodesSetThePayResult() throws Exception {
		start(MOBILE);
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("OrderId", "7");
		// 102, 104 and 1001 all count as paid. 102 with a null order map still sets 1, so the
		// listener must cope without an order id.
		for (int code : new int[] { 102, 104, 1001 }) {
			activity.payResult = 0;
			activity.mListener.onBillingFinish(code, order);
			assertEquals(1, activity.payResult);
		}
		activity.mListener.onBillingFinish(102, null);
		assertEquals(1, activity.payResult);
		activity.mListener.onBillingFinish(Purchase.ORDER_NOT_PAID, order);
		assertEquals(3, activity.payResult);
		// These calls have no assertions; they only show that query and unsubscribe callbacks
		// return normally, even with a null map.
		activity.mListener.onQueryFinish(101, order);
		activity.mListener.onQueryFinish(Purchase.ORDER_NOT_PAID, null);
		activity.mListener.onUnsubscribeFinish(Purchase.ORDER_NOT_PAID);
	}

	@Test
	public void billingPausesPlayUntilResumeAnd31ClearsTheResult() throws Exception {
		start(UNICOM);
		frame(cmd(30, 1, 0, "item", "4"));
		idle(0);
		assertEquals(1, activity.isBilling);
		controller.pause();
		assertFalse(activity.isAppPlay);
		controller.resume();
		assertTrue(activity.isAppPlay);
		assertEquals(0, activity.isBilling);

		// Command 31 clears payResult and command 50 opens a link; the link's intent appears only
		// after the looper has run.
		frame(cmd(31, 0, 0, 0, 0), cmd(50, 0, 0, "http://www.game-portal.example/"));
		assertEquals(0, activity.payResult);
		idle(1000);
		assertEquals("http://www.game-portal.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
