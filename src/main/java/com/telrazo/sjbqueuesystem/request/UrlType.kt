/*
 * Defines two request URL kinds, TOOL and ALL.
 */
package com.telrazo.sjbqueuesystem.request

enum class UrlType {
    TOOL,
    ALL
}
