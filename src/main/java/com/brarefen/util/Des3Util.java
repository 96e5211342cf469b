/*
 * Encrypts and decrypts text with Triple-DES in CBC mode with PKCS5 padding, using a fixed key and
 * IV held in constants, and carries the ciphertext as Base64 text. encode and decode mirror each
 * other, so only output of encode with the same constants decodes. Both log any failure and return
 * an empty string instead of throwing. utf separately turns backslash-u hex escapes in a string
 * into characters.
 */
package com.brarefen.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Util {
    // 密钥
    private final static String secretKey = "PLACEHOLDER_3DES_KEY_24B";
    // 向量 终端后台也要约定
    private final static String iv = "59623504";
    // 加解密统一使用的编码方式
    private final static String encoding = "utf-8";

    /**
     * 3DES加密
     *
     * @param plainText 普通文本
     * @return Base64编码的密文，出错时返回空字符串
     */
    public static String encode(String plainText) {
        try {
            // The key bytes come from the platform default charset, not the utf-8 used for the
            // text; DESedeKeySpec needs at least 24 bytes, and a shorter key throws and ends in
            // the empty-string return.
            DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyfactory.generateSecret(spec);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            // CBC with DESede needs an IV of exactly the 8-byte block size, and the other side
            // must use the same IV.
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
            // A null plainText throws here and is caught, so the caller receives "" rather than an
            // exception.
            byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            return Base64.encodeToString(encryptData, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("mqtt", "encode error:" + e.getMessage(), e);
        }
        return "";
    }

    /**
     * 3DES解密
     *
     * @param encryptText 加密文本
     * @return 解密后的文本，出错时返回空字符串
     */
    public static String decode(String encryptText) {
        try {
            DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
            SecretKey deskey = keyfactory.generateSecret(spec);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
            // DEFAULT decoding accepts line breaks; a wrong key, a wrong IV or bad padding throws,
            // and decode returns "".
            byte[] decryptData = cipher.doFinal(Base64.decode(encryptText, Base64.DEFAULT));

            return new String(decryptData, encoding);
        } catch (Exception e) {
            Log.e("mqtt", "encode error:" + e.getMessage(), e);
        }
        return "";
    }

    //\u5F20\u4E09\u636E\u7136\u540E\u73B0\u5728
    public static String utf(String str) {
        String chars[] = str.split("\\\\u");
        String chinese = chars[0];
        try {
            for (int i = 1; i < chars.length; i++) {
                // Reads the first four characters as hex; "0041b" gives 0x41, which is 'A'.
                int chr = Integer.parseInt(chars[i].substring(0, 4), 16);
                chinese += (char) chr;
                // Text after the four hex digits is appended as is, so the example above becomes
                // "aAb".
                if (chars[i].length() > 4) {
                    String ext = chars[i].substring(4, chars[i].length());
                    chinese += ext;
                }
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException nfe) {
            // Fewer than four characters or non-hex digits after a backslash-u make the whole
            // input come back unchanged.
            return str;
        }
        return chinese;
    }
}
