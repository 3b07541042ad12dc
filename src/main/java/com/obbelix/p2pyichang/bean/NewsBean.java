/*
 * Holds a list of result items, each with string id, title and show_time fields that can be read
 * through getters but are never set here.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

public class NewsBean {

	List<Result>result;

	public List<Result> getResult() {
		return result;
	}

	public class Result{
		private String id;
		private String title;
		private String show_time;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getShow_time() {
			return show_time;
		}
	}
}
