package com.obbelix.p2pyichang.utils.encryption;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密（3DES）
 * <p>
 * 算法：DESede/ECB/PKCS5Padding。
 * 密钥：密钥文本的 UTF-8 字节循环重复填满 24 字节（16 字节的密钥文本即为 K1K2K1 的双密钥 3DES）。
 * 明文：UTF-8 字节。输出：密文的标准 Base64（NO_WRAP，不换行）。
 * 服务端反向：Base64 解码 → 同样方式得到 24 字节密钥 → DESede/ECB/PKCS5Padding 解密 → UTF-8 文本。
 */
public class KYEncrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt3DES(String plain, String key) {
        try {
            byte[] keyText = key.getBytes(UTF_8);
            byte[] keyBytes = new byte[24];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = keyText[i % keyText.length];
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
