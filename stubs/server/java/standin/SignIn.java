package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for Taobao sign-in (the login component's apis): an app token with the RSA key the password is sent under;
 * any name with a non-empty password signs in, the first sign-in creates the account and later ones must give the
 * same password; after three wrong passwords a check code (an image at /checkcode/ID) is asked for; a login token
 * signs in again without the password.
 */
class SignIn {

	private final TaobaoServer server;
	private final KeyPair keys;
	private final Map<String, String> appTokens = new HashMap<String, String>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Integer> wrongTries = new HashMap<String, Integer>();
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	private final Map<String, String> loginTokens = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Random random = new Random();
	private String lastCheckCodeId;

	SignIn(TaobaoServer server) throws NoSuchAlgorithmException {
		this.server = server;
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server.register("com.taobao.client.sys.getAppToken", this::appToken);
		server.register("com.taobao.client.sys.login", this::login);
		server.register("com.taobao.client.sys.autologin", this::autoLogin);
	}

	private synchronized Object appToken(TaobaoServer.Request request) {
		String token = UUID.randomUUID().toString();
		appTokens.put(token, request.get("key"));
		JSONObject data = new JSONObject();
		data.put("token", token);
		data.put("pubKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		return data;
	}

	private synchronized Object login(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String name = request.get("username");
		if (name == null || !name.equals(appTokens.remove(request.get("token")))) {
			throw new TaobaoServer.Fail("FAIL_TOKEN", "登录令牌无效，请重试");
		}
		String password = decrypt(request.get("password"));
		int wrong = wrongTries.containsKey(name) ? wrongTries.get(name) : 0;
		if (wrong >= 3 && !checkCodeGiven(request)) {
			throw needCheckCode();
		}
		if (password.isEmpty() || (passwords.containsKey(name) && !passwords.get(name).equals(password))) {
			wrongTries.put(name, wrong + 1);
			if (wrong + 1 >= 3) {
				throw needCheckCode();
			}
			throw new TaobaoServer.Fail("FAIL_PASSWORD", "用户名或密码错误");
		}
		passwords.put(name, password);
		wrongTries.remove(name);
		String token = UUID.randomUUID().toString();
		loginTokens.put(token, name);
		JSONObject data = session(name);
		data.put("token", token);
		data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return data;
	}

	private synchronized Object autoLogin(TaobaoServer.Request request) throws TaobaoServer.Fail {
		String name = loginTokens.get(request.get("token"));
		if (name == null) {
			throw new TaobaoServer.Fail("FAIL_TOKEN", "登录已过期");
		}
		return session(name);
	}

	private JSONObject session(String name) {
		JSONObject data = new JSONObject();
		String sid = "sid-" + UUID.randomUUID();
		sessions.put(sid, name);
		data.put("sid", sid);
		data.put("ecode", "ecode-" + Integer.toHexString(name.hashCode()));
		data.put("topSession", "top-" + UUID.randomUUID());
		data.put("nick", name);
		data.put("userId", userId(name));
		return data;
	}

	/** the Taobao nick a session id was issued to, or null for an unknown one */
	synchronized String nick(String sid) {
		return sid != null ? sessions.get(sid) : null;
	}

	/** signs the account in without its password (as its login token would): the session id */
	synchronized String sid(String name) {
		return session(name).getString("sid");
	}

	/** a Taobao account's user id */
	static String userId(String nick) {
		return String.valueOf(Math.abs(nick.hashCode()));
	}

	private String decrypt(String password) throws TaobaoServer.Fail {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(Base64.getDecoder().decode(password)), "UTF-8");
		} catch (Exception e) {
			throw new TaobaoServer.Fail("FAIL_PASSWORD", "密码无法解密");
		}
	}

	private boolean checkCodeGiven(TaobaoServer.Request request) {
		return checkCodeGiven(String.valueOf(request.get("checkCodeId")), request.get("checkCode"));
	}

	/** whether the code is the one drawn for the id; either way the code is used up */
	synchronized boolean checkCodeGiven(String id, String code) {
		String drawn = checkCodes.remove(id);
		return drawn != null && drawn.equals(code);
	}

	private TaobaoServer.Fail needCheckCode() {
		String id = UUID.randomUUID().toString();
		TaobaoServer.Fail fail = new TaobaoServer.Fail("ERROR_NEED_CHECK_CODE", "请输入验证码");
		fail.data.put("checkCodeId", id);
		fail.data.put("checkCodeUrl", newCheckCode(id));
		return fail;
	}

	/** draws a new code for the id: the address of its picture */
	synchronized String newCheckCode(String id) {
		checkCodes.put(id, String.valueOf(1000 + random.nextInt(9000)));
		lastCheckCodeId = id;
		return "http://127.0.0.1:" + server.port() + "/checkcode/" + id;
	}

	synchronized String checkCode(String id) {
		return checkCodes.get(id);
	}

	/** the code the latest check-code image shows */
	synchronized String lastCheckCode() {
		return checkCodes.get(lastCheckCodeId);
	}

	/** the check code drawn in a 3x5 pixel font, each pixel 6x6 */
	void image(HttpExchange exchange) throws IOException {
		String code = checkCode(exchange.getRequestURI().getPath().substring("/checkcode/".length()));
		if (code == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
				"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
				"111101111001111" };
		BufferedImage image = new BufferedImage(code.length() * 24 + 6, 42, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, 0xffffff);
			}
		}
		for (int c = 0; c < code.length(); c++) {
			String glyph = font[code.charAt(c) - '0'];
			for (int p = 0; p < 15; p++) {
				if (glyph.charAt(p) == '1') {
					for (int dx = 0; dx < 6; dx++) {
						for (int dy = 0; dy < 6; dy++) {
							image.setRGB(6 + c * 24 + (p % 3) * 6 + dx, 6 + (p / 3) * 6 + dy, 0x202020);
						}
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		TaobaoServer.send(exchange, png.toByteArray(), "image/png");
	}
}
