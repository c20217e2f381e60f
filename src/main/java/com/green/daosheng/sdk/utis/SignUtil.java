/*
 * Signs parameter maps for Api and UrlUtils; equal maps and key give the same digest whatever the
 * map's order.
 */
package com.green.daosheng.sdk.utis;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * MD5, as 32 lower-case hex digits, of "k1=v1&amp;k2=v2&amp;key=appKey": keys in ascending order, empty
     * values and "sign" left out.
     */
    public static String generateSignature(Map<String, String> data, String key) throws Exception {
        List<String> pairs = new ArrayList<>();
        // Sorts a copy case-sensitively, leaving the caller's map untouched. {user_id=5,
        // media_id=9, oaid=} signs as media_id=9&user_id=5&key= followed by the key, and with
        // every value empty only &key= and the key remain.
        for (Map.Entry<String, String> entry : new TreeMap<>(data).entrySet()) {
            String value = entry.getValue();
            if (!"sign".equals(entry.getKey()) && value != null && !value.isEmpty()) {
                pairs.add(entry.getKey() + "=" + value);
            }
        }
        String text = String.join("&", pairs) + "&key=" + key;
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps leading zeros and treats bytes as unsigned, so -1 prints as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
