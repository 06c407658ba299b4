/*
 * Keeps only the "resultStatus" entry of a payment result map.
 */
package cn.lantaria.pay;

import java.util.Map;

/**
 * The result map of a payment (PayTask.payV2): its "resultStatus" ("9000" is paid).
 */
public class PayResult {

	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves resultStatus null, so getResultStatus returns null.
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
