package com.telrazo.ixlebex.bean

/**抢单规则*/
class GrabOrderTipsBean {
    /**提示内容*/
    var tipText: String? = null
}
