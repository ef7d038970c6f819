/*
 * Exception that carries a numeric error code and the text sent with it. getMessage turns the code
 * into a fixed user-facing message when one is mapped and falls back to the stored text otherwise.
 */
package com.talratix.bus.shop.http;

import android.text.TextUtils;

public class NetworkException extends Exception {

	int errorCode;
	String errorInfo;

	/**
	 * No message is passed to the superclass, so getMessage is overridden to build one from the
	 * code.
	 */
	public NetworkException(int errorCode, String errorInfo) {
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		return getErrorMessage();
	}

	public String getErrorMessage() {

		// 0接口请求失败
		// 1接口请求成功

		// 未知错误码时使用服务端返回的 info
		String result = null;
		switch (errorCode) {
			case 0:
				result = "请求失败";
				break;
			case 2:
				result = "参数缺失";
				break;
			case 3:
				result = "参数错误";
				break;

		// 9098登录过期
			case 9096:
				result = "拒绝访问";
				break;
			case 9097:
				result = "签名错误";
				break;
			case 9098:
				result = "获取授权失败";
				break;
			case 9099:
				result = "异常错误";
				break;
			case 1001:
				result = "无此用户";
				break;
			case 1002:
				result = "用户不可用";
				break;
			case 1003:
				result = "手机号不可用";
				break;
			case 1004:
				result = "手机号验证失败";
				break;
			case 1005:
				result = "验证码无效";
				break;
			case 1006:
				result = "手机号已存在";
				break;
			case 2001:
				result = "商家信息无效";
				break;
			case 2002:
				result = "门店信息无效";
				break;
			case 2003:
				result = "商品信息无效";
				break;
			case 2004:
				result = "商圈信息无效";
				break;
			case 8002:
				result = "库存不足";
				break;
			case 8006:
				result = "订单数已达上限";
				break;
			case 1008601:
				result = "数据解析错误";
				break;
		}
		// Unmapped codes use the stored text. For example, code 9098 yields the mapped text even
		// though JsonConvert passes a different one, while code 5 returns whatever info was given.
		if (TextUtils.isEmpty(result)) {
			result = errorInfo;
		}
		return result;
	}
}
