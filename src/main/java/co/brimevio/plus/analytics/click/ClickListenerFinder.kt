/*
 * Finds the OnClickListener currently set on a View by reading the framework's private fields
 * through reflection. The public function picks a reader by API level: from API 14
 * (ICE_CREAM_SANDWICH) the listener is read from the View's ListenerInfo holder, and below that
 * directly from a field on View. Both readers log a missing class or field, or denied access, and
 * then return null.
 */
package co.brimevio.plus.analytics.click

import android.os.Build
import android.view.View
import co.brimevio.plus.utils.log.Plog

/**
 * Gets the current onClickListener of the view
 */
fun getClickListener(view: View): View.OnClickListener? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        getClickListenerFromListenerInfo(view)
    } else {
        getClickListenerLegacy(view)
    }
}

/**
 * Reads View's mOnClickListener field by reflection.
 */
private fun getClickListenerLegacy(view: View): View.OnClickListener? {
    try {
        val viewCls: Class<*> = Class.forName("android.view.View")
        val field = viewCls.getDeclaredField("mOnClickListener")
        return field.get(view) as View.OnClickListener?
    } catch (e: NoSuchFieldException) {
        Plog.debug("Reflection", "No Such Field.")
    } catch (e: IllegalAccessException) {
        Plog.debug("Reflection", "Illegal Access.")
    } catch (e: ClassNotFoundException) {
        Plog.debug("Reflection", "Class Not Found.")
    }

    return null
}

/**
 * Reads the OnClickListener from the View's ListenerInfo object by reflection,
 * used on API 14 and above.
 */
private fun getClickListenerFromListenerInfo(view: View): View.OnClickListener? {
    // Stays null unless both fields are found and the view's mListenerInfo holds an object.
    var eventHandler: View.OnClickListener? = null
    try {
        val viewCls: Class<*> = Class.forName("android.view.View")
        val listenerInfoField = viewCls.getDeclaredField("mListenerInfo")
        var value: Any? = null
        listenerInfoField?.let {
            // mListenerInfo is private, so access is enabled before reading it.
            it.isAccessible = true
            value = it.get(view)
        }
        // The dollar sign is escaped so Kotlin does not treat it as a string template; the nested
        // class's binary name needs it.
        val listenerInfoClass: Class<*> = Class.forName("android.view.View\$ListenerInfo")
        val clickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener")
        clickListenerField?.let {
            if (value != null) eventHandler = it.get(value) as View.OnClickListener?
        }
    } catch (e: NoSuchFieldException) {
        Plog.debug("Reflection", "No Such Field.")
    } catch (e: IllegalAccessException) {
        Plog.debug("Reflection", "Illegal Access.")
    } catch (e: ClassNotFoundException) {
        Plog.debug("Reflection", "Class Not Found.")
    }
    return eventHandler
}
