/*
 * Defines integer message codes for components, in one block of 100 values per area. Each block
 * has a BASE constant, codes at BASE plus a small offset, and an END at BASE + 99. Worked out from
 * their hex and decimal sums, the bases are: 10000 common, 10100 common errors, 10200 login, 10300
 * order, 10400 pay, 10500 cart, 10600 trade, 10700 logistics, 10800 search, 10900 favorite, 11000
 * detail, 11100 wangwang and 11200 top login, so no two blocks overlap. Offsets are not assigned
 * in declaration order, so read each sum rather than its position. Many names match a text
 * constant in TBCompMsg.
 */
package com.taobao.mtop.components.msg;

/**
 * Holds only static final ints set from constant expressions, so Java inlines each value into the
 * code that uses it. If a number here changes, the callers must be recompiled to see the new
 * value.
 */
public class TBCompMsgId {

    /** 公共部分:加载:0000-0099 */
    public static final int TBCOMP_MSG_COMMON_BASE = 0X2710;

    /** 公共部分:加载 */
    public static final int TBCOMP_MSG_COMMON_SIM_UNKNOWN = TBCOMP_MSG_COMMON_BASE + 1;

    /** 公共部分:加载 */
    public static final int TBCOMP_MSG_COMMON_SIM_NO = TBCOMP_MSG_COMMON_BASE + 2;

    /** 公共部分:加载 */
    public static final int TBCOMP_MSG_COMMON_AUTHENTICATE_FAIL = TBCOMP_MSG_COMMON_BASE;

    /**
     * Last code of the common block: 10000 + 99 = 10099. The common codes use offsets 0 to 2. Any
     * new common code must stay at or below this bound so it does not run into the error block at
     * 10100.
     */
    public static final int TBCOMP_MSG_COMMON_END = TBCOMP_MSG_COMMON_BASE + 99;

    /** 公共部分:错误提示:0100-0199 */
    public static final int TBCOMP_MSG_COMMON_ERR_BASE = TBCOMP_MSG_COMMON_BASE + 100;
    /** 公共部分:网络延时 */
    public static final int TBCOMP_MSG_COMMON_ERR_TIMEOUT = TBCOMP_MSG_COMMON_ERR_BASE;
    /** 公共部分:网络不可用 */
    public static final int TBCOMP_MSG_COMMON_ERR_NET_INAVAILABLE = TBCOMP_MSG_COMMON_ERR_BASE + 1;
    /** 公共部分:MTOP API返回码解析错误 */
    public static final int TBCOMP_MSG_COMMON_ERR_PARSE_RESULT = TBCOMP_MSG_COMMON_ERR_BASE + 3;
    /** 公共部分:MTOP API返回数据解析错误 */
    public static final int TBCOMP_MSG_COMMON_ERR_PARSE_DATA = TBCOMP_MSG_COMMON_ERR_BASE + 4;
    /** 公共部分:关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空 */
    public static final int TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE = TBCOMP_MSG_COMMON_ERR_BASE + 5;
    /** 公共部分:业务参数为空 */
    public static final int TBCOMP_MSG_COMMON_ERR_BUSINESSPARAMS_NONE = TBCOMP_MSG_COMMON_ERR_BASE + 6;

    /**
     * 10100 + 99 = 10199, directly below the login block base of 10000 + 0xC8 = 10200.
     */
    public static final int TBCOMP_MSG_COMMON_ERR_END = TBCOMP_MSG_COMMON_ERR_BASE + 99;

    // 详情

    /** 详情模块：登录:0000-0099 */
    public static final int TBCOMP_MSG_DETAIL_BASE = 0X2AF8;

    /** 详情模块：登录 */
    public static final int TBCOMP_MSG_DETAIL_LOGIN_NEED = TBCOMP_MSG_DETAIL_BASE;

    /** 详情模块：旺旺 */
    public static final int TBCOMP_MSG_DETAIL_WANGWANG_NEED = TBCOMP_MSG_DETAIL_BASE + 1;

    /** 详情模块：下单 */
    public static final int TBCOMP_MSG_DETAIL_ORDER_NEED = TBCOMP_MSG_DETAIL_BASE + 2;

    /** 详情模块：逛店 */
    public static final int TBCOMP_MSG_DETAIL_SHOP_NEED = TBCOMP_MSG_DETAIL_BASE + 3;

    /** 详情模块：登录:0000-0099 */
    protected static final int TBCOMP_MSG_DETAIL_END = TBCOMP_MSG_DETAIL_BASE + 99;

