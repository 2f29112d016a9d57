/*
 * Plain data holder for an account's ID, name and company. Its accessors mirror the snake_case
 * field names and make no checks.
 */
package com.soltalix.sfa.entity;

public class User {
	private int user_id;
	private String user_name;
	private String user_company;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_company() {
		return user_company;
	}

	public void setUser_company(String user_company) {
		this.user_company = user_company;
	}
}
