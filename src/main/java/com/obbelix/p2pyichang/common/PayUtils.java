/*
 * Sends cash, recharge, pay-code and card-binding requests through HttpRequestUtils, each carrying
 * the user id and phone read from SharedUtils. Every response callback toasts when the body is
 * null, otherwise parses it as JSON; on success most paths call WebViewActivity.StartActivity with
 * a URL from the response, and on failure they toast the response's msg. cash and recharge judge
 * success by the raw text containing 成功, the others by an error field above 0. Parse errors are
 * only printed and network failures only logged. bindCardSendSms stores a ticket that bindCardSina
 * later sends, so the two must run in that order.
 */
package com.obbelix.p2pyichang.common;

import android.app.Activity;
import android.util.Log;

import com.obbelix.p2pyichang.activity.web_view.WebViewActivity;
import com.obbelix.p2pyichang.network.HttpRequestUtils;
import com.obbelix.p2pyichang.utils.MoneyFormatUtils;
import com.obbelix.p2pyichang.utils.SharedUtils;
import com.obbelix.p2pyichang.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

	/**
	 * Formats the float amount as text before sending; the calling activity is closed after the
	 * web view starts only when isFinish is true.
	 */
	public static void cash(final Activity context, final float num, final boolean isFinish){
		// ""+num uses Float.toString, so 100.5f becomes "100.5", but 1.0E7f and larger become
		// exponent form such as "1.0E7" before formatting.
		String numStr = MoneyFormatUtils.format(""+num);
		Log.i("rex","numStr===="+numStr);
		new HttpRequestUtils(HttpRequestUtils.cashSina)
				.putKeyValue("id", SharedUtils.getString("user_id"))
				.putKeyValue("mobile", SharedUtils.getString("telPhone"))
				.putKeyValue("money", numStr)
				.execute(new HttpRequestUtils.CallBackImpl() {
					@Override
					public void onResponse(String strData) {
						if (strData == null) {
							ToastUtils.showShortToast("暂无数据！");
						} else {
							Log.i("rex", "strData：" + strData);
							try {
								JSONObject obj = new JSONObject(strData);
								// Success is any occurrence of the text anywhere in the raw body
								// rather than a specific field, so a msg containing it also
								// counts; a body that is not JSON has already thrown on the line
								// above.
								if (strData.contains("成功")) {
									// returnMsg is read before the activity starts, so a missing
									// key throws into the catch and nothing opens.
									WebViewActivity.StartActivity(context, obj.getString("returnMsg"), HttpRequestUtils.Type.Sina_Cash, 200);
									Log.i("rex","returnMsg："+obj.getString("returnMsg"));
									if (isFinish) {
										context.finish();
									}
								} else {
									ToastUtils.showShortToast(obj.getString("msg"));
								}
							} catch (JSONException e) {
								// Malformed JSON or a missing key ends here with only a stack
								// trace, so the user sees no toast.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Request request, IOException exception) {
						// Failures are only logged, so the user gets no message when the request
						// itself fails.
						Log.i("rex", "onFailure：" + request + exception.toString());
					}
				});
	}

	/**
	 * Sends the int amount without formatting and always closes the calling activity once the web
	 * view has been started.
	 */
	public static void recharge(final Activity context, final int num){
		new HttpRequestUtils(HttpRequestUtils.rechargeSina)
				.putKeyValue("id", SharedUtils.getString("user_id"))
				.putKeyValue("mobile", SharedUtils.getString("telPhone"))
				.putKeyValue("money", num)
				.execute(new HttpRequestUtils.CallBackImpl() {
					@Override
					public void onResponse(String strData) {
						if (strData == null) {
							ToastUtils.showShortToast("暂无数据！");
						} else {
							Log.i("rex", "recharge：" + strData);
							try {
								JSONObject obj = new JSONObject(strData);
								if (strData.contains("成功")) {
									WebViewActivity.StartActivity(context, obj.getString("returnMsg"), HttpRequestUtils.Type.Sina_Recharge, 200);
									context.finish();
									Log.i("rex", "returnMsg：" + obj.getString("returnMsg"));
								} else {
									ToastUtils.showShortToast(obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Request request, IOException exception) {
						Log.i("rex", "onFailure：" + request + exception.toString());
					}
				});
	}


	/**
	 * Picks the request from the web view type, then on success opens the returned redirect_url,
	 * passing that same type on.
	 */
	public static void DealPayCode(final Activity context,final int type){

		// maps the web view type to the matching pay password request
		int OPT = 0;
		if (type == HttpRequestUtils.Type.Sina_SetPayCode) {
			OPT = HttpRequestUtils.setSinaPayCode;
		} else if (type == HttpRequestUtils.Type.Sina_ChangePayCode){
			OPT = HttpRequestUtils.changePaychangeCode;
		} else if (type == HttpRequestUtils.Type.Sina_FindBackPayCode){
			OPT = HttpRequestUtils.findBackPaychangeCode;
		}

		// OPT stays 0 only when type matches none of the three cases, or when the matched request
		// constant is itself 0; either way nothing is sent.
		if (OPT == 0) {
			Log.i("rex","请求操作新浪支付密码的类型错误");
			return;
		}

			new HttpRequestUtils(OPT)
					.putKeyValue("id", SharedUtils.getString("user_id"))
					.putKeyValue("mobile", SharedUtils.getString("telPhone"))
					.execute(new HttpRequestUtils.CallBackImpl() {
						@Override
						public void onResponse(String strData) {
							if (strData == null) {
								ToastUtils.showShortToast("暂无数据！");
							} else {
								Log.i("rex", "strData：" + strData);
								try {
									JSONObject obj = new JSONObject(strData);
									int error = obj.getInt("error");
									// Here a positive error value is the branch that opens the
									// page; 0 or below shows the response's msg.
									if (error > 0) {
										WebViewActivity.StartActivity(context, obj.getString("redirect_url"), type,200);
										Log.i("rex", "redirect_url：" + obj.getString("redirect_url"));
									} else {
										ToastUtils.showShortToast(obj.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Request request, IOException exception) {
							Log.i("rex", "onFailure：" + request + exception.toString());
						}
					});
	}

	/**
	 * Sends fixed literal card details, the same ones bindCardSina sends, and keeps the returned
	 * ticket for bindCardSina.
	 */
	public static void bindCardSendSms(final Activity context){

		String phone_no = "13000000000";
		String bank_code = "CCB";
		String bank_account_no = "6200000000000000000";
		String province = "广东省";
		String city = "深圳市";
		new HttpRequestUtils(HttpRequestUtils.bindSinaCardSendSms)
				.putKeyValue("id", SharedUtils.getString("user_id"))
				.putKeyValue("mobile", SharedUtils.getString("telPhone"))
				.putKeyValue("phone_no", phone_no)
				.putKeyValue("bank_code", bank_code)
				.putKeyValue("bank_account_no", bank_account_no)
				.putKeyValue("province", province)
				.putKeyValue("city", city)
				.execute(new HttpRequestUtils.CallBackImpl() {
					@Override
					public void onResponse(String strData) {
						if (strData == null) {
							ToastUtils.showShortToast("暂无数据！");
						} else {
							Log.i("rex", "strData：" + strData);
							try {
								JSONObject obj = new JSONObject(strData);
								int error = obj.getInt("error");
								if (error > 0) {
									String ticket = obj.getString("ticket");
									// Stored under the key ticket so bindCardSina can send it; a
									// second call overwrites the earlier ticket.
									SharedUtils.setString("ticket",ticket);
									ToastUtils.showShortToast("发送成功！请查收短信！");
								} else {
									ToastUtils.showShortToast(obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Request request, IOException exception) {
						Log.i("rex", "onFailure：" + request + exception.toString());
					}
				});
	}

	/**
	 * Sends the same card details plus the stored ticket and a fixed valid_code; call it only
	 * after bindCardSendSms has saved a ticket.
	 */
	public static void bindCardSina(final Activity activity){


		String phone_no = "13000000000";
		String bank_code = "CCB";
		String bank_account_no = "6200000000000000000";
		String province = "广东省";
		String city = "深圳市";
		String valid_code = "572749";

		new HttpRequestUtils(HttpRequestUtils.bindSinaCard)
				.putKeyValue("id", SharedUtils.getString("user_id"))
				.putKeyValue("mobile", SharedUtils.getString("telPhone"))
				.putKeyValue("phone_no", phone_no)
				.putKeyValue("bank_code", bank_code)
				.putKeyValue("bank_account_no", bank_account_no)
				.putKeyValue("province", province)
				.putKeyValue("city", city)
				.putKeyValue("ticket", SharedUtils.getString("ticket"))
				.putKeyValue("valid_code", valid_code)
				.execute(new HttpRequestUtils.CallBackImpl() {
					@Override
					public void onResponse(String strData) {
						if (strData == null) {
							ToastUtils.showShortToast("暂无数据！");
						} else {
							Log.i("rex", "strData：" + strData);
							try {
								JSONObject obj = new JSONObject(strData);
								int error = obj.getInt("error");
								if (error > 0) {
									obj.getString("ticket");
									// On success the user goes straight to the pay-code page,
									// passing Sina_SetPayCode as the web view type.
									WebViewActivity.StartActivity(activity, obj.getString("redirect_url"), HttpRequestUtils.Type.Sina_SetPayCode,200);
									Log.i("rex", "redirect_url：" + obj.getString("redirect_url"));
								} else {
									ToastUtils.showShortToast(obj.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Request request, IOException exception) {
						Log.i("rex", "onFailure：" + request + exception.toString());
					}
				});
	}
}
