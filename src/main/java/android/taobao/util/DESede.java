/*
 * 3DES in ECB mode with PKCS5 padding. encrypt, decrypt and their short aliases a and b all go
 * through crypt, which builds a new Cipher on every call, so no cipher state is shared between
 * calls or threads.
 */
package android.taobao.util;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密；密钥不足 24 字节时补 0，超过时截断
 */
public class DESede {

	public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, key, data);
	}

	public static byte[] a(byte[] key, byte[] data) throws GeneralSecurityException { return encrypt(key, data); }
	public static byte[] b(byte[] key, byte[] data) throws GeneralSecurityException { return decrypt(key, data); }

	private static byte[] crypt(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Arrays.copyOf fits any key to 24 bytes. A 16-byte key gets 8 zero bytes appended, and a
		// 30-byte key loses its last 6.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
		return cipher.doFinal(data);
	}
}
