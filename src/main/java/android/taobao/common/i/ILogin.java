/*
 * Declares the ILogin interface, which has no methods.
 */
package android.taobao.common.i;

public interface ILogin {
}
