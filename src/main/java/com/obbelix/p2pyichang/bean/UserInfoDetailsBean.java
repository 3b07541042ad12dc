/*
 * Wraps one result holding six lists of option records for cities, provinces, cars, marital
 * statuses, educations and houses; every field is public, so callers read them directly with no
 * getters.
 */
package com.obbelix.p2pyichang.bean;

import java.util.List;

public class UserInfoDetailsBean {

	private Result result;

	public Result getResult() {
		return result;
	}

	public class Result {

		/**
		 * Each list stays null until something fills it, so callers check before iterating.
		 */
		public List<CityList> cityList;

		/**
		 * Each record type is a non-static inner class, so creating one needs an enclosing Result
		 * instance, and each Result in turn needs an enclosing bean.
		 */
		public class CityList {
			public int id;
			public int province_id;
			public String name;
			public int entityId;
			public boolean persistent;
		}

		public List<ProvinceList> provinceList;

		public class ProvinceList {
			public int id;
			public String name;
			public int entityId;
			public boolean persistent;
		}

		public List<CarList> carList;

		public class CarList {
			public String description;
			public int id;
			public String name;
			public boolean persistent;
			public int entityId;
			public String code;
			public boolean is_use;
		}

		public List<MaritalsList> maritalsList;

		public class MaritalsList {
			public int id;
			public String name;
			public boolean persistent;
			public String code;
			public String description;
			public int entityId;
			public boolean is_use;
		}


		public List<EducationsList> educationsList;

		public class EducationsList {
			public String description;
			public int id;
			public boolean persistent;
			public int entityId;
			public String name;
			public boolean is_use;
			public String code;
		}

		public List<HousesList> housesList;

		public class HousesList {
			public String description;
			public int id;
			public boolean persistent;
			public int entityId;
			public String name;
			public boolean is_use;
			public String code;
		}
	}
}
