/*
 * Converts bytes to a lowercase hex string with two characters per byte, returning null for null
 * or empty input.
 */
package com.soldalin.puzzle.util;

public class HexUtils {

    public static String bytesToHex(byte[] bytes){
        String result = null;
        if(bytes != null && bytes.length > 0){
            StringBuilder sb = new StringBuilder("");
            for(int i= 0;i < bytes.length;i++){
                int a = bytes[i] & 0xFF;
                String hexS = Integer.toHexString(a);
                // Pads single-digit values, so 0x0A gives "0a".
                if(hexS.length() < 2){
                    sb.append(0);
                }
                sb.append(hexS);
            }
            result = sb.toString();
        }
        return result;
    }

}
