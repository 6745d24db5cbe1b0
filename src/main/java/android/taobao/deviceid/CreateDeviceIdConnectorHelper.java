/*
 * Builds the request URL for creating a device id and parses the server's reply into that id.
 * getApiUrl sends brand, model and the phone's hardware identifiers as data parameters, plus the
 * previous device id when the device is not new. syncPaser reads device_id from a successful
 * response.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.os.Build;
import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.tutil.TaoApiRequest;
import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;

public class CreateDeviceIdConnectorHelper
  implements ConnectorHelper
{
  private String apiUrl;
  private Context context;
  private String defaultApiUrl = "http://api.m.example/rest/api3.do?";
  private boolean newDevices;
  private String oldDeviceId;

  public CreateDeviceIdConnectorHelper(boolean newDevices, String oldDeviceId, Context context, String apiBaseUrl)
  {
    this.newDevices = newDevices;
    this.oldDeviceId = oldDeviceId;
    this.context = context;
    this.apiUrl = apiBaseUrl;
    // A null or empty base URL falls back to the built-in default.
    if ((apiBaseUrl == null) || ("".equals(apiBaseUrl)))
      this.apiUrl = this.defaultApiUrl;
  }

  @Override
  public String getApiUrl()
  {
    TaoApiRequest request = new TaoApiRequest();
    request.addParam("v", "1.0");
    request.addParam("api", "mtop.sys.createDeviceId");
    request.addDataParam("c0", Build.BRAND);
    request.addDataParam("c1", Build.MODEL);
    request.addDataParam("c2", PhoneInfo.getImei(this.context));
    request.addDataParam("c3", PhoneInfo.getImsi(this.context));
    request.addDataParam("c4", PhoneInfo.getMacAddress(this.context));
    request.addDataParam("c5", PhoneInfo.getSerialNum());
    request.addDataParam("c6", PhoneInfo.getAndroidId(this.context));
    // When newDevices is false, the previous id is sent as device_id alongside the flag.
    if (this.newDevices)
    {
      request.addParam("new_devices", "true");
    }
    else
    {
      request.addParam("new_devices", "false");
      request.addParam("device_id", this.oldDeviceId);
    }
    String url = request.buildUrl(this.apiUrl);
    TaoLog.logd("DeviceIdManager", "mydeviceId createurl:" + url);
    return url;
  }

  @Override
  public Object syncPaser(byte[] all)
  {
    // Returns device_id on a successful reply, an empty string when the reply reports failure, and
    // null when decoding or parsing throws.
    String deviceId;
    try
    {
      deviceId = "";
      ApiResponse response = new ApiResponse();
      String result = new String(all, "UTF-8");
      TaoLog.logv("Taobao", "mydeviceId create return:" + result);
      if (response.parseResult(result).success)
      {
        deviceId = response.data.optString("device_id");
      }
      else
      {
        TaoLog.logd("deviceId", "mydeviceId errCode：" + response.errInfo);
      }
    }
    catch (Exception e)
    {
      deviceId = null;
    }
    return deviceId;
  }
}
