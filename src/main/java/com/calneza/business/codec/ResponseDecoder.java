/*
 * Decrypts a server response according to a type tag. Any case it cannot handle returns the input
 * unchanged.
 */
package com.calneza.business.codec;

import android.text.TextUtils;

import com.calneza.business.resource.LogUtil;

import org.json.JSONObject;

public class ResponseDecoder {

    public static String decrypt(String encryptType, String toDecrypt) {
        // Null or empty input is returned as it is.
        if (TextUtils.isEmpty(toDecrypt)) {
            return toDecrypt;
        }
        try {
            if ("encrypt_type_php".equals(encryptType)) {
                //php解密
                String decrypt = CryptoUtil2.decode(toDecrypt);
                return decrypt;
            } else if ("encrypt_type_java".equals(encryptType)) {
                //java解密
                JSONObject jsonObject = new JSONObject(toDecrypt);
                String enStr = jsonObject.optString("RQXGIr");
                // When the field is missing or empty, the code falls through and returns the
                // original text.
                if (!TextUtils.isEmpty(enStr)) {
                    return CryptoUtil2.decrypt(enStr);
                }
            }
        } catch (Throwable t) {
            // Every Throwable is logged here, so callers always get a String back.
            LogUtil.errorWithThrowable("dp", t);
        }
        return toDecrypt;
    }
}
