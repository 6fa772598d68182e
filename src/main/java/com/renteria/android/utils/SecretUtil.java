package com.renteria.android.utils;

import com.renteria.android.App;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request key: the MD5 of the app secret and the request's timestamp, in hex.
 */
public class SecretUtil {

    public static String createSecretKey(long timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((App.SECRET + timestamp).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
