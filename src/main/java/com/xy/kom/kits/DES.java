/*
 * Encrypts and decrypts byte arrays with AES under a 128-bit key that both methods derive the same
 * way: the password bytes seed a SHA1PRNG generator, which then feeds KeyGenerator. Decrypting
 * therefore needs the same password that was given to encrypt. The two hex helpers turn bytes into
 * lowercase hex text and back, so cipher bytes can be carried as a string.
 */
package com.xy.kom.kits;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密 
 *  
 */  
public class DES {    	
	/**
	 * Returns the ciphertext, or null after printing the stack trace if any cryptographic step
	 * fails; a null password throws NullPointerException from getBytes.
	 */
	public static byte[] encrypt(byte[] input, String passWord) {  
		try {  
			KeyGenerator kgen = KeyGenerator.getInstance("AES");  
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(passWord.getBytes());
			kgen.init(128, random);
			SecretKey secretKey = kgen.generateKey();  
			byte[] enCodeFormat = secretKey.getEncoded();  
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");  
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器  
			cipher.init(Cipher.ENCRYPT_MODE, key);  
			return cipher.doFinal(input);  
		} catch (NoSuchAlgorithmException e1) {  
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {  
			e2.printStackTrace();
		} catch (InvalidKeyException e3) {  
			e3.printStackTrace();
		} catch (IllegalBlockSizeException e4) {  
			e4.printStackTrace();
		} catch (BadPaddingException e5) {  
			e5.printStackTrace();
		}  
		return null;  
	}  

	/**
	 * Derives the key exactly as encrypt does, then runs in DECRYPT_MODE; every caught failure
	 * returns null, so callers must check for it.
	 */
	public static byte[] decrypt(byte[] input, String passWord) {  
		try {  
			KeyGenerator kgen = KeyGenerator.getInstance("AES");  
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(passWord.getBytes());
			kgen.init(128, random);
			SecretKey secretKey = kgen.generateKey();  
			byte[] enCodeFormat = secretKey.getEncoded();  
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");  
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器  
			cipher.init(Cipher.DECRYPT_MODE, key);  
			return cipher.doFinal(input);  
		} catch (NoSuchAlgorithmException e1) {  
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {  
			e2.printStackTrace();
		} catch (InvalidKeyException e3) {  
			e3.printStackTrace();
		} catch (IllegalBlockSizeException e4) {  
			e4.printStackTrace();
		} catch (BadPaddingException e5) {  
			e5.printStackTrace();
		}  
		return null;  
	}  

	/**
	 * Each byte becomes two lowercase hex digits: -1 is lifted to 255 and written "ff", and 10 is
	 * written "a" and padded to "0a". An empty array gives an empty string.
	 */
	public static String byteArr2HexStr(byte[] arrB) {  
		int iLen = arrB.length;  
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍  
		StringBuffer sb = new StringBuffer(iLen * 2);  
		for (int i = 0; i < iLen; i++) {  
			int intTmp = arrB[i];  
			// 把负数转化为正数  
			while (intTmp < 0) {  
				intTmp = intTmp + 256;  
			}  
			// 小于0F的数需要在前面补0  
			if (intTmp < 16) {  
				sb.append("0");  
			}  
			sb.append(Integer.toString(intTmp, 16));  
		}  
		return sb.toString();  
	}  

	/**
	 * Parses two characters at a time in base 16, so "0aff" gives 10 and then 255, which the byte
	 * cast stores as -1. The input must be an even number of hex digits.
	 */
	public static byte[] hexStr2ByteArr(String strIn) {  
		byte[] arrB = strIn.getBytes();  
		int iLen = arrB.length;  

		// 两个字符表示一个字节，所以字节数组长度是字符串长度除以2  
		byte[] arrOut = new byte[iLen / 2];  
		for (int i = 0; i < iLen; i = i + 2) {  
			String strTmp = new String(arrB, i, 2);  
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);  
		}  
		return arrOut;  
	}  
}
