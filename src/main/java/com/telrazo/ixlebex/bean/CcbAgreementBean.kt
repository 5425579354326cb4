/*
 * Holds a nullable map from string keys to values of any type, which stays null until assigned.
 */
package com.telrazo.ixlebex.bean

/**
 * 封装SDK需要返回参数
 */
class CcbAgreementBean {

    var sdkMap: Map<String, Any>? = null
}
