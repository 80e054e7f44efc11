// Stand-in for an outside SDK that the app calls only by its unreadable name h.h.b.a.a: keeps what it
// is started with.
package h.h.b.a

import android.content.Context

object a {
    var context: Context? = null
        private set
    var flag = false
        private set

    fun a(context: Context, flag: Boolean) {
        this.context = context
        this.flag = flag
    }
}
