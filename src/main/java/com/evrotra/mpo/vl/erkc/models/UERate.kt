/*
 * Holds one rate of a meter with its old and new readings, exposed as numbers and as strings.
 */
package com.evrotra.mpo.vl.erkc.models

class UERate(var id: String, var name: String, var rate: Double, var oldIndication: Int, var nIndication: Int) {
    /**
     * A new reading below the old one reads back as the old one: old 120 and new 100 give 120.
     */
    var newIndication: Int
        get() {
            if (nIndication < oldIndication) {
                return oldIndication
            }
            return nIndication
        }
        set(value) {
            nIndication = value
        }
    val newIndicationString: String
        get() {
            return newIndication.toString()
        }

    val oldIndicationString: String
        get() {
            return oldIndication.toString()
        }
    var consumption: Int = 0
    val consumptionString: String
        get() {
            return consumption.toString()
        }
}
