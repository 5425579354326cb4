/*
 * A plain holder for one application record; every field is nullable but starts with a non-null
 * default, and driverApplyStatus uses the codes listed above it.
 */
package com.telrazo.ixlebex.me.bean

/**
 * description ：申请记录实体类
 */
class ApplyHistoryBean {
    var id: Int? = 0
    var driverCaptainName: String? = ""
    var driverCaptainMobile: String? = ""
    var driverVehiclePlateNumber: String? = ""
    var applyTime: String? = ""

    // 申请状态；0-不通过；1-待审核；2-审核通过；3-申请过期；
    var driverApplyStatus: Int? = 0
    var driverApplyStatusDesc: String? = ""
}
