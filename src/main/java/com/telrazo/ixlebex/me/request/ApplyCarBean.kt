package com.telrazo.ixlebex.me.request

/**
 * Plain holder for one vehicle entry's plate, ids, selection flag and state values.
 */
class ApplyCarBean {
    var driverVehiclePlateNumber: String? = null
    var vehicleId: String? = null
    var id: Int = 0
    var isSelect: Boolean = false
    var state:Int = 0
    var chooseMethod: Int? = 0
}
