package com.telrazo.ixlebex.bean;

import java.util.Map;

/**
 * 支付对象
 */

public class CcbParams {
    // 内部参数
    public Map<String, String> sdkMap;
    // 是否需要密码验证: true - 需要; false - 不需要
    public boolean needPwd;
}
