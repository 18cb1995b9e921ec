package com.velsatro.rh.channel.newrh;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs vivo's requests and answers with MD5.
 */
public class VivoSignUtils {

    // Leaves out signature, signMethod and empty values, joins the rest as key=value sorted by
    // key, appends the MD5 of cpKey, and gives the MD5 of that.
    public static String getVivoSign(Map<String, String> params, String cpKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if ("signature".equals(key) || "signMethod".equals(key) || value == null || value.isEmpty()) {
                continue;
            }
            sb.append(key).append('=').append(value).append('&');
        }
        sb.append(md5(cpKey));
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
