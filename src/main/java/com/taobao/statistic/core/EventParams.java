/*
 * Holds an event type and up to seven positional arguments in one mutable object that can be
 * reused across events. A caller sets the type, fills the leading argument slots through one of
 * the setArgs overloads, and reads them back through the getters. Because the overloads never
 * clear higher slots, reset should run before the object is refilled with fewer arguments.
 */
package com.taobao.statistic.core;

public class EventParams {
    /**
     * Stays null until setEventType is called, and again after reset.
     */
    private EventType eventType = null;
    private Object arg1 = null;
    private Object arg2 = null;
    private Object arg3 = null;
    private Object arg4 = null;
    private Object arg5 = null;
    private Object arg6 = null;
    private Object arg7 = null;
    private Object arg8 = null;

    public void setEventType(EventType methodEnum) {
        this.eventType = methodEnum;
    }

    public EventType getEventType() {
        return this.eventType;
    }

    /**
     * Writes only the first slot, so slots two to seven keep any earlier values. After setArgs(a,
     * b, c) and then setArgs(x), getArg2 still returns b unless reset ran in between.
     */
    public void setArgs(Object pageName) {
        this.arg1 = pageName;
    }

    public void setArgs(Object arg1, Object arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
    }

    /**
     * The widest overload, filling slots one to seven.
     */
    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
    }

    /**
     * Each getter returns null for a slot that was never set or was cleared by reset.
     */
    public Object getArg1() {
        return arg1;
    }

    public Object getArg2() {
        return arg2;
    }

    public Object getArg3() {
        return arg3;
    }

    public Object getArg4() {
        return arg4;
    }

    public Object getArg5() {
        return arg5;
    }

    public Object getArg6() {
        return arg6;
    }

    public Object getArg7() {
        return arg7;
    }

    /**
     * Nulls the type and the argument slots so a reused instance carries nothing over from a
     * previous event.
     */
    public void reset() {
        this.eventType = null;
        this.arg8 = null;
        this.arg7 = null;
        this.arg6 = null;
        this.arg5 = null;
        this.arg4 = null;
        this.arg3 = null;
        this.arg2 = null;
        this.arg1 = null;
    }
}
