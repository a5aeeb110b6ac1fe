package cn.alletia.nga.shell.crypto;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * AES-128 in CBC: what is encrypted with a key alone decrypts with that key alone.
 */
public class AesCipherTest {

	@Test
	public void dataEncryptedWithoutAnIvDecryptsWithoutOne() {
		AesCipher cipher = AesCipher.getInstance();
		AesCipher.KeyIvPair pair = cipher.generateKeyIv();
		byte[] data = "twenty bytes of text".getBytes(StandardCharsets.UTF_8);

		assertArrayEquals(data, cipher.decrypt(cipher.encrypt(data, pair.getKey()), pair.getKey()));
	}
}
