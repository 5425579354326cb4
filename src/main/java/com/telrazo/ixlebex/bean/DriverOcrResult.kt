package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

/**
 * 驾驶证识别结果（driverlicense.ocr）
 */
open class DriverOcrResult : RopStatusResult() {
    /** 识别记录编号，提交认证时作为 driverLicenceOcrId 传回 */
    var executeId: String? = ""
    /** 准驾车型 */
    var type: String? = ""
    /** 有效期截止（毫秒，"9223372036854775807" 表示长期） */
    var endDate: String? = ""
}
