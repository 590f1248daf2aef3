package app.hook

import java.security.SecureRandom
import java.util.WeakHashMap

class LicenseState {
    @JvmField val primary: Any?
    @JvmField val secondary: Any?
    @JvmField val store: Any?

    constructor(clock: AppClock) {
        val processor: Processor = Processors.DEFAULT
        val random = SecureRandom()
        primary = clock
        secondary = processor
        store = random
    }

    constructor(owner: Owner) {
        primary = owner
        // lock object guarding the weak map
        secondary = Any()
        store = WeakHashMap<Any, Any>()
    }

    constructor(name: String, items: Set<*>) {
        primary = name
        secondary = items
        // read-only set of the name (when not empty) followed by the items
        store = buildSet<Any?> {
            // An empty name is skipped. If the name is also among the items, the set keeps only
            // one copy.
            if (name.length > 0) {
                add(name)
            }
            addAll(items)
        }
    }
}