    /** 简介数据获取失败 */
    public static final int TBCOMP_MSG_DETAIL_ERR_BRIEF_DATA_FAILED = TBCOMP_MSG_DETAIL_BASE + 8;
    /** 简介卖家信息获取失败 */
    public static final int TBCOMP_MSG_DETAIL_ERR_BRIEF_SELLER_DATA_FAILED = TBCOMP_MSG_DETAIL_BASE + 9;
    /** 评价信息获取失败 */
    public static final int TBCOMP_MSG_DETAIL_ERR_EVALUE_DATA_FAILED = TBCOMP_MSG_DETAIL_BASE + 7;
    /** 详情数据获取失败 */
    public static final int TBCOMP_MSG_DETAIL_ERR_FULL_DETAIL_DATA_FAILED = TBCOMP_MSG_DETAIL_BASE + 6;
    /** 淘客推广链接获取失败 */
    public static final int TBCOMP_MSG_DETAIL_ERR_TAOKE_TKS_GET_FAILED = TBCOMP_MSG_DETAIL_BASE + 5;
    /** 商品ID号不能为空 */
    public static final int TBCOMP_MSG_DETAIL_ERR_ITEM_ID_NO = TBCOMP_MSG_DETAIL_BASE + 4;
    /** 非法调用组件 */
    public static final int TBCOMP_MSG_DETAIL_ERR_ILLEGAL_CALL = TBCOMP_MSG_DETAIL_BASE + 11;
    /** webview id错误 */
    public static final int TBCOMP_MSG_DETAIL_ERR_WEBVIEW_ID = TBCOMP_MSG_DETAIL_BASE + 10;

    // 详情结束

    // 收藏夹
    public static final int TBCOMP_MSG_FAVORITE_BASE = 0x2A94;

    /**
     * The favorite block starts at 0x2A94 = 10900, so this login-needed code is 10900.
     */
    public static final int TBCOMP_MSG_FAVORITE_LOGIN_NEED = TBCOMP_MSG_FAVORITE_BASE;

    /**
     * 10900 + 1 = 10901, raised when goods detail is needed.
     */
    public static final int TBCOMP_MSG_FAVORITE_GOODS_DETAIL_NEED = TBCOMP_MSG_FAVORITE_BASE + 1;

    /**
     * 10900 + 2 = 10902, raised when shop detail is needed. The illegal-call code follows at
     * 10903.
     */
    public static final int TBCOMP_MSG_FAVORITE_SHOP_DETAIL_NEED = TBCOMP_MSG_FAVORITE_BASE + 2;

    /** 非法调用组件 */
    public static final int TBCOMP_MSG_FAVORITE_ILLEGAL_CALL = TBCOMP_MSG_FAVORITE_BASE + 3;

    /**
     * Protected, so only subclasses and the same package can see it. Its value is 10999, one below
     * the detail block base of 0x2AF8 = 11000.
     */
    protected static final int TBCOMP_MSG_FAVORITE_END = TBCOMP_MSG_FAVORITE_BASE + 99;
    // 收藏夹结束

    // 订单列表
    public static final int TBCOMP_MSG_CART_BASE = 0X2710 + 0x1F4;

    /** 去收藏夹，可以调用收藏夹组件 */
    public static final int TBCOMP_MSG_CART_TO_FAV = TBCOMP_MSG_CART_BASE;

    /** 去逛店，可以调用逛店 */
    public static final int TBCOMP_MSG_CART_IN_SHOP = TBCOMP_MSG_CART_BASE + 1;

    /** 去联系卖家，可以调用旺旺组件 */
    public static final int TBCOMP_MSG_CART_WW = TBCOMP_MSG_CART_BASE + 2;

    /** 用户未登录 */
    public static final int TBCOMP_MSG_CART_LOGIN_NEED = TBCOMP_MSG_CART_BASE + 3;

    /** 用户未下单 */
    public static final int TBCOMP_MSG_CART_ORDER_NEED = TBCOMP_MSG_CART_BASE + 4;

    /** 去购物，可以去任何购物页面 */
    public static final int TBCOMP_MSG_CART_TO_BUY = TBCOMP_MSG_CART_BASE + 5;

    /** 数据请求失败 */
    public static final int TBCOMP_MSG_CART_ERR_DATA_REQUEST_FAILED = TBCOMP_MSG_CART_BASE + 6;

    /** 服务端异常 */
    public static final int TBCOMP_MSG_CART_ERR_SERVER_EXCEPTION = TBCOMP_MSG_CART_BASE + 7;

    /** 非法调用组件 */
    public static final int TBCOMP_MSG_CART_ERR_ILLEGAL_CALL = TBCOMP_MSG_CART_BASE + 8;

