/*
 * Checks that VivoSignUtils.getVivoSign hashes the parameters with MD5 after sorting them by key,
 * joining them as key=value with '&' and appending the MD5 of the key. It also checks that map
 * order, empty values and the signature and signMethod entries do not change the result.
 */
package com.velsatro.rh.channel.newrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class VivoSignUtilsTest {

    /**
     * The "%032x" format pads with leading zeros to 32 hex digits, so a digest that begins with
     * zero bytes still matches. Signum 1 keeps the BigInteger positive.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signsSortedNonEmptyFieldsWithTheKeyDigest() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderAmount", "650");
        params.put("appId", "105000001");
        params.put("cpOrderNumber", "账单-1");
        String sign = VivoSignUtils.getVivoSign(params, "key");
        // The expected input lists appId, cpOrderNumber and orderAmount in that order, although
        // they were put in a different order. The Chinese order number is hashed as UTF-8.
        assertEquals(md5("appId=105000001&cpOrderNumber=账单-1&orderAmount=650&" + md5("key")), sign);

        Map<String, String> reordered = new HashMap<>();
        reordered.put("cpOrderNumber", "账单-1");
        reordered.put("orderAmount", "650");
        reordered.put("appId", "105000001");
        reordered.put("signature", "old");
        reordered.put("signMethod", "MD5");
        reordered.put("extInfo", "");
        // The hash equals the first one only if getVivoSign leaves out signature, signMethod and
        // the empty extInfo.
        assertEquals(sign, VivoSignUtils.getVivoSign(reordered, "key"));
        assertNotEquals(sign, VivoSignUtils.getVivoSign(params, "other-key"));
    }
}
