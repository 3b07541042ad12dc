/*
 * Holds a list of result rows whose four fields are all strings named with Chinese identifiers,
 * each read through a matching getter and never set here.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

public class RenQiZhiSerialBean {

	private List<Result> result;

	public List<Result> getResult() {
		return result;
	}

	public class Result{

		private String 时间;
		private String 收入;
		private String 减少;
		private String 备注;

		public String get时间() {
			return 时间;
		}

		public String get收入() {
			return 收入;
		}

		public String get减少() {
			return 减少;
		}

		public String get备注() {
			return 备注;
		}
	}
}
