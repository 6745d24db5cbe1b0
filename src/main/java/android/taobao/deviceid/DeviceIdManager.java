/*
 * Supplies a device id, looked up or created on a background thread. run first reads a saved id
 * from shared preferences or else an encrypted copy on external storage that must match this
 * phone's hardware identifiers. A saved id is used only when its ttid equals the current one;
 * otherwise it goes to the server as the old id. A server-created id is saved to both places, each
 * attempt's outcome is broadcast, and getDeviceId reads the in-memory id or falls back to
 * preferences.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.taobao.common.i.IDeviceIDManager;
import android.taobao.connector.ApiConnector;
import android.taobao.filecache.FileAccesser;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceIdManager
  implements IDeviceIDManager, Runnable
{
  private static DeviceIdManager instance;
  private String apiBaseUrl = "";
  private String appKey = "anclient";
  private String currentDeviceId = "";
  private String fetchedTtid;
  private Context context;
  /**
   * Set once an id is obtained, after which init starts no further thread.
   */
  private boolean finished = false;
  private boolean keepTrying = true;
  /**
   * Attempts per run; a value of zero or less becomes 1000 in run.
   */
  private int maxRetries = 10;
  private boolean newDevices = false;
  private String oldDeviceId;
  private int retryCount = 0;
  private boolean running = false;
  private String ttid = "";

  private DeviceIdManager()
  {
  }

  // Compares the hardware identifiers saved with a device id against the current phone
  private boolean isSameDevice(JSONObject json)
  {
    if (json == null)
      return false;
    String imei = json.optString("imei");
    String imsi = json.optString("imsi");
    json.optString("mac_address");
    String androidId = json.optString("android_id");
    String serialNum = json.optString("serial_num");
    String originImei = PhoneInfo.getImei(this.context);
    String originImsi = PhoneInfo.getImsi(this.context);
    PhoneInfo.getMacAddress(this.context);
    String originAndroidId = PhoneInfo.getAndroidId(this.context);
    String originSerialNum = PhoneInfo.getSerialNum();
    // Checked in order imei, imsi, android id, serial number, and the first mismatch is logged and
    // ends the check with false. Example: saved imei "111" against current "222" returns false
    // before imsi is looked at.
    if (!isSameValue(imei, originImei))
    {
      TaoLog.logd("DeviceIdManager", "imei diffenec: imei=" + imei + "  orginImei:" + originImei);
      return false;
    }
    if (!isSameValue(imsi, originImsi))
    {
      TaoLog.logd("DeviceIdManager", "imsi diffenec: imsi=" + imsi + "  orginImsi:" + originImsi);
      return false;
    }
    if (!isSameValue(androidId, originAndroidId))
    {
      TaoLog.logd("DeviceIdManager", "android_id diffenec: android_id=" + androidId + "  orginAndroid_id:" + originAndroidId);
      return false;
    }
    if (!isSameValue(serialNum, originSerialNum))
    {
      TaoLog.logd("DeviceIdManager", "serial_nmu diffenec: serial_nmu=" + serialNum + "  orginSerial_num:" + originSerialNum);
      return false;
    }
    return true;
  }

  /**
   * Text not wrapped in braces is Base64-decoded, then DESede-decrypted with the phone's encrypt
   * key, both through ISO-8859-1 so bytes map one-to-one to chars. If any step throws, the
   * exception is swallowed and the input comes back unchanged, so the caller's JSON parse of it
   * fails and readStoredDeviceIds returns null. Null or empty input is returned as is.
   */
  private String decryptDeviceInfo(String info)
  {
    try
    {
      if (!isEmpty(info))
      {
        if (("{".equals(info.substring(0, 1))) && ("}".equals(info.substring(info.length() - 1))))
        {
          // Unencrypted JSON: write an encrypted copy to the SD card
          saveToSd(info);
        }
        else
        {
          byte[] srcBytes = DESede.decrypt(PhoneInfo.getEncryptKey(this.context).getBytes(), Base64.decode(info.getBytes("ISO-8859-1")));
          info = new String(srcBytes, "ISO-8859-1");
        }
      }
    }
    catch (Exception e)
    {
    }
    return info;
  }

  private void deleteSdDeviceId()
  {
    TaoLog.logi("DeviceIdManager", "mydeviceId  deleteSdDeviceId");
    FileAccesser.delete(getSdFilePath());
  }

  /**
   * A ttid containing the marker string checked here uses a folder at the storage root; any other
   * ttid, or a null one, puts the file under a folder named after this app's package.
   */
  private String getSdFilePath()
  {
    File sdDir = Environment.getExternalStorageDirectory();
    if ((this.ttid != null) && (this.ttid.indexOf("taobao_android") >= 0))
      return sdDir.getAbsolutePath() + "/.deviceidInfo/info.dat";
    return sdDir.getAbsolutePath() + "/" + this.context.getPackageName() + "/.deviceidInfo/info.dat";
  }

  /**
   * Reads only the preferences record, not the external copy. Returns null without a context,
   * without a record, or when the record is not valid JSON, and returns an empty string when the
   * record lacks deviceId.
   */
  private String getStoredDeviceId()
  {
    if (this.context == null)
      return null;
    String deviceInfo = this.context.getSharedPreferences("deviceId_store", 0).getString("deviceId_jsoniInfo", "");
    TaoLog.logi("DeviceIdManager", "mydeviceId  getSharedPreferences  deviceInfo:" + deviceInfo);
    if (isEmpty(deviceInfo))
      return null;
    try
    {
      return new JSONObject(deviceInfo).optString("deviceId");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  // Takes the caller's context, ttid and API base URL and fetches the device id in the background
  public synchronized void init(Context context, String ttid, String apiBaseUrl)
  {
    this.context = context.getApplicationContext();
    this.ttid = ttid;
    this.apiBaseUrl = apiBaseUrl;
    // A run that ends without an id leaves running false and finished false, so the next init
    // starts a new thread. The ttid and base URL above are overwritten on every call, even when no
    // thread starts.
    if (!this.running && !this.finished)
    {
      this.running = true;
      new Thread(this, "DeviceIdManager").start();
    }
  }

  public static synchronized DeviceIdManager getInstance()
  {
    if (instance == null)
      instance = new DeviceIdManager();
    return instance;
  }

  public static boolean isEmpty(String str)
  {
    return (str == null) || (str.length() == 0);
  }

  // The literal "null" counts as no value; an empty value only matches another empty one
  private boolean isSameValue(String first, String second)
  {
    if ("null".equals(first))
      first = null;
    if ("null".equals(second))
      second = null;
    // Examples: ("null", "") counts as equal because both end up empty; ("abc", null) and ("",
    // "abc") differ; ("abc", "abc") matches.
    if ((first != null) && (second != null) && (!first.equals(second)))
      return false;
    if ((!isEmpty(first)) && (isEmpty(second)))
      return false;
    if ((isEmpty(first)) && (!isEmpty(second)))
      return false;
    return true;
  }

  /**
   * Returns a two-element array of saved id and saved ttid, or null when nothing is found or
   * anything throws. A non-empty preferences text always wins, because the inner test rechecks
   * that same text, even if its deviceId is empty. The external file counts only if its
   * identifiers match this phone. On a mismatch the file is deleted and two nulls come back, which
   * run treats as a differing ttid with no old id.
   */
  private String[] readStoredDeviceIds()
  {
    String[] deviceIds = new String[2];
    try
    {
      String deviceInfo = this.context.getSharedPreferences("deviceId_store", 0).getString("deviceId_jsoniInfo", "");
      TaoLog.logi("DeviceIdManager", "mydeviceId  getSharedPreferences  deviceInfo:" + deviceInfo);
      if (!isEmpty(deviceInfo))
      {
        JSONObject json = new JSONObject(deviceInfo);
        String deviceId = json.optString("deviceId");
        String storedTtid = json.optString("ttid");
        if (!isEmpty(deviceInfo))
        {
          deviceIds[0] = deviceId;
          deviceIds[1] = storedTtid;
          return deviceIds;
        }
      }
      if (isSdMounted().booleanValue())
      {
        byte[] fileBytes = FileAccesser.read(getSdFilePath());
        String sdInfo = new String(fileBytes);
        TaoLog.logi("DeviceIdManager", "mydeviceId  getsd  deviceInfo:" + sdInfo);
        sdInfo = decryptDeviceInfo(sdInfo);
        TaoLog.logi("DeviceIdManager", "mydeviceId  getsd  unsign deviceInfo:" + sdInfo);
        if (!isEmpty(sdInfo))
        {
          JSONObject json = new JSONObject(sdInfo);
          if (isSameDevice(json))
          {
            TaoLog.logi("DeviceIdManager", "mydeviceId  getsd  deviceInfo same");
            deviceIds[0] = json.optString("deviceId");
            deviceIds[1] = json.optString("ttid");
            return deviceIds;
          }
          TaoLog.logi("DeviceIdManager", "mydeviceId  getsd  deviceInfo difference");
          deleteSdDeviceId();
          return deviceIds;
        }
      }
      deviceIds = null;
    }
    catch (Exception e)
    {
      deviceIds = null;
    }
    return deviceIds;
  }

  /**
   * Records the new id as oldDeviceId, stores it with the current identifiers and ttid as one JSON
   * string in preferences (commit writes synchronously), then writes the same string encrypted to
   * external storage. These stored identifiers are what isSameDevice later checks against the
   * phone.
   */
  private void saveDeviceId(String deviceId)
  {
    this.oldDeviceId = deviceId;
    Map<String, String> deviceIdInfo = new HashMap<String, String>();
    deviceIdInfo.put("deviceId", deviceId);
    deviceIdInfo.put("imei", PhoneInfo.getImei(this.context));
    deviceIdInfo.put("imsi", PhoneInfo.getImsi(this.context));
    deviceIdInfo.put("mac_address", PhoneInfo.getMacAddress(this.context));
    deviceIdInfo.put("android_id", PhoneInfo.getAndroidId(this.context));
    deviceIdInfo.put("serial_num", PhoneInfo.getSerialNum());
    deviceIdInfo.put("ttid", this.ttid);
    SharedPreferences storage = this.context.getSharedPreferences("deviceId_store", 0);
    SharedPreferences.Editor editor = storage.edit();
    JSONObject json = new JSONObject(deviceIdInfo);
    TaoLog.logi("DeviceIdManager", "mydeviceId savejson:" + json.toString());
    String deviceInfo = json.toString();
    editor.putString("deviceId_jsoniInfo", deviceInfo);
    editor.commit();
    saveToSd(deviceInfo);
  }

  /**
   * Does nothing when external storage is not mounted or info is null. The text is
   * DESede-encrypted with the phone's key and Base64-encoded before writing. An encryption failure
   * is swallowed silently, while a write failure is logged.
   */
  private void saveToSd(String info)
  {
    TaoLog.logd("DeviceIdManager", "mydeviceId sign Save！");
    if (!isSdMounted().booleanValue())
      return;
    TaoLog.logi("DeviceIdManager", "mydeviceId isExistsSD:");
    if (info != null)
    {
      try
      {
        byte[] encoded = Base64.encode(DESede.encrypt(PhoneInfo.getEncryptKey(this.context).getBytes(), info.getBytes("ISO-8859-1")));
        String signedInfo = new String(encoded, "ISO-8859-1");
        TaoLog.logi("DeviceIdManager", "mydeviceId iwrite DeviceId  sign result:" + signedInfo);
        try
        {
          FileAccesser.write(getSdFilePath(), ByteBuffer.wrap(signedInfo.getBytes()));
          TaoLog.logi("DeviceIdManager", "mydeviceId iwrite DeviceId  success!");
        }
        catch (Exception e)
        {
          e.printStackTrace();
          TaoLog.logd("DeviceIdManager", "mydeviceId write DeviceId  fail！");
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  private static Boolean isSdMounted()
  {
    return Environment.getExternalStorageState().equals("mounted") ? Boolean.valueOf(true) : Boolean.valueOf(false);
  }

  /**
   * Returns at once without waiting for the thread: the in-memory id when set, else the id in
   * preferences, else null. An empty stored deviceId also yields null.
   */
  public String getDeviceId()
  {
    if (isEmpty(this.currentDeviceId))
    {
      String storedDeviceId = getStoredDeviceId();
      if (!isEmpty(storedDeviceId))
        return storedDeviceId;
    }
    else
    {
      return this.currentDeviceId;
    }
    return null;
  }

  @Override
  public void run()
  {
    TaoLog.logd("DeviceIdManager", "mydeviceId Thread run");
    this.running = true;
    String[] deviceIds = readStoredDeviceIds();
    // Example: saved ("D1", "T1") with current ttid "T1" makes D1 current and ends after the
    // success broadcast. With current ttid "T2", D1 becomes oldDeviceId and is sent to the server.
    if ((deviceIds != null) && (deviceIds.length == 2))
    {
      this.fetchedTtid = deviceIds[1];
      if ((this.ttid != null) && (this.ttid.equals(this.fetchedTtid)))
      {
        this.currentDeviceId = deviceIds[0];
      }
      else
      {
        TaoLog.logi("DeviceIdManager", "mydeviceId  ttid difference ");
        this.oldDeviceId = deviceIds[0];
      }
    }
    if (!isEmpty(this.currentDeviceId))
    {
      this.running = false;
      this.finished = true;
      Intent successIntent = new Intent("com.taobao.create.deviceid");
      successIntent.putExtra("deviceId", this.currentDeviceId);
      this.context.sendBroadcast(successIntent);
      return;
    }
    this.keepTrying = true;
    this.retryCount = 0;
    if (this.maxRetries <= 0)
      this.maxRetries = 1000;
    // At most maxRetries attempts, 10 by default. A non-empty id sets finished and stops the loop;
    // otherwise each attempt broadcasts failure and waits five seconds before the next.
    while ((this.keepTrying) && (this.retryCount < this.maxRetries))
    {
      this.retryCount += 1;
      try
      {
        TaoLog.logd("DeviceIdManager", "mydeviceId start begin connection oldDeviceId:" + this.oldDeviceId);
        if (!isEmpty(this.oldDeviceId))
          this.newDevices = false;
        // A fresh helper is built on every attempt, so it picks up the current oldDeviceId and
        // newDevices values.
        CreateDeviceIdConnectorHelper connHelper = new CreateDeviceIdConnectorHelper(this.newDevices, this.oldDeviceId, this.context, this.apiBaseUrl);
        this.currentDeviceId = (String)new ApiConnector(this.context.getApplicationContext(), this.appKey, connHelper, null).request(null, null, 1);
        TaoLog.logi("DeviceIdManager", "mydeviceId create deviceId :" + this.currentDeviceId);
        if (!isEmpty(this.currentDeviceId))
        {
          saveDeviceId(this.currentDeviceId);
          this.keepTrying = false;
          this.finished = true;
          Intent successIntent = new Intent("com.taobao.create.deviceid");
          successIntent.putExtra("deviceId", this.currentDeviceId);
          this.context.sendBroadcast(successIntent);
          TaoLog.logd("DeviceIdManager", "send BroadCast");
        }
        else
        {
          Intent failIntent = new Intent("com.taobao.create.deviceid.fail");
          this.context.sendBroadcast(failIntent);
          TaoLog.logd("DeviceIdManager", "send BroadCast");
        }
      }
      catch (Exception e)
      {
        Intent failIntent = new Intent("com.taobao.create.deviceid.fail");
        this.context.sendBroadcast(failIntent);
        e.printStackTrace();
      }
      if (!this.finished)
      {
        try
        {
          TaoLog.logi("DeviceIdManager", "mydeviceId Thread.sleep(10000)");
          Thread.sleep(5000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
    this.running = false;
  }
}
