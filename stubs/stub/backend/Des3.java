/* Stand-in for the app's lending backend (stub.backend): the inverse of the app's password encoding
 * (utils.encryption.KYEncrypt.encrypt3DES). The app sends Base64 (standard alphabet, no line breaks)
 * of DESede/ECB/PKCS5Padding ciphertext of the UTF-8 password; the 24-byte key is the UTF-8 bytes of
 * the key text repeated to fill 24 bytes (a 16-byte key text gives the two-key form K1 K2 K1). */
package stub.backend;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The key text of login (OPT 202006) and registration (OPT 2003). */
    public static final String LOGIN_KEY = "StKqq813NZgLPu08";
    /** The key text of password reset (OPT 2008) and change (OPT 40161). */
    public static final String CHANGE_KEY = "YOUR_3DES_KEY";

    /** The plain password, or null when the text is not a ciphertext made with this key. */
    public static String decrypt(String base64, String keyText) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(keyText), "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] key(String keyText) {
        byte[] text = keyText.getBytes(UTF_8);
        byte[] key = new byte[24];
        for (int i = 0; i < key.length; i++) {
            key[i] = text[i % text.length];
        }
        return key;
    }
}
