/*
 * Holds fixed integer tables for four custom views: each int array lists attribute resource ids,
 * and each constant named after an array gives the position of one attribute inside that array. A
 * reader takes the array for a view, then uses a constant such as ShareButton_wxAppId (7) to pick
 * that attribute's slot. The index constants, not the order in which they are declared, decide
 * which slot belongs to which attribute.
 */
package com.taobao.etaoshopping;

public final class ResourceIds {
    public static final class Styleable {
        public static final int[] ETaoTitleView = { 2130771968,
                2130771969, 2130771970, 2130771971,
                2130771972, 2130771973 };

        /**
         * Index constants need not follow declaration order: buttonTextColor is slot 4 even though
         * it is listed first, and title is the last slot, 5, of the six-entry array.
         */
        public static final int ETaoTitleView_buttonTextColor = 4;
        public static final int ETaoTitleView_leftDrawables = 0;
        public static final int ETaoTitleView_leftText = 1;
        public static final int ETaoTitleView_rightDrawables = 2;
        public static final int ETaoTitleView_rightText = 3;
        public static final int ETaoTitleView_title = 5;
        public static final int[] LikeButton = { 2130771974,
                2130771975 };
        public static final int LikeButton_likebutton = 1;
        public static final int LikeButton_liked = 0;
        /**
         * Sixteen entries, so the ShareButton_ constants below cover every index from 0 to 15
         * exactly once; adding an attribute means adding both an array entry and a matching index.
         */
        public static final int[] ShareButton = { 2130771979,
                2130771980, 2130771981,
                2130771982, 2130771983, 2130771984,
                2130771985, 2130771986, 2130771987,
                2130771988, 2130771989, 2130771990,
                2130771991, 2130771992, 2130771993,
                2130771994 };

        public static final int ShareButton_innerbtnBackground = 1;
        public static final int ShareButton_innerbtnTextColor = 2;
        public static final int ShareButton_mmsEnable = 3;
        public static final int ShareButton_mmsLogo = 8;
        public static final int ShareButton_mmsTitle = 12;
        public static final int ShareButton_panelbackground = 0;
        public static final int ShareButton_sinawbEnable = 4;
        public static final int ShareButton_sinawbLogo = 9;
        public static final int ShareButton_sinawbTitle = 13;
        public static final int ShareButton_wxAppId = 7;
        public static final int ShareButton_wxsessionEnable = 5;
        public static final int ShareButton_wxsessionLogo = 10;
        public static final int ShareButton_wxsessionTitle = 14;
        public static final int ShareButton_wxtimelineEnable = 6;
        public static final int ShareButton_wxtimelineLogo = 11;
        public static final int ShareButton_wxtimelineTitle = 15;
        public static final int[] StupidToggleButton = { 2130771976,
                2130771977, 2130771978 };
        public static final int StupidToggleButton_disabledAlpha = 2;
        public static final int StupidToggleButton_textOff = 0;
        public static final int StupidToggleButton_textOn = 1;
    }
}
