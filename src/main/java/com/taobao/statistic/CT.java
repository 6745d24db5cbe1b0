/*
 * Kinds of on-screen controls; events record each kind by its name.
 */
package com.taobao.statistic;

/**
 * 控件类型
 */
public enum CT {
	Frame, NavigationBar, Bar, SlideBar, Tab, List, ListItem, Map, Dialog, Menu, MenuItem, Button, Combo, Option,
	Check, Browser, HypeLink, Text, Textarea, Image
}
