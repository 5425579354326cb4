/*
 * Holds one process-wide, mutable FragmentActivity class reference that any caller can set or
 * read; it is null until assigned.
 */
package com.telrazo.ixlebex.me.bean

import androidx.fragment.app.FragmentActivity

class ActRouter {
    companion object{
        var router: Class<out FragmentActivity>? = null;
    }
}
