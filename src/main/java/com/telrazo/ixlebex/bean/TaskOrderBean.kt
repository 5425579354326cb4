/*
 * Describes one task order as a RopResult reply: freight price and rate as strings, coordinates
 * and addresses for load, unload and stock points, state codes, and upload flags. Coordinates are
 * nullable Doubles that stay null until set. Counts, states and most flags start at 0 or false,
 * but flag starts true. deadlineTime and createtime are Longs, whereas updatetime is a String.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class TaskOrderBean : RopResult() {
    /**
     * 运费单价
     */
    var freightUnitPrice: String? = null

    /**
     * 要求到货时间
     */
    var deadlineTime: Long = 0

    /**
     * 最新更新时间
     */
    var updatetime: String? = null

    /**
     * 订单编号
     */
    var orderNumber: String? = null

    /**
     * 货源地点坐标
     */
    var stockUnloadLatitude: Double? = null

    /**
     * 是否抢单
     * +抢单
    -货单
     */
    var flag = true

    /**
     * 卸货经度
     */
    var unloadLongitude: Double? = null

    /**
     * 是否有上传权限测试
     */
    var unloadurl = false

    /**
     * 货源名称
     */
    var stockName: String? = null

    /**
     * 是否是成品油
     */
    var preUploadurl = false

    /**
     * Upload flag paired with preUploadurl; both start false.
     */
    var preloadurl = false

    /**
     * 卸货纬度
     */
    var unloadLatitude: Double? = null

    /**
     * 装货经度
     */
    var loadLongitude: Double? = null

    /**
     * 是否有上传权限测试
     */
    var loadurl = false

    /**
     * 运送次数
     */
    var transportTimes: Int = 0

    /**
     * Related to transportTimes only by name; nothing here keeps it at or below that count.
     */
    var currentTimes: Int = 0

    /**
     * 状态
     *  2 已服务
    1 服务中
     */
    var state: Int = 0

    /**
     * 添加时间
     */
    var createtime: Long = 0

    /**
     * 货主编码
     */
    var holdercode: String? = null

    /**
     * 运费费率
     */
    var freightRates: String? = null

    /**
     * 公司名称
     */
    var companyname: String? = null

    /**
     * 装货纬度
     */
    var loadLatitude: Double? = null

    /**
     * 指派范围
     */
    var radius: String? = null

    var companyCreditLoanTag: Boolean = false

    /**
     * 货源地点坐标
     */
    var stockLoadLatitude: Double? = null

    /**
     * 公司编码
     */
    var companycode: String? = null

    /**
     * 装货地址
     */
    var loadAddress: String? = null

    /**
     * 订单状态  -1 取消，0未开始 ， 1提货， 2送达
     * <p>
     * 前台安卓需求字段
     * orderState
     */
    var orderState: Int = 0

    var orderScheduleCode: String? = null

    /**
     * Longitude matching stockLoadLatitude; both stay null until set, so callers must handle a
     * missing coordinate.
     */
    var stockLoadLongitude: Double? = null

    /**
     * 卸货地址
     */
    var unloadAddress: String? = null

    /**
     * 卸货地址编号
     */
    var unloadAddressCode: String? = null

    /**
     * Longitude matching stockUnloadLatitude, also nullable.
     */
    var stockUnloadLongitude: Double? = null

    /**
     * 货源地点名称
     */
    var stockUnloadAddress: String? = null

    /**
     * 装货地址编号
     */
    var loadAddressCode: String? = null

    /**
     * Starts at 0 and is kept apart from orderState, where 0 is documented as not started.
     */
    var preOrderState = 0

    /**
     * Nullable code string kept separately from unloadAddressCode.
     */
    var preUnloadAddressCode: String? = null

    /**
     * 预约订单号
     */
    var preOrderNumber: String? = null

    var stockLoadAddress: String? = null
}
