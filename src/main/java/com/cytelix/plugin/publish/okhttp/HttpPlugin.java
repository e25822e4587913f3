/*
 * Static helpers for the HTTP layer. encrypt flattens a string map into JSON with "__"-prefixed
 * keys, encrypts it with AES under a random 16-character hex IV, and Base64-encodes an envelope
 * holding the Base64 IV and ciphertext; decrypt undoes these steps. sign takes the MD5 of the
 * given params followed by SIGN_KEY. intercept forwards requests unchanged, and update adds
 * nothing.
 */
package com.cytelix.plugin.publish.okhttp;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.apache.commons.codec.digest.DigestUtils;
import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;
import com.cytelix.game.request.RequestMap;
import com.cytelix.game.util.AES;
import com.cytelix.game.util.Md5;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpPlugin {
  public static final String SECRET_KEY = "YOUR_AES_KEY_16B";
  private static final String SIGN_KEY = "YOUR_SIGN_KEY";
  private static final String SECRET_FORMAT = "{\"iv\":\"%s\",\"value\":\"%s\"}";

  public static Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    Response response = chain.proceed(request);
    return response;
  }

  public static String encrypt(Map<String, String> maps) {
    String json = "";
    List<String> list = new ArrayList<String>();

    for (String key : maps.keySet()) {
      String value = maps.get(key);
      if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;

      // Escapes backslashes before quotes so that the escapes added for quotes are not doubled.
      list.add("\"" + ((key.startsWith("__")) ? key : "__" + key) + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    json += "{";
    for (int n = 0; n < list.size(); n++) {
      json += list.get(n) + (n == list.size() - 1 ? "" : ",");
    }
    json += "}";

    String iv = randomIv();
    // AES must be initialized with the same IV that is written into the envelope, or decryption
    // with that IV fails.
    AES.init(SECRET_KEY, iv);
    byte[] encrypt = AES.encrypt(json);

    String data = String.format(SECRET_FORMAT, Base64.encodeToString(iv.getBytes(), Base64.NO_WRAP), Base64.encodeToString(encrypt, Base64.NO_WRAP));
    return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
  }

  /**
   * Produces 8 random bytes as 16 hex characters; b & 0xff stops negative bytes from
   * sign-extending.
   */
  private static String randomIv() {
    byte[] bytes = new byte[8];
    new SecureRandom().nextBytes(bytes);
    StringBuilder builder = new StringBuilder();
    for (byte b : bytes) {
      builder.append(String.format("%02x", b & 0xff));
    }
    return builder.toString();
  }

  public static String decrypt(String json) {
    // A bad outer Base64 string throws here, while parse and decrypt errors below return "".
    json = new String(Base64.decode(json, Base64.NO_WRAP));

    try {
      JsonSecurity security = JacksonParser.parser(json, JsonSecurity.class);
      byte[] decrypt = AES.decrypt(Base64.decode(security.value().getBytes(), Base64.NO_WRAP), HttpPlugin.SECRET_KEY, Base64.decode(security.iv().getBytes(), Base64.NO_WRAP));

      // Logs the decrypted plaintext at error level before returning it.
      Log.e("支付数据解密", new String(decrypt));
      return new String(decrypt);
    } catch (Throwable ex) {
      return "";
    }
  }

  public static String sign(String params) {
    return Md5.md5(params + SIGN_KEY);
  }

  public static Object extension(String key, Object object) {
    return null;
  }

  /**
   * Leaves the request map unchanged.
   */
  public static void update(RequestMap base) {}

  public static class JsonSecurity extends Jackson {
    String iv() { return get("", "iv"); }
    String value() { return get("", "value"); }
  }
}
