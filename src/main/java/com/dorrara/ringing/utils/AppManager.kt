package com.dorrara.ringing.utils

import android.app.Activity
import android.content.Context
import java.util.Stack

/**
 * The stack of live activities: BaseActivity adds each one on create and removes it on destroy.
 */
object AppManager {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Whether an activity of the class is alive (created and not yet destroyed).
     */
    fun isLaunchActivity(context: Context?, clazz: Class<*>): Boolean {
        // isInstance also matches subclasses of clazz.
        return activityStack.any { clazz.isInstance(it) }
    }

    /**
     * Leaves the app by finishing every activity in the stack.
     */
    fun AppExit(context: Context) {
        // Iterates over a copy, so removals made while finishing cannot disturb the loop.
        for (activity in activityStack.toList()) {
            if (!activity.isFinishing) activity.finish()
        }
        // Emptied at once rather than waiting for each onDestroy to remove its entry.
        activityStack.clear()
    }
}
