/*
 * Holds app-wide constants: a session timeout value, page codes for each app screen, two int-keyed
 * name tables filled once when the class loads, and an integer flag value.
 */
package com.calvatix.energy_drink.template_social_android;

import android.util.SparseArray;

public class AppConfig {

	public static final Long sessionTimeout = 15l;
	/**
	 * Codes in one group share their hundreds digit, e.g. LOGIN 200 and FORGET_PASSWORD 201;
	 * getValue returns the code.
	 */
	public enum APP_PAGE {
		MAIN(100L),
		LOGIN(200L),
		FORGET_PASSWORD(201L),
		PAY(301L),
		PAY_ADD_MEMBER(302L),
		QUERY(401L),
		QUERY_VERIFICATION(402L),
		AUTHENTICATE(501L),
		AUTHENTICATE_RESULT(502L),
		AUTHENTICATE_ADD_MEMBER(503L),
		MINE_PERSONAL_INFO(601L),
		MODIFY_PASSWORD(602L),
		MODIFY_PHONE(603L);


		private final long mValue;

		APP_PAGE(long value) {
			mValue = value;
		}

		public long getValue() {
			return mValue;
		}
	}

	/**
	 * SparseArray get returns null for a key not put in the static block below, e.g.
	 * insuranceTypes key 5 or shapeNames key 0.
	 */
	public static final SparseArray<String> insuranceTypes = new SparseArray<>();
	public static final SparseArray<String> shapeNames = new SparseArray<>();
	static {
		insuranceTypes.put(0, "城乡居民基本养老保险");
		insuranceTypes.put(1, "灵活就业人员基本养老保险");
		insuranceTypes.put(2, "城镇居民医疗保险");
		insuranceTypes.put(3, "企业职工基本养老保险");
		insuranceTypes.put(4, "新型农村合作医疗保险");


		shapeNames.put(1, "square");
		shapeNames.put(2, "long_square");
	}

	public static final Integer configFlags = 131080;
}
