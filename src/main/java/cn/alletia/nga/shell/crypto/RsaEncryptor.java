/*
 * Holds an RSA public key and its version number, both parsed from a "version|base64key" string,
 * and encrypts bytes or UTF-8 strings with it through RsaCipher, optionally Base64-encoding the
 * output. The single instance is created lazily by the nested holder on first access, and its
 * constructor parses the static keyInfo. So setKeyInfo only takes effect if it runs before that
 * first access; later keys must go through loadKeyInfo.
 */
package cn.alletia.nga.shell.crypto;

import android.text.TextUtils;

import cn.alletia.nga.shell.log.Logger;

public class RsaEncryptor {
    /**
     * The number before the bar becomes the version, here 0.
     */
    private static final String DEFAULT_KEY_INFO =
            "0|MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0Qa8oOn9Vc9phKwngIaY/E2pjKP5OcKr+2"
            + "YgRxSTIuh/yVrLf+zeL7nXZT3kUpLZRKWuXWWaU2DcFEHWqkCaJzXGgrGIoaaDqES5NwLtLdo20j"
            + "JKJxdpoezpFjSRB2AnSQwRZf3m0TlYc/rxhOy3JXsHXdI6ujdESl1Zjjncz/wIDAQAB";

    private static String keyInfo = DEFAULT_KEY_INFO;

    public byte[] publicKey;
    /**
     * Stays -1 until a parse succeeds.
     */
    public int version = -1;

    private boolean ready = false;

    public static RsaEncryptor getInstance() {
        return RsaEncryptorHolder.getInstance();
    }

    public static void setKeyInfo(String s) {
        keyInfo = s;
    }

    public int getVersion() {
        return version;
    }

    public boolean loadKeyInfo(String keyInfo) {
        return parseKeyInfo(keyInfo);
    }

    private RsaEncryptor() {
        loadDefaultKeyInfo();
    }

    /**
     * 解析公钥
     *
     * @param keyInfo keyInfo格式为 version|key
     */
    private boolean parseKeyInfo(String keyInfo) {
        // A null or empty string returns false and leaves version and publicKey unchanged.
        if (TextUtils.isEmpty(keyInfo)) {
            return false;
        }
        boolean parsed = false;
        try {
            String[] split = keyInfo.split("\\|");
            // For "3|ABC" the split gives ["3","ABC"] and version becomes 3. Without a bar,
            // split[1] throws and the method returns false. Version is assigned before the key is
            // decoded, so a bad key part leaves the new version beside the previous key.
            version = Integer.parseInt(split[0]);
            publicKey = Base64Codec.decode(split[1]);
            parsed = true;
        } catch (Exception e) {
            Logger.error("解析公钥失败，keyInfo:" + keyInfo);
        }
        return parsed;
    }

    /**
     * 加载默认公钥
     */
    private void loadDefaultKeyInfo() {
        parseKeyInfo(keyInfo);
    }

    public byte[] encrypt(byte[] plain) throws Exception {
        // Uses whatever key was last parsed; exceptions from RsaCipher propagate to the caller.
        return RsaCipher.encrypt(plain, publicKey);
    }

    public boolean isReady() {
        return ready;
    }

    public String encryptString(String plain) throws Exception {
        // Encodes the text as UTF-8 before encryption and returns the ciphertext as Base64 text.
        byte[] encrypt = encrypt(plain.getBytes("utf-8"));
        String encode = Base64Codec.encode(encrypt);
        return encode;
    }

    public String encryptBase64(byte[] plain) throws Exception {
        byte[] e = encrypt(plain);
        String encode = Base64Codec.encode(e);
        return encode;
    }

    /**
     * The JVM creates INSTANCE on the holder's first use, which makes construction lazy and done
     * once.
     */
    public static class RsaEncryptorHolder {
        private static final RsaEncryptor INSTANCE = new RsaEncryptor();

        private RsaEncryptorHolder() {
        }

        public static RsaEncryptor getInstance() {
            return INSTANCE;
        }
    }

}
