/*
 * Plain data holder for one project record, with a getter and a setter for each private field and
 * no checks or other logic. ProjectsAdapter reads entry_time, project_activities, project_jindu
 * and project_order_date from it to fill list rows. Dates and times are kept as strings, so their
 * format is whatever the setter was given.
 */
package com.soltalix.sfa.entity;

public class Project {
	/**
	 * Numeric ids hold 0 until they are set.
	 */
	private int project_id;
	private String customer_name;
	private String customer_company;
	private int customer_id;// 客户ID
	/**
	 * Stored as text exactly as set; nothing here parses it or checks that it is a date.
	 */
	private String project_date;// 洽谈(工作)日期
	private String project_activities;// 业务活动
	private String project_product;// 项目产品
	private String project_jindu;// 项目进度
	/**
	 * Boxed Double, so the amount is null until set and getProject_money can return null; unboxing
	 * that result without a check throws.
	 */
	private Double project_money;// 项目(预估)金额
	private String project_order_date;// 预估下单时间
	private String project_remarks;// 存档说明
	/**
	 * Shown in the first column of each list row by ProjectsAdapter; it is stored as given, with
	 * no parsing.
	 */
	private String entry_time;

	public int getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}

	public int getProject_id() {
		return project_id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_company() {
		return customer_company;
	}

	public void setCustomer_company(String customer_company) {
		this.customer_company = customer_company;
	}

	public String getProject_date() {
		return project_date;
	}

	public void setProject_date(String project_date) {
		this.project_date = project_date;
	}

	public String getProject_activities() {
		return project_activities;
	}

	public void setProject_activities(String project_activities) {
		this.project_activities = project_activities;
	}

	public String getProject_product() {
		return project_product;
	}

	public void setProject_product(String project_product) {
		this.project_product = project_product;
	}

	public String getProject_jindu() {
		return project_jindu;
	}

	public void setProject_jindu(String project_jindu) {
		this.project_jindu = project_jindu;
	}

	public Double getProject_money() {
		return project_money;
	}

	public void setProject_money(Double project_money) {
		this.project_money = project_money;
	}

	public String getProject_order_date() {
		return project_order_date;
	}

	public void setProject_order_date(String project_order_date) {
		this.project_order_date = project_order_date;
	}

	public String getProject_remarks() {
		return project_remarks;
	}

	public void setProject_remarks(String project_remarks) {
		this.project_remarks = project_remarks;
	}

	public String getEntry_time() {
		return entry_time;
	}

	public void setEntry_time(String entry_time) {
		this.entry_time = entry_time;
	}
}
