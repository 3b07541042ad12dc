/*
 * Wraps one result of a user's profile: identity and contact strings, a photo string and int ids
 * for education, city, province, house, car and marital status, all readable through getters only.
 */
package com.obbelix.p2pyichang.bean;

public class UserInfoBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public class Result{
		private String idNo;
		private String name;
		private String sex;
		private String email;
		/**
		 * Age is kept as a String while the ids below are ints, which read as 0 when the field was
		 * never filled.
		 */
		private String age;
		private int educationId;
		private int cityId;
		private int provinceId;
		private int houseId;
		private int carId;
		private int maritalId;
		private String photo;
		private String realityName;

		public int getProvinceId() {
			return provinceId;
		}

		public String getSex() {
			return sex;
		}

		public int getCarId() {
			return carId;
		}

		public int getMaritalId() {
			return maritalId;
		}

		public int getEducationId() {
			return educationId;
		}

		public int getCityId() {
			return cityId;
		}

		public String getAge() {
			return age;
		}

		public int getHouseId() {
			return houseId;
		}

		public String getIdNo() {
			return idNo;
		}

		public String getPhoto() {
			return photo;
		}

		public String getEmail() {
			return email;
		}

		public String getName() {
			return name;
		}

		public String getRealityName() {
			return realityName;
		}
	}
}
