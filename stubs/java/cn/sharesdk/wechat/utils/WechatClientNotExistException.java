// 替身：ShareSDK 微信平台报告的错误（WechatClientNotExistException）。
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
