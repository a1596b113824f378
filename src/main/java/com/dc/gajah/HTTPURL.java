/*
 * Holds the server base address, repeated in three constants, the API paths requested from it, and
 * a message string for network errors.
 */
package com.dc.gajah;

public interface HTTPURL {
    String url_release = "https://www.api-host.example/gajah";

    String url_beta = "https://www.api-host.example/gajah";

    String url = "https://www.api-host.example/gajah";//线上地址 正式环境

    String verification = "/api/v1/send/verification";//发送验证码

    String click = "/api/v1/product/click";//点击产品

    String cashProduct = "/api/v1/loanProducts";//获取产品列表

    String packageInfo = "/api/v1/package";//获取列表下包名信息

    String registered = "/api/v1/registered";//注册或者登录

    String logout = "/api/v1/logout";//注销

    String login = "/api/v1/login";//登录

    String splash = "/api/v1/ads";//闪屏接口

    String products = "/api/v1/loanProduct";//产品详情接口


    String NetWork_Error = "timeout";//网络连接提示
}
