/*
 * Static table of the screens PanelManager can open, keyed by integer panel id. Each lookup scans
 * the panels array in order and returns the first entry whose id matches, so ids must be unique
 * but the array order is otherwise free. Unknown ids fall back differently per lookup: the class
 * name comes from the second entry, the network flag is false and the level is 200.
 * matchesPathRule decides whether a (source, destination) pair should finish the source during a
 * switch.
 */
package com.taobao.etaoshopping.panel;

import java.util.Arrays;

public class PanelRegistry {

    /**
     * The array is not in id order (21 comes before 19, and 7 sits near the end), and only ids
     * matter for lookups. The entry at index 1 is the class-name fallback, so reordering changes
     * it. Every entry except id 27 uses the default level 3. Id 27 passes level 0, so
     * backToRootPanel keeps it live and switchPanel returns to it when it is already in the stack.
     */
    public final static PanelInfo panels[] =
            {
                    // homepage
                    new PanelInfo(1,
                            "com.taobao.etaoshopping.MainActivity", false, false,
                            0),

                    // shop detail
                    new PanelInfo(2,
                            "com.taobao.etaoshopping.ShopDetailActivity", false, true,
                            0),

                    // item(wupin) detail
                    new PanelInfo(3,
                            "com.taobao.etaoshopping.AuctionDetailActivity", false, true,
                            0),

                    // Search shop
                    new PanelInfo(4,
                            "com.taobao.etaoshopping.SearchShopActivity", false, true,
                            0),

                    // web view
                    new PanelInfo(5, "com.taobao.etaoshopping.WebViewActivity", false, true,
                            0),

                    // couponcollect
                    new PanelInfo(6, "com.taobao.etaoshopping.CouponCollectActivity",
                            false, false, 0),

                    // complain
                    new PanelInfo(8, "com.taobao.etaoshopping.ComplainActivity",
                            true, true, 0),

                    // about us
                    new PanelInfo(9, "com.taobao.etaoshopping.AboutActivity",
                            false, false, 0),

                    // about us
                    new PanelInfo(13, "com.taobao.etaoshopping.AboutInfoActivity",
                            false, false, 0),

                    // map view
                    new PanelInfo(14,
                            "com.taobao.etaoshopping.MapViewActivity", false, true,
                            0),

                    // user detail
                    new PanelInfo(16,
                            "com.taobao.etaoshopping.UserDetailActivity", false, true,
                            0),

                    // ShopTalentListActivity
                    new PanelInfo(17,
                            "com.taobao.etaoshopping.ShopTalentListActivity", false, true,
                            0),
                    new PanelInfo(21,
                            "com.taobao.etaoshopping.AddCommentActivity", false, false,
                            0),


                    // Local search shop
                    new PanelInfo(19,
                            "com.taobao.etaoshopping.ShopSelectActivity", false, true,
                            0),
                    new PanelInfo(20,
                            "com.taobao.etaoshopping.PublishFeedActivity", true, false,
                            0),
                    // edit account
                    new PanelInfo(18, "com.taobao.etaoshopping.EditAccountActivity",
                            true, false, 0),

                    // talent
                    new PanelInfo(22,
                            "com.taobao.etaoshopping.ListTalentActivity", false, true,
                            0),
                    new PanelInfo(23,
                            "com.taobao.etaoshopping.FeedDetailActivity", false, true,
                            0),
                    new PanelInfo(24,
                            "com.taobao.etaoshopping.FollowFansActivity", false, true,
                            0),

                    // friend select
                    new PanelInfo(25,
                            "com.taobao.etaoshopping.FriendSelectActivity", false, true,
                            0),

                    // Search user
                    new PanelInfo(26,
                            "com.taobao.etaoshopping.SearchUserActivity", false, true,
                            0),

                    // login select
                    new PanelInfo(27,
                            "com.taobao.etaoshopping.LoginSelectActivity", false, false,
                            0, 0),
                    //  wupin list
                    new PanelInfo(28,
                            "com.taobao.etaoshopping.AuctionListActivity", false, true,
                            0),

                    // collect
                    new PanelInfo(29,
                            "com.taobao.etaoshopping.ShopCollectedActivity", false, true,
                            0),

                    // Add friends
                    new PanelInfo(30,
                            "com.taobao.etaoshopping.AddFriendsActivity", false, true,
                            0),

                    // Invite friends
                    new PanelInfo(31,
                            "com.taobao.etaoshopping.InviteFriendsActivity", false, true,
                            0),

                    // Inbox
                    new PanelInfo(32, "com.taobao.etaoshopping.MessageActivity", false, true,
                            0),

                    // Feed like list
                    new PanelInfo(33, "com.taobao.etaoshopping.LikeListActivity", false, true,
                            0),

                    // more
                    new PanelInfo(7, "com.taobao.etaoshopping.MoreActivity",
                            false, false, 0),

                    // CateSelectActivity
                    new PanelInfo(34,
                            "com.taobao.etaoshopping.CateSelectActivity", false, false,
                            0),
                    
                    // PublishWeiboActivity
                    new PanelInfo(35,
                            "com.taobao.etaoshopping.PublishWeiboActivity", false, false,
                            0),
                    
                    // DraftsActivity
                    new PanelInfo(36,
                            "com.taobao.etaoshopping.DraftsActivity", false, false,
                            0)
                    };

    /**
     * Each rule is a two-element {source, destination} pair; with no rules, every path gets false.
     */
    private static int[][] pathRules = new int[][]{};

    // true is match this rule
    public static boolean matchesPathRule(int[] path) {

        // Arrays.equals needs the same length and the same elements in order, so a path {2, 3}
        // does not match a rule {3, 2}.
        int[] rule;

        for (int i = 0; i < pathRules.length; i++) {
            rule = pathRules[i];

            if (Arrays.equals(rule, path)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An unknown id falls back to panels[1], the entry with id 2, so this never returns null, and
     * switchPanelInner2 launches that class for an unknown id.
     */
    public static String getPanelClassName(int panelid) {
        for (PanelInfo panelInfo : panels) {
            if (panelid == panelInfo.panelId) {
                return panelInfo.className;
            }
        }
        return panels[1].className;
    }

    /**
     * Unknown ids need no network check.
     */
    public static boolean needsNetCheck(int panelid) {
        for (PanelInfo panelInfo : panels) {
            if (panelid == panelInfo.panelId) {
                return panelInfo.needNetCheck;
            }
        }
        return false;
    }

    /**
     * Unknown ids get 200, which is neither 0 nor 1. An unknown destination therefore never takes
     * the root-return branch, and an unknown source never triggers the level-1 removal.
     */
    public static int getPanelLevel(int panelid) {
        for (PanelInfo panelInfo : panels) {
            if (panelid == panelInfo.panelId) {
                return panelInfo.panelLevel;
            }
        }
        return 200;

    }

}
