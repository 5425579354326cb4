/*
 * Holds the fields of a recognition response as a RopStatusResult: plate, owner, VIN, engine,
 * dates, weights and dimensions. Every value is a nullable String that starts as "", so any
 * numbers or dates must be parsed by the code that uses them.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

/**
 * 行驶证
 */
class XszOcrResult : RopStatusResult() {
    var executeId: String? = ""
    var carNumber: String? = ""
    var carType: String? = ""
    var owner: String? = ""
    var useProperty: String? = ""
    var model: String? = ""
    var vin: String? = ""
    var engine: String? = ""
    var registerDate: String? = ""
    var issueDate: String? = ""
    var address: String? = ""
    var recordId: String? = ""
    var passengers: String? = ""
    var crossWeight: String? = ""
    var curbWeight: String? = ""
    var loadWeight: String? = ""
    var towingCapacity: String? = ""
    var overallDimension: String? = ""
    var note: String? = ""
    var inspetionRecord: String? = ""
    var barcode: String? = ""
    var effectiveTime: String? = ""
    /**
     * Kept as text alongside effectiveTime, with no conversion between the two here.
     */
    var effectiveTimestamp: String? = ""
}
