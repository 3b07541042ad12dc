/*
 * Static key-value access to one private SharedPreferences file named "com.sp.android", opened
 * once when the class loads. Callers pass one of the key constants to typed setters and getters.
 * Each write commits at once.
 */
package com.obbelix.p2pyichang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbelix.p2pyichang.base.BaseApplication;

public class SharedUtils {

	public static final String ticket = "ticket";
	public static final String password = "password";
	public static final String user_id = "user_id";
	public static final String is_login = "is_login";
	public static final String headImg = "headImg";
	public static final String accountAmount = "accountAmount";
	public static final String availableBalance = "availableBalance";
	public static final String userName = "userName";
	public static final String email = "email";
	public static final String telPhone = "telPhone";
	private static String shareName = "com.sp.android";
	/**
	 * The stored key "is_first_open_app" differs from the field name.
	 */
	public static final String not_is_first_open_app = "is_first_open_app";
	public static final String isAddBaseInfo = "isAddBaseInfo";
	public static final String qianDaoPoint = "qianDaoPoint";
	public static final String leiJiPoint = "leiJiPoint";
	public static final String inviteNum = "inviteNum";
	public static final String vip = "vip";
	public static final String spreadLink = "spreadLink";
	public static final String isPopularityToday = "isPopularityToday";
	public static final String clerk = "clerk";
	public static final String isIpsActive = "isIpsActive";
	/**
	 * Stored under the key "realityName".
	 */
	public static final String openUserName = "realityName";
	public static final String isSetPayCode = "isSetPayCode";
	public static final String isNeedNotice = "isNeedNotice";
	public static final String previousLoginTime = "previousLoginTime";

	/**
	 * Evaluated once at class load, so the preferences come from whatever
	 * BaseApplication.getActivity() returns at that moment, and every later call reuses them.
	 */
	private static SharedPreferences share = BaseApplication
			.getActivity().getSharedPreferences(shareName, Context.MODE_PRIVATE);

	public static void setString(String key, String values) {
		// commit writes synchronously on the calling thread.
		share.edit().putString(key, values).commit();
	}

	public static String getString(String key) {
		return share.getString(key, null);
	}

	public static void setInt(String key, int values) {
		share.edit().putInt(key, values).commit();
	}

	public static int getInt(String key) {
		// The default is 5, so a missing key can't be told apart from a stored 5.
		return share.getInt(key, 5);
	}

	public static void setBoolean(String key, boolean values) {
		// Only this setter checks share for null.
		if (share != null) {
			share.edit().putBoolean(key, values).commit();
		}

	}

	public static boolean getBoolean(String key, boolean defaultvalues) {
		return share.getBoolean(key, defaultvalues);
	}

	public static void remove(String key) {
		share.edit().remove(key).commit();
	}

}
