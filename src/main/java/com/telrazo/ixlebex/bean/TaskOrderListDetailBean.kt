package com.telrazo.ixlebex.bean

class TaskOrderListDetailBean {
    var companyCode: String? = null
    var createDate: Long = 0
    var dynamicState: Int = 0
    var freightRates: Long = 0
    var orderNumber: String? = null
    var signInState: Int = 0
    var signLoadTime: Long = 0
    var signUploadTime: Long = 0
    var stateDesc: String? = null
    var staticState: Int = 0
    var txt: String? = null
    var updateTime: Long = 0
    var workOrderCode: String? = null
    var workTimes: Int = 0

    // dynamicState 动态状态
    //  staticState 静态状态
    //  signInState 到点卸货签收流程状态，仅在 dynamicState 为 6 时使用
    // stateDesc  订单状态描述

    val orderState: String
        get() = when (dynamicState) {
            // Any dynamicState not listed below, including the default 0, yields an empty string.
            1 -> "待付款" //待付款
            2, 4 -> "已取消"//已取消
            3, 22 -> "待确认" //待确认
            5, 12 -> "已失效" // 已失效
            // signInState is read only when dynamicState is 6. Any other value, including the
            // default 0, falls to "待装货".
            6 -> when (signInState) {
                1 -> "待卸货" //待卸货
                2 -> "待签收"  //待签收
                3 -> "签收待确认"  //签收待确认
                4 -> "卸货款协商中"  //卸货款协商中
                5 -> "待回单"   //待回单
                6 -> "回单待确认"   //回单待确认
                7 -> "回单款协商中"   //回单款协商中
                8 -> "待评价"  //待评价
                9 -> "装货待确认"  //装货待确认
                else -> "待装货"  //待装货
            }

            7, 8 -> "协商中"
            10 -> "待评价" //待评价
            11 -> "待完成" //待完成
            13 -> "投诉中" //投诉中
            15 -> "已评价" //已评价
            16 -> "待评价" //待评价
            17 -> "已评价" //已评价
            else -> ""
        }


    /**
     * Returns stateDesc unchanged, or an empty string when it is null.
     */
    val orderState2: String
        get() = if (stateDesc != null) stateDesc.toString() else ""

}
