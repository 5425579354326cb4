package com.telrazo.ixlebex.bean;

import com.telrazo.net.RopStatusResult;

/**
 * 取货码信息
 *
 */

public class OrderQrcodeBean extends RopStatusResult {
	/**
	 * 取货码
	 */
	public String orderQRCode;
	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 * 装货货主名称
	 */
	public String loadName;
	/**
	 * 卸货货主名
	 */
	public String unloadName;
	/**
	 * 车牌号
	 */
	public String driverCarNum;
	/**
	 * 订单号
	 */
	public String orderNumber;
	/**
	 * 货品单位
	 */
	public String stockUnitNum;
	/**
	 * 货品名称
	 */
	public String stockKindName;
	/**
	 * 货品单位
	 */
	public String unitName;

}
