/*
 * Splits the raw answer on semicolons and keeps, for each part, the text between its "key={" and
 * its last "}". An empty or null answer leaves all three fields null.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

/**
 * The answer string of an Alipay payment, "resultStatus={..};memo={..};result={..}", split into
 * its three fields.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                // Tested only after resultStatus, because "resultStatus" also starts with
                // "result".
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: "memo={ok}" has the prefix "memo={" (length 6) at index 0 and its last "}" at
        // 8, giving "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
