/*
 * Stand-in for the Alipay demo's PayResult helper: reads the result string of PayTask.pay,
 * made of key={value} parts joined by ';' (resultStatus, memo, result).
 */
package com.alipay;

public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            int start = part.indexOf("={");
            int end = part.lastIndexOf('}');
            if (start < 0 || end < start + 2) {
                continue;
            }
            String key = part.substring(0, start);
            String value = part.substring(start + 2, end);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
