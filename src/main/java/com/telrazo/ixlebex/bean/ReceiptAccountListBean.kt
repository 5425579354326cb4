/*
 * Holds a nullable list of ReceiptAccount entries, which may themselves be null, and a bank
 * whitelist flag that starts false.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.ixlebex.me.bean.ReceiptAccount

class ReceiptAccountListBean {//是否在白名单,true不在,false在
    //（1）1(对私)：身份证（正、反）、银行卡（正）、	驾驶证（正、副）
    //（2）2(对公)：营业执照、银行卡
    var collectionAccountRspList: List<ReceiptAccount?>? = null
    var bankWhiteListFlag=false
}
