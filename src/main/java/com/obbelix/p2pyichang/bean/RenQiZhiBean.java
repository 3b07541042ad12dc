/*
 * Wraps one result carrying a boolean flag and an int popularity; only popularity has a setter, so
 * callers can change it after the object is filled.
 */
package com.obbelix.p2pyichang.bean;

public class RenQiZhiBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public class Result{

		private boolean isPopularityToday;
		private int popularity;

		public boolean isPopularityToday() {
			return isPopularityToday;
		}

		public int getPopularity() {
			return popularity;
		}

		public void setPopularity(int popularity) {
			this.popularity = popularity;
		}
	}
}
