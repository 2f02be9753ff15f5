/*
 * Sends a login report of the outcome of a quick-login operator call. It adds the operator's
 * numeric value when OperatorManager currently holds a backend with a type.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.IOperator;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

public class OperatorReportUtil {

	public static void reportQuickLoginOperatorResult(int result,String errorMsg) {
		//加入接口调用上报
		HashMap<String, Object> map = new HashMap<>();
		// The numeric result and the operator value are stored as strings in the map.
		map.put("result", result + "");
		map.put("errorMsg", errorMsg);
		IOperator iOperator = OperatorManager.getInstance().getOperatorImpl();
		if (iOperator != null) {
			OperatorType operatorType = iOperator.getType();
			if (operatorType != null) {
				// This is left out when no backend exists or its type is null.
				map.put("operator", operatorType.getValue() + "");
			}
		}
		map.put("mobile_login_type", "0");
		KSReport.loginReport("allin_sdk_mobile_quick_login_operator_result", map);
	}
}
