// Stand-in for the backend's password key service (secure.key.create): an RSA key pair whose
// public half the app encrypts with (RSA/ECB/PKCS1Padding, Base64), and whose private half
// the server decrypts with.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

final class Rsa {
    private final KeyPair pair;
    private final SecureRandom random = new SecureRandom();
    /** secureKey -> time it was handed out */
    private final Map<String, Long> issued = new ConcurrentHashMap<>();

    Rsa() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            pair = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the X.509 public key, as RSAUtil.loadPublicKey reads it. */
    String publicKey() {
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    String newSecureKey() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        issued.put(sb.toString(), System.currentTimeMillis());
        return sb.toString();
    }

    boolean known(String secureKey) {
        return secureKey != null && issued.containsKey(secureKey);
    }

    /** The plain text of a Base64 RSA cipher text, or null when it is not one of ours. */
    String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** What the app would send for a password: used by tests to play the app's side. */
    String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, pair.getPublic());
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