    /** 详情页面功能丢失 */
    public static final int TBCOMP_MSG_CART_DETAIL_NEED = TBCOMP_MSG_CART_BASE + 9;

    /**
     * The cart base is 0x2710 + 0x1F4 = 10000 + 500 = 10500, so this end is 10599. The cart codes
     * run from 10500 to 10509, with the to-favorites code at the base.
     */
    public static final int TBCOMP_MSG_CART_END = TBCOMP_MSG_CART_BASE + 99;
    // 订单列表结束

    // 订单开始
    public static final int TBCOMP_MSG_ORDER_BASE = 0X2710 + 0x12C;

    /** 支付的URL被捕捉 */
    public static final int TBCOMP_MSG_ORDER_PAY_URL_HITTED = TBCOMP_MSG_ORDER_BASE;

    /** 下单成功 */
    public static final int TBCOMP_MSG_ORDER_SUCCESS = TBCOMP_MSG_ORDER_BASE + 1;

    /** 下单失败 */
    public static final int TBCOMP_MSG_ORDER_FAILED = TBCOMP_MSG_ORDER_BASE + 2;

    /** 旺旺的URL被捕捉 */
    public static final int TBCOMP_MSG_ORDER_WW_URL_HITTED = TBCOMP_MSG_ORDER_BASE + 3;

    /** 用户未登录 */
    public static final int TBCOMP_MSG_ORDER_LOGIN_NEED = TBCOMP_MSG_ORDER_BASE + 4;

    /**
     * The order base is 10000 + 0x12C = 10300, so this webview-id code is 10305. Its text is in
     * TBCompMsg.TBCOMP_MSG_ORDER_ERR_WEBVIEW_ID.
     */
    public static final int TBCOMP_MSG_ORDER_ERR_WEBVIEW_ID = TBCOMP_MSG_ORDER_BASE + 5;

    /**
     * 10306, the highest order code declared. The codes from 10300 to 10304 cover the pay URL hit,
     * success, failure, wangwang URL hit and login needed.
     */
    public static final int TBCOMP_MSG_ORDER_ERR_ILLEGAL_CALL = TBCOMP_MSG_ORDER_BASE + 6;

    /**
     * 10300 + 99 = 10399, with the pay block starting at 10400 right after it.
     */
    public static final int TBCOMP_MSG_ORDER_END = TBCOMP_MSG_ORDER_BASE + 99;

    // 订单结束


    // 支付开始
    public static final int TBCOMP_MSG_PAY_BASE = 0X2710 + 0x190;

    /** 支付宝支付流程成功 */
    public static final int TBCOMP_MSG_ALIPAY_SUCCESS = TBCOMP_MSG_PAY_BASE + 0;

    /** 支付宝支付流程失败，安全控件调用出错 */
    public static final int TBCOMP_MSG_ALIPAY_FAILED = TBCOMP_MSG_PAY_BASE + 1;

    /** 用户未登录支付 */
    public static final int TBCOMP_MSG_ALIPAY_LOGIN_NEED = TBCOMP_MSG_PAY_BASE + 3;

    /** 订单超时，重新下单 */
    public static final int TBCOMP_MSG_ALIPAY_ORDER_START_AGAIN = TBCOMP_MSG_PAY_BASE + 4;

    /** 非法URL */
    public static final int TBCOMP_MSG_ALIPAY_URL_ERROR = TBCOMP_MSG_PAY_BASE + 2;

    /** 错误的webview id */
    public static final int TBCOMP_MSG_ALIPAY_ERR_WEBVIEW_ID = TBCOMP_MSG_PAY_BASE + 5;

    /**
     * The pay base is 10000 + 0x190 = 10400, so this code is 10408. The other pay codes use
     * offsets 0 to 5, out of declaration order: URL error is 10402, login needed is 10403, order
     * restart is 10404 and webview id is 10405.
     */
    public static final int TBCOMP_MSG_ALIPAY_ERR_ILLEGAL_CALL = TBCOMP_MSG_PAY_BASE + 8;

    /**
     * 10400 + 99 = 10499.
     */
    public static final int TBCOMP_MSG_PAY_END = TBCOMP_MSG_PAY_BASE + 99;

    // 支付结束

    // 登录
    public static final int TBCOMP_MSG_LOGIN_BASE = 0X2710 + 0xC8;

    /** 已经授权成功 */
    public static final int TBCOMP_MSG_LOGIN_SUCCESS = TBCOMP_MSG_LOGIN_BASE;

