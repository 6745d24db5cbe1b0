package com.taobao.etaoshopping.account;

//新浪微博认证信息类
public class SinaAccountInfo {
    // 授权的accessToken
    public String accessToken;
    //accessToken的生命周期
    public String expiresIn;
    // 已授权的用户id
    public String uid;
}
