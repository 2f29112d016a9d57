/*
 * Plain data holder for one customer, with a getter and setter per field and no checks. The tests
 * read customerID from the search screen's static list of these objects.
 */
package com.soltalix.sfa.entity;

public class Customer {
	private int customerID;// 客户ID
	private String name;// 客户名称
	private String tel;// 客户电话
	private String company;// 客户公司
	private String companyAddress;// 公司地址
	/**
	 * Kept as text. The search list shows it with a suffix, so grade B appears as B客户.
	 */
	private String level;// 客户等级

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
