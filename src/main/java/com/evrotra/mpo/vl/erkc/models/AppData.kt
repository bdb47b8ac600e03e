/*
 * Holds a named string value with a flag telling whether it was updated.
 */
package com.evrotra.mpo.vl.erkc.models

class AppData(var name:String, var value:String, var updated: Boolean) {
    override fun toString(): String {
        return "$name\n$value\n$updated"
    }

    /**
     * FirebaseToken is the only name, and toString returns it unchanged.
     */
    enum class AppDataNames{
        FirebaseToken;

        override fun toString(): String {
            return name
        }
    }
}
