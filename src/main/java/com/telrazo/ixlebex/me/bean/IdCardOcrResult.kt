package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

/**
 * 身份证识别结果
 */
class IdCardOcrResult : RopStatusResult() {
    /** 识别记录编号 */
    var executeId: String? = ""
    var name: String? = ""
    var idCard: String? = ""
    /** 有效期起止（毫秒） */
    var timeBegin: String? = ""
    var timeEnd: String? = ""
    /** 是否长期有效 */
    var longTermFlag: Boolean? = false
}
