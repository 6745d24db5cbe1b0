/*
 * Declares the IDeviceIDManager interface, which has no methods.
 */
package android.taobao.common.i;

public interface IDeviceIDManager {
}
