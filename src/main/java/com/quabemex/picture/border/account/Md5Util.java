/*
 * Produces uppercase hexadecimal MD5 digests of strings, hashing the string's bytes and formatting
 * them through a shared lookup table.
 */
package com.quabemex.picture.border.account;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Hashes text.getBytes() in the platform default charset and returns 32 hex characters;
     * returns an empty string if MD5 is unavailable.
     */
    public static String md5(String text) {
        String msgDigest = "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte[] digestTemp = algorithm.digest(text.getBytes());
            msgDigest = toHex(digestTemp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return msgDigest;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // The mask after the shift strips sign extension, so byte 0xAB gives 'A' then 'B', and
            // -1 gives 'F','F'.
            ret.append(HEX_DIGITS[(aByte >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[aByte & 0x0f]);
        }
        return ret.toString();
    }
}
