package android.taobao.datalogic;

import android.taobao.connector.ConnectorHelper;

/**
 * Each default method forwards to the other, so an implementer must override one of them or the
 * call recurses until the stack overflows.
 */
public interface DLConnectorHelper extends ConnectorHelper {
	// helpers implement one of the two names
	public default void setParameter(Parameter parameter) { a(parameter); }
	public default void a(Parameter parameter) { setParameter(parameter); }
}
