/*
 * Produces the hex signature that the server recomputes from the posted form to accept an order.
 * The text it hashes must match the server's rule exactly: changing the ordering, the empty-value
 * skip or the separators makes every order fail the signature check.
 */
package com.nornezo.paysdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：参数按key排序，跳过空值，以key=value&amp;拼接，末尾加key=签名密钥，取UTF-8字节的MD5（32位小写）
 */
public class MD5 {

    public static String md5Map(Map<String, String> params, String signKey) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so the caller's map type and insertion order do
        // not matter; a null key would throw. e.g. {tradeMoney=100, goodsDesc=月卡, areaCode=""}
        // becomes "goodsDesc=月卡&tradeMoney=100&key=K1".
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (param.getValue() != null && param.getValue().length() > 0) {
                text.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
        }
        text.append("key=").append(signKey);
        try {
            // The charset is fixed to UTF-8 so Chinese subjects hash to the same bytes on both
            // sides.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps each byte's leading zero, so the result always has 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
