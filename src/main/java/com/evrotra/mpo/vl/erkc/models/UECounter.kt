/*
 * Holds one meter and its rates, a list that starts empty.
 */
package com.evrotra.mpo.vl.erkc.models

import java.util.ArrayList

class UECounter(var name: String, var number: String, var payment: Double, var info: String, var mKey: String) {
    var rates: ArrayList<UERate> = ArrayList()
}
