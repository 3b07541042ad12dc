/*
 * Pads numeric strings to two decimal places for display, and checks that a money string is
 * non-null and has no leading or trailing dot.
 */
package com.obbelix.p2pyichang.utils;

public class MoneyFormatUtils {
	public static String format(float money) {
		return format("" + money);
	}

	public static String format(String money) {
		// Tested from the last dot: "5" becomes "5.00", "5.5" becomes "5.50", and "5.25" or
		// "5.125" come back unchanged.
		int locationOf = money.lastIndexOf(".");
		if (locationOf == -1) {
			money = money + ".00";
		} else {
			char charAt = money.charAt(money.length() - 2);
			if (charAt == '.') {
				money = money + "0";
			} else {
				charAt = money.charAt(money.length() - 3);
				if (charAt == '.') {

				}
			}
		}
		return money;
	}

	/**
	 * Null returns false; "12." and ".5" fail; "abc" passes because only the dot positions are
	 * checked.
	 */
	public static boolean checkMoneyFormat(String money) {
	    boolean notNullAndNotDiandian = false;
		if (money != null) {
			boolean startsWithDiandianOrEndsWithDiandian = false;
			startsWithDiandianOrEndsWithDiandian |= money.startsWith(".");
			startsWithDiandianOrEndsWithDiandian |= money.endsWith(".");
			notNullAndNotDiandian = !startsWithDiandianOrEndsWithDiandian;
		}
        return notNullAndNotDiandian;
	}

}
