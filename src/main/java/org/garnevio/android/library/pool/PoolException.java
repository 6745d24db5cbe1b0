package org.garnevio.android.library.pool;

/**
 * 对象池异常类
 */
@SuppressWarnings("serial")
public class PoolException extends Exception {
}
