/*
 * Contract for objects that expose an integer priority through one method.
 */
package android.taobao.util;

public interface Priority {

	int getPriority();

}
