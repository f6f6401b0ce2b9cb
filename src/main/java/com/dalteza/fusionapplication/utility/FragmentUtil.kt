/*
 * Finds fragments of a given class in a fragment's parent FragmentManager, either among added
 * fragments or by back-stack entry names, and pops the stack back to them.
 */
package com.dalteza.fusionapplication.utility

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Back-stack lookups by fragment class; entries are named by the class's simple name (display). */
object FragmentUtil {

    /** Pops back to the newest entry of [cls], leaving it shown; false when [cls] is not on the stack. */
    @JvmStatic
    fun popBackStackTo(cls: Class<*>, from: Fragment): Boolean {
        val manager = from.parentFragmentManager
        val name = findEntryName(manager, cls) ?: return false
        manager.popBackStack(name, 0)
        return true
    }

    /**
     * True when a fragment of cls or a subclass is currently added, or when a back-stack entry
     * carries its name.
     */
    @JvmStatic
    fun containsFragment(cls: Class<*>, from: Fragment): Boolean {
        val manager = from.parentFragmentManager
        return manager.fragments.any { cls.isInstance(it) } || findEntryName(manager, cls) != null
    }

    /**
     * Walks the entries newest first, skips unnamed ones, and accepts either the simple or the
     * fully qualified class name.
     */
    private fun findEntryName(manager: FragmentManager, cls: Class<*>): String? =
        (manager.backStackEntryCount - 1 downTo 0)
            .mapNotNull { manager.getBackStackEntryAt(it).name }
            .firstOrNull { it == cls.simpleName || it == cls.name }
}
