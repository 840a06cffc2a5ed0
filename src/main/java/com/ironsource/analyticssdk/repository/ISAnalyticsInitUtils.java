/*
 * Computes a lowercase 32-character hex MD5 of a string; used to send hashes of app resources and
 * IAP settings instead of their content.
 */
package com.ironsource.analyticssdk.repository;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ISAnalyticsInitUtils {

    static String getMD5(String data) {
        String digest = "";

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash depends on that charset
            // for non-ASCII text.
            byte[] hash = md.digest(data.getBytes());

            //convert the byte to hex format
            BigInteger number = new BigInteger(1, hash);
            // BigInteger drops leading zero digits; a digest beginning with byte 0x0F prints only
            // 31 digits, and the loop below restores the 32.
            StringBuilder hexString = new StringBuilder(number.toString(16));

            //pad with leading zeros
            while (hexString.length() < 32)
                hexString.insert(0, "0");

            digest = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }

        // Returns "" if the MD5 algorithm is unavailable.
        return digest;
    }

}
