/*
 * Holds a public list of Person entries, each exposing only getters for a name and its pinyin
 * form.
 */
package com.evvatia.bean;

import java.util.List;

/**
 * 城市列表
 */
public class CityBean {
	public List<Person> person;

	public static class Person {
		private String name;
		private String pinYinName;

		public String getName() {
			return name;
		}

		public String getPinYinName() {
			return pinYinName;
		}
	}
}
