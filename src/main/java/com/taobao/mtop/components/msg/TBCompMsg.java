/*
 * Holds the Chinese message texts that components show, as string constants grouped by area:
 * common, login, cart, order, Alipay, top login, detail, search and logistics. Many constants have
 * the same name as an int code in TBCompMsgId, so a caller can pair a code with its text by
 * matching names. Nothing in this class links the two, so when a constant is renamed or added, its
 * partner must be kept in step by hand.
 */
package com.taobao.mtop.components.msg;

/**
 * 组件内使用的错误消息
 */
public class TBCompMsg {
    /**
     * Same name as TBCompMsgId.TBCOMP_MSG_COMMON_SIM_UNKNOWN, whose value is 10000 + 1 = 10001.
     * The text says the SIM card type is unknown.
     */
    public static final String TBCOMP_MSG_COMMON_SIM_UNKNOWN = "未知类型的SIM卡";
    /** 没有sim卡 */
    public static final String TBCOMP_MSG_COMMON_SIM_NO = "没有SIM卡";
    /**
     * Matches code 10101, which is TBCOMP_MSG_COMMON_ERR_BASE + 1. The text says the network is
     * unavailable.
     */
    public static final String TBCOMP_MSG_COMMON_ERR_NET_INAVAILABLE = "网络不可用";
    /**
     * Matches code 10100, the first slot of the common-error block. The text says the network
     * request timed out.
     */
    public static final String TBCOMP_MSG_COMMON_ERR_TIMEOUT = "网络请求延时";
    /**
     * Matches code 10103. It reports that the MTOP API return code could not be parsed, as
     * distinct from the data-parse message on the next line, which is 10104.
     */
    public static final String TBCOMP_MSG_COMMON_ERR_PARSE_RESULT = "MTOP API返回码解析错误";
    /**
     * Matches code 10104. It reports that the MTOP API response data could not be parsed.
     */
    public static final String TBCOMP_MSG_COMMON_ERR_PARSE_DATA = "MTOP API返回数据解析错误";
    /**
     * Matches code 10105. The text tells the caller to check that the parameters needed by
     * startService or the SDK call are not empty.
     */
    public static final String TBCOMP_MSG_COMMON_ERR_KEYPARAMS_NONE = "关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空";
    /**
     * Matches code 10106. It is meant for empty business parameters rather than empty key
     * parameters.
     */
    public static final String TBCOMP_MSG_COMMON_ERR_BUSINESSPARAMS_NONE = "业务参数为空，请检查业务参数";
    /**
     * Matches code 10000, which equals TBCOMP_MSG_COMMON_BASE itself, not BASE plus an offset.
     */
    public static final String TBCOMP_MSG_COMMON_AUTHENTICATE_FAIL = "权限验证失败";

    /** 非法调用组件 */
    public static final String TBCOMP_MSG_COMMON_ILLEGAL_CALL = "非法调用组件";

    // login
    /** 登录参数无效 */
    public static final String TBCOMP_MSG_LOGIN_INVALID_PARAMETERS = "登录参数无效";

    // trade order list
    /** 数据请求失败 */
    public static final String TBCOMP_MSG_CART_ERR_DATA_REQUEST_FAILED = "数据请求失败";
    /**
     * Matches code TBCOMP_MSG_CART_BASE + 7 = 10507. The text reports a server-side exception.
     */
    public static final String TBCOMP_MSG_CART_ERR_SERVER_EXCEPTION = "服务端异常";

    /**
     * Matches code 10505. This is a navigation hint meaning "go shopping on any shopping page",
     * not an error.
     */
    public static final String TBCOMP_MSG_CART_TO_BUY = "去购物，可以去任何购物页面";
    /**
     * Matches code 10500, the cart block's base. The text points the user to the favorites
     * component.
     */
    public static final String TBCOMP_MSG_CART_TO_FAV = "去收藏夹，可以调用收藏夹组件";

    // order
    public static final String TBCOMP_MSG_ORDER_ERR_WEBVIEW_ID = "OrderNativeWebView ID错误";

    // alipay
    public static final String TBCOMP_MSG_ALIPAY_ERR_WEBVIEW_ID = "AlipayNativeWebView ID 错误";
    /** 支付失败，支付安全控件调用异常 */
    public static final String TBCOMP_MSG_ALIPAY_FAILED = "支付失败，支付安全控件调用异常";
    /** URL不是支付的链接 */
    public static final String TBCOMP_MSG_ALIPAY_URL_ERROR = "URL不是支付的链接";

    // toplogin
    /** 用户拒绝授权 */
    public static final String TBCOMP_MSG_TOPLOGIN_LOGIN_REJECT = "用户拒绝授权";

    // detail
    /** 简介数据获取失败 */
    public static final String TBCOMP_MSG_DETAIL_ERR_BRIEF_DATA_FAILED = "简介数据获取失败";
    /** 简介卖家信息获取失败 */
    public static final String TBCOMP_MSG_DETAIL_ERR_BRIEF_SELLER_DATA_FAILED = "简介卖家信息获取失败";
    /** 评价信息获取失败 */
    public static final String TBCOMP_MSG_DETAIL_ERR_EVALUE_DATA_FAILED = "评价信息获取失败";
    /** 详情数据获取失败 */
    public static final String TBCOMP_MSG_DETAIL_ERR_FULL_DETAIL_DATA_FAILED = "详情数据获取失败";
    /** 淘客推广链接获取失败 */
    public static final String TBCOMP_MSG_DETAIL_ERR_TAOKE_TKS_GET_FAILED = "淘客推广链接获取失败";
    /** 商品ID号不能为空 */
    public static final String TBCOMP_MSG_DETAIL_ERR_ITEM_ID_NO = "商品ID号不能为空";
    /** webview id错误 */
    public static final String TBCOMP_MSG_DETAIL_ERR_WEBVIEW_ID = "DetailNativeWebView ID 错误";

    // Search
    /** 传入的参数不是商品搜索的参数 */
    public static final String TBCOMP_MSG_SEARCH_ERR_NO_GOODS_PARAM = "传入的参数不是商品搜索的参数";
    /** 传入的参数不是店铺搜索的参数 */
    public static final String TBCOMP_MSG_SEARCH_ERR_NO_SHOPS_PARAM = "传入的参数不是店铺搜索的参数";
    /** 没有搜索关键字 */
    public static final String TBCOMP_MSG_SEARCH_ERR_NO_SEARCH_KEYVALUE = "没有搜索关键字";
    /** 没有设置搜索的筛选，排序方式，数据获取量 */
    public static final String TBCOMP_MSG_SEARCH_ERR_NO_SEARCH_PARAMS = "没有设置搜索的筛选，排序方式，数据获取量";
    /** 没有搜索结果(宝贝或店铺) */
    public static final String TBCOMP_MSG_SEARCH_ERR_NO_SEARCH_RESULT = "没有搜索结果(宝贝或店铺)";

    // 物流查看
    /** Sid 为空 */
    public static final String TBCOMP_MSG_LOGISTICS_ERR_SID_NONE = "Sid 不能为空";
    /** OrderId无效 */
    public static final String TBCOMP_MSG_LOGISTICS_ERR_ORDERID = "OrderId无效";
}
