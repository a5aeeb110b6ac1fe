/*
 * Provides one shared AES-128 helper. The constructor builds one SecureRandom and a 128-bit
 * KeyGenerator seeded from it, and generateKeyIv draws a fresh key and 16-byte IV from them. Every
 * encrypt and decrypt overload ends in doCipher, which runs AES in CBC mode with PKCS5 padding.
 * doCipher returns null instead of throwing when the key is not exactly 16 bytes or the cipher
 * fails, so callers must check results for null.
 */
package cn.alletia.nga.shell.crypto;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密
 *
 */
public class AesCipher {
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int AES_IV_SIZE = 16;
    private static final int AES_KEY_SIZE = 128;
    /**
     * Created eagerly when the class loads, so a constructor failure surfaces as an
     * IllegalStateException during class initialization.
     */
    private static AesCipher INSTANCE = new AesCipher();
    private KeyGenerator keyGenerator;
    private SecureRandom random;

    @SuppressLint("TrulyRandom")
    private AesCipher() {
        try {
            random = new SecureRandom();
            keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM);
            keyGenerator.init(AES_KEY_SIZE, random);
        } catch (Exception e) {
            // Only the message text of the original exception is kept; the cause is not attached.
            throw new IllegalStateException(e.toString());
        }
    }

    public static AesCipher getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the single instance shares one KeyGenerator and SecureRandom across
     * callers. The 128-bit key encodes to 16 bytes, which matches the length check in doCipher.
     */
    public synchronized KeyIvPair generateKeyIv() {
        byte[] iv = new byte[AES_IV_SIZE];
        random.nextBytes(iv);
        byte[] key = keyGenerator.generateKey().getEncoded();
        return new KeyIvPair(key, iv);
    }

    /**
     * The two-argument forms pass a null IV, which doCipher turns into a zero IV.
     */
    public byte[] encrypt(byte[] source, byte[] key) {
        return encrypt(source, key, null);
    }

    public byte[] encrypt(byte[] source, byte[] key, byte[] iv) {
        return doCipher(source, key, iv, Cipher.ENCRYPT_MODE);
    }

    public byte[] decrypt(byte[] source, byte[] key) {
        return decrypt(source, key, null);
    }

    public byte[] decrypt(byte[] source, byte[] key, byte[] iv) {
        return doCipher(source, key, iv, Cipher.DECRYPT_MODE);
    }

    private byte[] doCipher(byte[] content, byte[] key, byte[] iv, int mode) {
        if (mode != Cipher.DECRYPT_MODE && mode != Cipher.ENCRYPT_MODE) {
            return null;
        }
        // Only 16-byte keys pass, so a 24- or 32-byte AES key also yields null.
        if (key == null || key.length != 16) {
            return null;
        }

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // An IV of any length other than 16 is treated the same as no IV: both ways use a
            // zero IV, so what is encrypted without one decrypts without one.
            if (iv == null || iv.length != AES_IV_SIZE) {
                cipher.init(mode, keySpec, new IvParameterSpec(new byte[AES_IV_SIZE]));
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(iv));

            }
            // PKCS5 padding always adds at least one byte when encrypting: a 20-byte input gives
            // 32 bytes, and a 16-byte input also gives 32.
            return cipher.doFinal(content);
        } catch (Exception e) {
            // Covers wrong keys and bad padding on decrypt; the caller sees null rather than an
            // exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the arrays it is given and returns those same arrays, so changing a returned array
     * changes the pair.
     */
    public static class KeyIvPair {
        private byte[] key;
        private byte[] iv;

        private KeyIvPair(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        public byte[] getIv() {
            return iv;
        }

        public byte[] getKey() {
            return key;
        }

        @Override
        public String toString() {
            // Prints the raw key and IV bytes as decimal lists.
            return "{key:" + Arrays.toString(key) + ",iv:" + Arrays.toString(iv) + "}";
        }
    }
}
