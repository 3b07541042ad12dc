/*
 * Wraps one result of account settings: mobile and email strings plus flags for card binding, base
 * info and a safe card, each with a getter and a setter.
 */
package com.obbelix.p2pyichang.bean;

public class SafeBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public class Result{
		private String mobile;
		private boolean bindCard;
		private String email;
		/**
		 * Unlike the flags around it, this field is a String, so callers compare text rather than
		 * test a boolean.
		 */
		private String isEmailVerified;
		private boolean isAddBaseInfo;
		private boolean isSetSafeCard;

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setBindCard(boolean bindCard) {
			this.bindCard = bindCard;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setIsEmailVerified(String isEmailVerified) {
			this.isEmailVerified = isEmailVerified;
		}

		/**
		 * Writes the isAddBaseInfo field; the setter name drops the is prefix while the getter
		 * keeps it.
		 */
		public void setAddBaseInfo(boolean addBaseInfo) {
			isAddBaseInfo = addBaseInfo;
		}

		public boolean isSetSafeCard() {
			return isSetSafeCard;
		}

		public void setSetSafeCard(boolean setSafeCard) {
			isSetSafeCard = setSafeCard;
		}

		public String getMobile() {
			return mobile;
		}

		public boolean isBindCard() {
			return bindCard;
		}

		public String getEmail() {
			return email;
		}

		public String getIsEmailVerified() {
			return isEmailVerified;
		}

		public boolean isAddBaseInfo() {
			return isAddBaseInfo;
		}
	}
}
