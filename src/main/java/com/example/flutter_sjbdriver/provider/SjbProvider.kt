/*
 * Another empty FileProvider subclass; it adds nothing to FileProvider's own behavior.
 */
package com.example.flutter_sjbdriver.provider

import androidx.core.content.FileProvider

class SjbProvider: FileProvider() {
}
