package android.taobao.datalogic;

import android.taobao.connector.ConnectorHelper;

public interface DLConnectorHelper extends ConnectorHelper {
	public void setParameter(Parameter parameter);
}
