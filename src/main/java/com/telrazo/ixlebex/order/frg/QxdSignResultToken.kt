/*
 * Gson TypeToken that captures RopResultNew<StatusResult> so its generic type survives parsing.
 */
package com.telrazo.ixlebex.order.frg

import com.google.gson.reflect.TypeToken
import com.telrazo.net.RopResultNew
import com.telrazo.ixlebex.bean.StatusResult

class QxdSignResultToken : TypeToken<RopResultNew<StatusResult>>() {

}
