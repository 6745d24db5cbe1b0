package com.taobao.mtop.components.sdk;

/**
 * The observer for various system information
 *
 */
public abstract class TBBaseObserver
{
    /**
     * The function you must override to receive the errors
     * 
     * @param reason the error reason 
     * @param errorInfo a brief description of the error 
     */
    public void onError(int reason, String errorInfo) {
    };
}
