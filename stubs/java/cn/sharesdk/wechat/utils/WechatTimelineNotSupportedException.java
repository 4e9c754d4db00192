// 替身：ShareSDK 微信平台报告的错误（WechatTimelineNotSupportedException）。
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
