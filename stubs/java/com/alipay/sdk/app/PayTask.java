/*
 * Stand-in for the Alipay Android SDK's PayTask (com.alipay.sdk:alipaysdk-android). The SDK is not
 * served by the registry here, and a payment needs Alipay's app or servers in any case. This
 * stand-in pays nothing: it keeps every order string handed to payV2 and answers the way the SDK
 * answers when nothing was paid (resultStatus 6001, the user left the payment). Only a test's own
 * call to setAnswerPaidForTest(true) makes it answer 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

	private static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());
	private static volatile boolean answerPaid = false;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks like the real call would; here it answers at once. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		// isShowPayLoading is ignored here, while the real SDK shows a loading view when it is
		// true.
		orders.add(orderInfo);
		Map<String, String> result = new HashMap<String, String>();
		if (answerPaid) {
			result.put("resultStatus", "9000");
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("memo", "用户中途取消");
		}
		result.put("result", "");
		return result;
	}

	public String getVersion() {
		return "stand-in";
	}

	/** For tests only: makes later payV2 calls answer paid (true) or unpaid (false, the default). */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}
}
