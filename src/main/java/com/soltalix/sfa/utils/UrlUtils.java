/*
 * Builds every endpoint address once, when the class loads, by joining a base server address with
 * a script path. Every endpoint here is built on ADDRESS_81, and ADDRESS_82 is used by none of
 * them.
 */
package com.soltalix.sfa.utils;

public class UrlUtils {
	// 服务器地址，可用系统属性 sfa.server 改指别的服务器(例如本机的替身服务器)
	public static final String ADDRESS_81 = System.getProperty("sfa.server", "http://api.example:81/");
	public static final String ADDRESS_82 = "http://api.example:82/";

	// 注册
	public static final String REGISTER = ADDRESS_81 + "agiotage/register.php";
	// 登陆
	public static final String LOGIN = ADDRESS_81 + "agiotage/login.php";
	// 根据ID查找用户信息
	public static final String CUSTOMER_QUERYBYID = ADDRESS_81
			+ "agiotage/customer_queryById.php";
	// 根据ID添加用户信息
	public static final String CUSTOMER_ADD = ADDRESS_81
			+ "agiotage/customer_add.php";
	// 根据ID更新用户信息
	public static final String CUSTOMER_UPDATEBYID = ADDRESS_81
			+ "agiotage/customer_updateById.php";
	// 查询用户信息
	public static final String CUSTOMER_SEARCH = ADDRESS_81
			+ "agiotage/customer_query.php";
	// 根据ID更改当前用户密码
	public static final String PASSWORD_UPDATEBYID = ADDRESS_81
			+ "agiotage/password_updateById.php";

	// 查询项目信息
	public static final String PROJECT_QUERY = ADDRESS_81
			+ "agiotage/project_query.php";
	//根据ID查询项目信息
	public static final String PROJECT_QUERYBYID = ADDRESS_81
			+ "agiotage/project_queryById.php";
	//添加项目信息
	public static final String PROJECT_ADD = ADDRESS_81
			+ "agiotage/project_add.php";
	//根据ID修改项目信息
	public static final String PROJECT_UPDATEBYID = ADDRESS_81
			+ "agiotage/project_updateById.php";
	//根据ID删除项目信息
	public static final String PROJECT_DELETEBYID = ADDRESS_81
			+ "agiotage/project_deleteById.php";
	
}
