/*
 * Models one service row built from XML by XMLParser, with readings, consumption and two candidate
 * amounts.
 */
package com.evrotra.mpo.vl.erkc.models

import java.util.ArrayList

class OtherService:XMLObject<OtherService> {
    var code = -1
    var name: String = ""
    var oldc: Double = 0.0
    var newc: Double = 0.0
    var changedSum: Double = 0.0
    var k_opl: Double = 0.0
    var consumption: Double = 0.0
    var isChanged: Boolean = false
    /**
     * With isChanged true, k_opl 100.0 and changedSum 80.0, sum is 80.0; with isChanged false it
     * is k_opl.
     */
    val sum:Double
        get(){
            return if (isChanged) changedSum else k_opl
        }

    override fun parseFromXML(xml: String?): ArrayList<OtherService> {
        val parser = XMLParser(OtherService::class.java, arrayOf("SaiService"), arrayOf("saiServices"))

        return parser.parseFromXML(xml)
    }
}
