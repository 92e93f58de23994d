/*
 * Parses a semicolon-separated Alipay result string into its resultStatus and result values; any
 * key that is missing, or a null input, leaves its field null.
 */
package com.galnelor.lib_pay.alipay;

/**
 * 支付宝支付结果, 如 resultStatus={9000};memo={};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each part is matched by prefix; parts with other keys, such as memo, are ignored.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = getValue(part, "resultStatus={");
            } else if (part.startsWith("result={")) {
                result = getValue(part, "result={");
            }
        }
    }

    /** key={value} 中的 value */
    private String getValue(String part, String prefix) {
        // Removes the closing brace only if it is there; for example "result={abc}" gives "abc",
        // and "result={abc" also gives "abc".
        int end = part.endsWith("}") ? part.length() - 1 : part.length();
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
