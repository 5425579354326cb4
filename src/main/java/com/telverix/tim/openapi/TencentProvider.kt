/*
 * Subclasses FileProvider without changes, giving a distinct provider class name.
 */
package com.telverix.tim.openapi

import androidx.core.content.FileProvider

class TencentProvider : FileProvider() {
}
