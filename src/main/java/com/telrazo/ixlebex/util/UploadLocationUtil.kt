/*
 * Declares an empty class with no members or behavior.
 */
package com.telrazo.ixlebex.util

class UploadLocationUtil