    /** 登录失败 */
    public static final int TBCOMP_MSG_LOGIN_FAIL = TBCOMP_MSG_LOGIN_BASE + 1;

    /** 登录参数无效 */
    public static final int TBCOMP_MSG_LOGIN_INVALID_PARAMETERS = TBCOMP_MSG_LOGIN_BASE + 2;

    /** 非法调用组件 */
    public static final int TBCOMP_MSG_LOGIN_ERR_ILLEGAL_CALL = TBCOMP_MSG_LOGIN_BASE + 3;

    /**
     * The login base is 10000 + 0xC8 = 10200, so this end is 10299. The login codes run from 10200
     * (success) to 10203 (illegal call).
     */
    public static final int TBCOMP_MSG_LOGIN_END = TBCOMP_MSG_LOGIN_BASE + 99;
    // 登录结束

    // 物流查看 物流 物流查看
    public static final int TBCOMP_MSG_LOGISTICS_BASE = 0X2710 + 0x2BC; // 物流查看 ： 10700~10800;

    /**
     * The logistics base is 10000 + 0x2BC = 10700, so this end is 10799, and search starts at
     * 10800. It can be declared before the codes because it depends only on the base above.
     */
    public static final int TBCOMP_MSG_LOGISTICS_END = TBCOMP_MSG_LOGISTICS_BASE + 99;

    /** 物流查看：旺旺功能丢失 */
    public static final int TBCOMP_MSG_LOGISTICS_WW_NEED = TBCOMP_MSG_LOGISTICS_BASE;

    /** 物流查看详情页面功能丢失：订单 */
    public static final int TBCOMP_MSG_LOGISTICS_ORDER_NEED = TBCOMP_MSG_LOGISTICS_BASE + 1;

    /** 物流查看列表页面功能丢失：用户未登录 */
    public static final int TBCOMP_MSG_LOGISTICS_LOGIN_NEED = TBCOMP_MSG_LOGISTICS_BASE + 2;

    /** 物流查看 sid为空 */
    public static final int TBCOMP_MSG_LOGISTICS_ERR_SID_NONE = TBCOMP_MSG_LOGISTICS_BASE + 5;

    /** 物流查看 订单id号无效 */
    public static final int TBCOMP_MSG_LOGISTICS_ERR_ORDERID = TBCOMP_MSG_LOGISTICS_BASE + 6;

    /**
     * 10700 + 7 = 10707. The sid-empty and order-id codes sit just below it, at 10705 and 10706.
     */
    public static final int TBCOMP_MSG_LOGISTICS_ERR_ILLEGAL_CALL = TBCOMP_MSG_LOGISTICS_BASE + 7;
    // 物流查看 物流结束


    // 搜索
    public static final int TBCOMP_MSG_SEARCH_BASE = 0X2710 + 0x320; // 搜索 ： 10800~10900;

    /**
     * The search base is 10000 + 0x320 = 10800, so this end is 10899. The numbers 1 to 11 in the
     * javadoc below count entries and are not offsets: entry 6 (goods param) is BASE + 6 = 10806,
     * while entry 7 (shops param) is BASE + 5 = 10805.
     */
    public static final int TBCOMP_MSG_SEARCH_END = TBCOMP_MSG_SEARCH_BASE + 99;

    /** 1 较为普通的搜索页面，语音组件搜索 */
    public static final int TBCOMP_MSG_SEARCH_NEED_VOICE = TBCOMP_MSG_SEARCH_BASE;

    /** 2 条码扫描搜索 */
    public static final int TBCOMP_MSG_SEARCH_NEED_BARCODE = TBCOMP_MSG_SEARCH_BASE + 1;

    /** 3 搜索结果列表 可以逛店，可以呼叫逛店组件 */
    public static final int TBCOMP_MSG_SEARCH_NEED_SHOP = TBCOMP_MSG_SEARCH_BASE + 2;

    /** 4 搜索结果列表 可以跳转到详情 */
    public static final int TBCOMP_MSG_SEARCH_NEED_DETAIL = TBCOMP_MSG_SEARCH_BASE + 3;

    /** 5 搜索时获得搜索提示失败 */
    public static final int TBCOMP_MSG_SEARCH_SEARCHSUGGEST_FAILED = TBCOMP_MSG_SEARCH_BASE + 4;

    /** 6 传入的参数不是商品搜索的参数 */
    public static final int TBCOMP_MSG_SEARCH_ERR_NO_GOODS_PARAM = TBCOMP_MSG_SEARCH_BASE + 6;

