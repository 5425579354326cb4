/*
 * Holds platform and bank account opening states, coded 1 to 4 as noted.
 */
package com.telrazo.ixlebex.bean

class QueryPwdState {
    //（必填）平台账户状态（1-未开通、2-已开通、3-开通中、4-开通失败）
    var platformAccountStatus = 0
    //（必填）建行账户状态（1-未开通、2-已开通、3-开通中、4-开通失败）
    var ccbAccountStatus = 0
}
