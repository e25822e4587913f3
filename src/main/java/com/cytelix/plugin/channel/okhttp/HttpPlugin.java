/*
 * Static helpers for the HTTP layer. intercept passes requests through unchanged, and update adds
 * a JSON array of device identifiers to the request map. encrypt turns a string map into flat
 * JSON, encrypts it with AES under a fresh random IV, wraps the Base64 IV and ciphertext in a JSON
 * envelope, and Base64-encodes the whole envelope; decrypt reverses these steps. sign appends
 * SIGN_KEY to a body and takes its MD5. AES.init must run right before AES.encrypt so that the IV
 * written into the envelope is the one used.
 */
package com.cytelix.plugin.channel.okhttp;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cytelix.game.Constants;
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

  public static void update(RequestMap base) {
    // Any failure is swallowed, and an empty result leaves "imeiList" out of the map.
    try {
      String imeiList = imei(Constants.getApplication());
      if (!TextUtils.isEmpty(imeiList)) {
        base.put("imeiList", imeiList);
      }
    } catch (Throwable e) {
    }
  }

  /**
   * Builds a four-element array of IMEI slot 0, IMEI slot 1, MEID slot 0 and MEID slot 1, using
   * "none" for each missing value, for example ["<imei0>","none","none","none"]. It returns "" on
   * error so that update skips the key.
   */
  private static String imei(Context context) {
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imei0 = getImei(manager, 0);
      String imei1 = getImei(manager, 1);
      String imeiString0 = (TextUtils.isEmpty(imei0)) ? "none" : imei0;
      String imeiString1 = (TextUtils.isEmpty(imei1)) ? "none" : imei1;

      String meid0 = getMeid(manager, 0);
      String meid1 = getMeid(manager, 1);
      String meidString0 = (TextUtils.isEmpty(meid0)) ? "none" : meid0;
      String meidString1 = (TextUtils.isEmpty(meid1)) ? "none" : meid1;

      Log.e("TAG", String.format("[\"%s\",\"%s\",\"%s\",\"%s\"]", imeiString0, imeiString1, meidString0, meidString1));
      return String.format("[\"%s\",\"%s\",\"%s\",\"%s\"]", imeiString0, imeiString1, meidString0, meidString1);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }

    return "";
  }

  /**
   * Picks the API by SDK level: getImei(slot) from O, getDeviceId(slot) from M, and the slotless
   * getDeviceId() before that, where both slots get the same value. Any exception, such as a
   * missing permission, gives "", which then becomes "none".
   */
  private static String getImei(TelephonyManager manager, int slotId) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return manager.getImei(slotId);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return manager.getDeviceId(slotId);
      } else {
        return manager.getDeviceId();
      }
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * MEID is only read from O onward; older devices get "".
   */
  private static String getMeid(TelephonyManager manager, int slotId) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return manager.getMeid(slotId);
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    return "";
  }

  public static String encrypt(Map<String, String> maps) {
    String json = "";
    List<String> list = new ArrayList<String>();

    for (String key : maps.keySet()) {
      String value = maps.get(key);
      // Entries with an empty key or value are dropped, so an empty map gives "{}".
      if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;

      // Prefixes keys with "__" unless they already have it. Backslashes are escaped before quotes
      // so the backslashes added for quotes are not doubled: key uid with value a"b becomes
      // "__uid":"a\"b".
      list.add("\"" + ((key.startsWith("__")) ? key : "__" + key) + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    json += "{";
    for (int n = 0; n < list.size(); n++) {
      json += list.get(n) + (n == list.size() - 1 ? "" : ",");
    }
    json += "}";

    String iv = randomIv();
    AES.init(SECRET_KEY, iv);
    byte[] encrypt = AES.encrypt(json);

    String data = String.format(SECRET_FORMAT, Base64.encodeToString(iv.getBytes(), Base64.NO_WRAP), Base64.encodeToString(encrypt, Base64.NO_WRAP));
    return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
  }

  /**
   * Hex-encodes 8 random bytes into 16 characters, whose ASCII bytes are used as the IV. The mask
   * b & 0xff keeps a byte such as -1 as "ff" instead of sign-extending it.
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
    // This outer Base64 decode is outside the try, so malformed Base64 throws to the caller.
    // Envelope parsing and AES failures instead return "".
    json = new String(Base64.decode(json, Base64.NO_WRAP));

    try {
      JsonSecurity security = JacksonParser.parser(json, JsonSecurity.class);
      byte[] decrypt = AES.decrypt(Base64.decode(security.value().getBytes(), Base64.NO_WRAP), HttpPlugin.SECRET_KEY, Base64.decode(security.iv().getBytes(), Base64.NO_WRAP));

      return new String(decrypt);
    } catch (Throwable ex) {
      return "";
    }
  }

  public static String sign(String rBody) {
    return Md5.md5(rBody + SIGN_KEY);
  }

  /**
   * Always returns null.
   */
  public static Object extension(String key, Object object) {
    return null;
  }

  public static class JsonSecurity extends Jackson {
    /**
     * Reads the "iv" and "value" fields of the envelope written by encrypt.
     */
    String iv() { return get("", "iv"); }
    String value() { return get("", "value"); }
  }
}
