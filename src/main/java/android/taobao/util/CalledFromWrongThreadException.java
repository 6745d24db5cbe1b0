package android.taobao.util;

/**
 * 在非主线程调用了只能在主线程调用的方法
 */
@SuppressWarnings("serial")
public class CalledFromWrongThreadException extends RuntimeException {
}