    /** 7 传入的参数不是店铺搜索的参数 */
    public static final int TBCOMP_MSG_SEARCH_ERR_NO_SHOPS_PARAM = TBCOMP_MSG_SEARCH_BASE + 5;

    /** 8 没有搜索关键字 */
    public static final int TBCOMP_MSG_SEARCH_ERR_NO_SEARCH_KEYVALUE = TBCOMP_MSG_SEARCH_BASE + 7;

    /** 9 没有设置搜索的筛选，排序方式，数据获取量 */
    public static final int TBCOMP_MSG_SEARCH_ERR_NO_SEARCH_PARAMS = TBCOMP_MSG_SEARCH_BASE + 8;

    /** 10 没有搜索结果(宝贝或店铺) */
    public static final int TBCOMP_MSG_SEARCH_ERR_NO_SEARCH_RESULT = TBCOMP_MSG_SEARCH_BASE + 9;

    /** 11 非法调用组件 */
    public static final int TBCOMP_MSG_SEARCH_ERR_ILLEGAL_CALL = TBCOMP_MSG_SEARCH_BASE + 10;
    // 结束

    // 授权

    public static final int TBCOMP_MSG_TOPLOGIN_BASE = 0X2710 + 0xAF0 - 400 - 400 - 400 - 400; // 授权
                                                                                                 // ：
                                                                                                 // 11200~11299;

    protected static final int TBCOMP_MSG_TOPLOGIN_END = TBCOMP_MSG_TOPLOGIN_BASE + 99;

    /** 1 非法调用 */
    public static final int TBCOMP_MSG_TOPLOGIN_ILLEGAL_CALL = TBCOMP_MSG_TOPLOGIN_BASE;

    /** 2 登录成功 */
    public static final int TBCOMP_MSG_TOPLOGIN_LOGIN_SUCCESS = TBCOMP_MSG_TOPLOGIN_BASE + 1;

    /** 3 拒绝授权 */
    public static final int TBCOMP_MSG_TOPLOGIN_LOGIN_REJECT = TBCOMP_MSG_TOPLOGIN_BASE + 2;

    // 结束


    // 已买到的宝贝
    public static final int TBCOMP_MSG_TRADE_BASE = 10500+100; // 已买到的宝贝

    /**
     * The trade base is 10500 + 100 = 10600, written in decimal unlike most bases, so this end is
     * 10699. The numbered javadoc items below do not follow the offsets: item 4 (login needed) is
     * 10600, item 2 is 10601, item 3 is 10602, item 1 is 10603 and item 5 is 10604.
     */
    public static final int TBCOMP_MSG_TRADE_END = TBCOMP_MSG_TRADE_BASE + 99;

    /** 1 TradeList搜索结果列表 可以逛店，可以呼叫逛店组件 */
    public static final int TBCOMP_MSG_TRADE_SHOP_NEED = TBCOMP_MSG_TRADE_BASE+3;

    /** 2 TradeList搜索结果列表 可以跳转到详情 */
    public static final int TBCOMP_MSG_TRADE_ORDER_DETAIL_NEED = TBCOMP_MSG_TRADE_BASE+1;

    /** 3 TradeList需要支付宝 */
    public static final int TBCOMP_MSG_TRADE_ALIPAY_NEED = TBCOMP_MSG_TRADE_BASE+2;

    /** 4 用户未登录 */
    public static final int TBCOMP_MSG_TRADE_LOGIN_NEED = TBCOMP_MSG_TRADE_BASE;

    /** 5 非法调用组件 */
    public static final int TBCOMP_MSG_TRADE_ILLEGAL_CALL = TBCOMP_MSG_TRADE_BASE + 4;
    // 结束

    // 旺旺
    public static final int TBCOMP_MSG_WW_BASE = 11100;

    /** 用户未登录 */
    public static final int TBCOMP_MSG_WW_LOGIN_NEED = TBCOMP_MSG_WW_BASE;

    /** 详情页面功能丢失 */
    public static final int TBCOMP_MSG_WW_DETAIL_NEED = TBCOMP_MSG_WW_BASE + 1;

    /** 非法调用组件 */
    public static final int TBCOMP_MSG_WW_ILLEGAL_CALL = TBCOMP_MSG_WW_BASE + 2;

    /**
     * The WW base of 11100 is decimal, so this end is 11199. That is just below the top-login base
     * of 0x2710 + 0xAF0 - 4 × 400 = 10000 + 2800 - 1600 = 11200. Like the favorite, detail and
     * top-login ends, it is protected rather than public.
     */
    protected static final int TBCOMP_MSG_WW_END = TBCOMP_MSG_WW_BASE + 99;
    // 结束
}
