// Stand-in for Alipay's PayTask (com.alipay.sdk.app): billing is not done; every payment answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID_STATUS = "6001";
    private static String nextResultStatusForTest;

    public PayTask(Activity activity) {
    }

    /**
     * Answers resultStatus "6001" (not paid), unless a test set the next answer.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeNextResultStatusForTest();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID_STATUS.equals(status)
                ? "Payment stand-in: no payment is made." : "Answer set by a test.");
        return result;
    }

    /**
     * For tests only: the resultStatus the next payV2 call answers, once; later calls answer
     * unpaid again.
     */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextResultStatusForTest = resultStatus;
    }

    private static synchronized String takeNextResultStatusForTest() {
        String status = nextResultStatusForTest != null ? nextResultStatusForTest : UNPAID_STATUS;
        nextResultStatusForTest = null;
        return status;
    }
}
