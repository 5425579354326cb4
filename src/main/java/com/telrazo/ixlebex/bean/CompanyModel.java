package com.telrazo.ixlebex.bean;

public class CompanyModel {
	/**车队id*/
	public String groupCode;
	/**车队名称*/
	public String groupName;
	/**车队介绍*/
	public String groupDesc;
	/**车队Log*/
	public String groupLogoURL;
	/**所属公司成员id*/
	public String companyCode;
	/**集团成员id*/
	public String holderCode;

	/**
	 * Stays false unless something sets it.
	 */
	public boolean certified;
}
