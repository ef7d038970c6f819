/*
 * Converts an OkGo HTTP response body into T using Gson, with T read from the type argument of a
 * subclass. A T that is not a BaseResponse is parsed directly. A BaseResponse is first parsed into
 * a JSON tree so its status can be checked, and any status other than 1 becomes a NetworkException
 * instead of a value. Status 9098 also starts a token refresh whose failure shows a dialog
 * offering to log in again or sign out. Both parsing branches close the response in a finally
 * block.
 */
package com.talratix.bus.shop.http;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.talratix.bus.JDActivity;
import com.talratix.bus.entity.UserInfoEvent;
import com.talratix.bus.shop.utils.UserUtils;
import com.talratix.bus.utils.JumpUtils;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class JsonConvert<T> implements Converter<T> {

	private Type type;

	@SuppressWarnings("unchecked")
	@Override
	public T convertResponse(Response response) throws Throwable {
		// Resolved once and cached in the field. getGenericSuperclass carries a type argument only
		// when the converter is created as a subclass, such as new JsonConvert<BaseResponse<X>>()
		// {}; otherwise the cast to ParameterizedType throws.
		if (type == null) {
			ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
			type = parameterizedType.getActualTypeArguments()[0];
		}
		// The type argument must itself be generic, for example BaseResponse<X> or List<X>; a
		// plain class there makes this cast throw ClassCastException.
		return parseParameterizedType(response, (ParameterizedType) type);
	}

	private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
		if (type == null) {
			return null;
		}
		ResponseBody responseBody = response.body();
		if (responseBody == null) {
			return null;
		}
		JsonReader jsonReader = new JsonReader(responseBody.charStream());
		jsonReader.setLenient(true);// 设置该属性为true,允许[可以输出多个根节点]

		Type rawType = type.getRawType();    // 泛型的实际类型
		Type typeArgument = type.getActualTypeArguments()[0];   // 泛型的参数
		// Only the envelope type gets the status check; any other generic type goes straight to
		// Gson.
		if (rawType != BaseResponse.class) {

			try {

				return new Gson().fromJson(jsonReader, type);

			} catch (JsonSyntaxException e) {
				throw new NetworkException(-1008601, "数据解析错误");
			} finally {
				response.close();
			}

		} else {
			try {

				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(jsonReader);
				JsonObject object = element.getAsJsonObject();


				// 1 is the only status treated as success; every other value throws below.
				if (object.get("status").getAsInt() != 1) {
					if (object.get("status").getAsInt()==9098){
						// The method does not wait for the refresh. The exception below is thrown
						// right away, so the current request fails in this branch and only later
						// requests can use a new token.
						TokenUtils.refreshUserToken(new TokenUtils.OnTokenRefreshCallback() {
							@Override
							public void onTokenRefreshed(boolean refreshed) {
								//token 刷新是否成功
								if (!refreshed){
									//登录过期
									new AlertDialog.Builder(ActivityUtils.getTopActivity())
											.setCancelable(false)
											.setTitle("登录信息已过期")
											.setMessage("您的登录信息已过期，请重新登录")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// The cast throws if the foreground activity is not
													// a JDActivity. The empty success callback means
													// nothing retries the failed request after login.
													JumpUtils.jumpToLogin((JDActivity) ActivityUtils.getTopActivity(), new JumpUtils.OnSecLoginCallBack() {
														@Override
														public void onLoginSuccess() {
														}
													});
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// Cancelling clears the stored user and posts a
													// UserInfoEvent so subscribers can react to the
													// sign-out.
													UserUtils.deleteUser();
													EventBus.getDefault().post(new UserInfoEvent(true));

												}
											})
											.create()
											.show();
								}
							}
						});

						throw new NetworkException(9098, "请稍后重试");
					}else {
						// Other failure statuses carry the server's info text, which
						// NetworkException replaces with its own wording when the code has a
						// mapped message.
						throw new NetworkException(object.get("status").getAsInt(), object.get("info").getAsString());
					}

				}

				// Parses from the already-built tree, because the parser above consumed the
				// reader.
				return new Gson().fromJson(object, type);

			} catch (JsonSyntaxException e) {
				// NetworkException has no case for -1008601, so its message falls back to the text
				// given here.
				throw new NetworkException(-1008601, "数据解析错误");
			} finally {
				response.close();
			}

		}

	}

}
