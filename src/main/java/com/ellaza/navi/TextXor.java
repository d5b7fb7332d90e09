/*
 * Keeps a shared static reference to the most recently started JsonHttpTask. Also provides a
 * position-keyed XOR transform in which each char is XORed with one of five fixed values chosen by
 * index mod 5.
 */
package com.ellaza.navi;

/**
 * XOR工具类
 */
public final class TextXor {

    /** 当前请求的 HttpTask */
    public static JsonHttpTask currentTask;
    
    /**
     * Xor解码(译码)
     * @param endItem 待解码的字符串
     * @return 解码后的字符串
     */
    public static String xorDecode(String endItem) {
        if (endItem != null) {
            char[] orac = endItem.toCharArray();
            int count = orac.length;
            for (int i = 0; i < count; i++) {
                // XOR is its own inverse, so applying this twice restores the input. Null input
                // returns null.
                switch (i % 5) {
                case 0:
                    orac[i] ^= 11;
                    break;
                case 1:
                    orac[i] ^= 96;
                    break;
                case 2:
                    orac[i] ^= 8;
                    break;
                case 3:
                    orac[i] ^= 106;
                    break;
                default:
                    orac[i] ^= 29;
                    break;
                }
            }
            return new String(orac);
        }
        return null;
    }
    

}
