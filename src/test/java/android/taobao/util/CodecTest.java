/*
 * Checks the codec helpers: a DESede round trip through Base64 with a short key, RSA output that a
 * freshly generated private key must decrypt, and fixed outputs of Base64, MD5, URL encoding and
 * entity unescaping.
 */
package android.taobao.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.garnevio.android.utils.Md5Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void desedeDecryptsWhatItEncryptedWithTheSameShortKey() throws Exception {
		byte[] key = "460001234567890".getBytes();
		byte[] token = "token-of-the-user".getBytes("ISO-8859-1");
		byte[] sealed = Base64.a(DESede.a(key, token));
		assertArrayEquals(token, DESede.b(key, Base64.b(sealed)));
	}

	@Test
	public void rsaOutputDecryptsWithThePrivateKey() throws Exception {
		// A new key pair per run. Only the public key reaches the code under test, as a Base64
		// string of its X.509 encoding.
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		RSAUtil.a = RSAUtil.a(new String(Base64.encode(pair.getPublic().getEncoded())));
		byte[] sealed = RSAUtil.b("s3cret密码");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		// The output must be Base64 text of an RSA/ECB/PKCS1Padding block whose plaintext is the
		// UTF-8 bytes.
		assertEquals("s3cret密码", new String(cipher.doFinal(Base64.decode(sealed)), "UTF-8"));
	}

	@Test
	public void encodingsAgreeWithKnownValues() throws Exception {
		// '?' is 0x3F, so 'lo?' splits into 6-bit groups 27, 6, 60, 63, giving 'bG8/' with the
		// standard '/' character. The last '?' alone pads to 'Pw=='.
		assertEquals("aGVsbG8/Pw==", new String(Base64.encode("hello??".getBytes())));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.computeMd5(new ByteArrayInputStream("abc".getBytes())));
		assertEquals("a%3Db+c%26d", MyUrlEncoder.a("a=b c&d", "UTF-8"));
		assertEquals("<a href=\"x\">&'中 &bogus; & tail",
				StringEscapeUtil.a("&lt;a href=&quot;x&quot;&gt;&amp;&#39;&#x4e2d; &bogus; & tail"));
	}
}
