/*
 * RSA encryption with PKCS1 padding. a(String) turns a Base64 X.509 key into a PublicKey without
 * storing it. b encrypts the UTF-8 bytes of its text with whatever key the static field a holds.
 */
package android.taobao.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密(登录密码)
 */
public class RSAUtil {

	/** 当前使用的公钥 */
	public static PublicKey a;

	/** 由 Base64 的 X.509 公钥得到公钥对象 */
	public static PublicKey a(String publicKey) throws GeneralSecurityException {
		byte[] der = Base64.decode(publicKey.getBytes());
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}

	/** 用公钥 a 加密，返回 Base64 的密文 */
	public static byte[] b(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// The static key a must be set before this call. Text longer than one RSA block makes
		// doFinal throw.
		cipher.init(Cipher.ENCRYPT_MODE, a);
		return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
