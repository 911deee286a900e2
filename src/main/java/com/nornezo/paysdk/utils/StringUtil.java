/*
 * Converts money amounts between fen and yuan, both held as strings.
 */
package com.nornezo.paysdk.utils;

public class StringUtil {
    /***
     * 将分为单位的金额转换为元并返回
     */
    public static String fenToYuan(String fen) {
        if (null == fen)
            return "";
        if (fen.length() == 0)
            return "";
        // Short inputs are padded as text with no numeric check, so "5" gives "0.05" and "12"
        // gives "0.12".
        if (fen.length() == 1)
            return "0.0" + fen;
        if (fen.length() == 2)
            return "0." + fen;

        // A point goes before the last two characters, so "12345" gives "123.45".
        return fen.substring(0, fen.length() - 2) + "." + fen.substring(fen.length() - 2);
    }

    public static String yuanToFen(String yuan) {
        if (null == yuan)
            return "";

        Double dYuan = Double.parseDouble(yuan);
        // Rounds to the nearest fen, so "1.5" gives 150.
        int iFen = (int) Math.round(dYuan * 100);
        return iFen + "";
    }
}
