/*
 * Holds a reply's code, success flag and message. Its companion's actAdd posts a task type to an
 * activity-chance endpoint with empty callbacks, so both replies and errors are ignored.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.request.RequestUtil

class RopStateResult {
    /**
     * 总开关
     * 返回值 :1退出，2继续
     */
    var code = 0

    /**
     * 任务新增状态
     * 成功 success = true
     */
    var success = false

    /**
     * 续标语  随状态更改内容
     * "0" 代表 运力阳光
     */
    var message: String? = null

    companion object {
        /**
         * A null taskType is sent as the text "null", since toString is called on the nullable
         * value.
         */
        fun actAdd(taskType: Int? = 0) {
            val map1 = HashMap<String, String?>()
            map1["taskType"] = taskType.toString()
            var activity: BaseActivity? = null
            if (BaseActivity.activities.isNotEmpty()) {
                if (BaseActivity.activities[0] is BaseActivity)
                    activity = BaseActivity.activities[0] as BaseActivity
            }
            RequestUtil.getInstance("http://api.example/").request2(
                RequestUtil.getInstance().commonParams(map1, activity), {
                }, { }, "driver-service/activity/chance/add"
            )
        }
    }
}
