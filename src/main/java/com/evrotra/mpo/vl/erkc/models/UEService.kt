/*
 * Models one service record read from XML whose flat fields describe up to three counters, each
 * with up to three tariff rates. The counters property regroups those flat fields into UECounter
 * objects holding UERate lists. It builds them on first read, so the fields need to be set before
 * the property is first accessed. Parsing hands the class and its tag name to XMLParser.
 */
package com.evrotra.mpo.vl.erkc.models

class UEService: XMLObject<UEService> {

    var accountNumber = ""
    var select = ""
    var ACC_ID = ""
    var code = ""
    var transcode = ""
    var add = ""
    var acc_pu = ""
    var PPP = ""
    var KASSIR = ""
    var SRVNUM = ""
    var CODEDB = ""
    var TIP_Z = ""
    var PO = ""
    /**
     * The C1, C2 and C3 prefixes mark three parallel counter slots, and each slot uses the same
     * set of field names.
     */
    private var C1_K = ""
    private var C1_N = ""
    private var C1_MKEY = ""
    private var C1_NOM_1 = ""
    private var C1_N_1 = ""
    private var C1_NOM_2 = ""
    private var C1_N_2 = ""
    private var C1_NOM_3 = ""
    private var C1_N_3 = ""
    private var C1_INFO = ""
    private var C2_K = ""
    private var C2_N = ""
    private var C2_MKEY = ""
    private var C2_NOM_1 = ""
    private var C2_N_1 = ""
    private var C2_NOM_2 = ""
    private var C2_N_2 = ""
    private var C2_NOM_3 = ""
    private var C2_N_3 = ""
    private var C2_INFO = ""
    private var C3_K = ""
    private var C3_N = ""
    private var C3_MKEY = ""
    private var C3_NOM_1 = ""
    private var C3_N_1 = ""
    private var C3_NOM_2 = ""
    private var C3_N_2 = ""
    private var C3_NOM_3 = ""
    private var C3_N_3 = ""
    private var C3_INFO = ""

    override fun parseFromXML(xml: String): ArrayList<UEService> {
        // The list returned here comes straight from the parser, so the fields of the instance
        // this is called on play no part.
        val tags = arrayOf("ulEnergoService")
        val parser = XMLParser(UEService::class.java, tags)
        return parser.parseFromXML(xml)
    }

    /**
     * A rate is added only when its tariff is above zero, so the 0.0 default means that rate slot
     * is skipped.
     */
    private var C1_tarif1 = 0.0
    private var C2_tarif1 = 0.0
    private var C3_tarif1 = 0.0
    private var C1_tarif2 = 0.0
    private var C2_tarif2 = 0.0
    private var C3_tarif2 = 0.0
    private var C1_tarif3 = 0.0
    private var C2_tarif3 = 0.0
    private var C3_tarif3 = 0.0
    private var C1_P_1 = 0
    private var C1_P_2 = 0
    private var C1_P_3 = 0
    private var C2_P_1 = 0
    private var C2_P_2 = 0
    private var C2_P_3 = 0
    private var C3_P_1 = 0
    private var C3_P_2 = 0
    private var C3_P_3 = 0
    private var C1_NP_1 = 0
    private var C1_NP_2 = 0
    private var C1_NP_3 = 0
    private var C2_NP_1 = 0
    private var C2_NP_2 = 0
    private var C2_NP_3 = 0
    private var C3_NP_1 = 0
    private var C3_NP_2 = 0
    private var C3_NP_3 = 0
    private var C1_summ = 0.0
    private var C2_summ = 0.0
    private var C3_summ = 0.0
    var commiss = 0.0
    var summ = 0.0

    var counters = ArrayList<UECounter>()
        get() {
            // The list is rebuilt only while empty. If no slot has a non-empty K, every read
            // rebuilds and stays empty. Once it is filled, later field changes do not show up.
            if (field.size == 0) {
                field.addAll(createCountersArrayList())
            }
            return field
        }

    private fun createCountersArrayList(): ArrayList<UECounter> {
        val counters = ArrayList<UECounter>()
        // A slot becomes a counter only when its K field is non-empty. For example, if C1_K is
        // empty and C2_K is set, the result holds a single counter built from the C2 fields, at
        // index 0.
        if (C1_K.isNotEmpty()) {
            val counter = UECounter(C1_N, C1_K, C1_summ, C1_INFO, C1_MKEY)
            // For example, tarif1 = 3.5, tarif2 = 0.0 and tarif3 = 2.1 give two rates, in the
            // order 1 then 3.
            if (C1_tarif1 > 0) counter.rates.add(UERate(C1_NOM_1, C1_N_1, C1_tarif1, C1_P_1, C1_NP_1))
            if (C1_tarif2 > 0) counter.rates.add(UERate(C1_NOM_2, C1_N_2, C1_tarif2, C1_P_2, C1_NP_2))
            if (C1_tarif3 > 0) counter.rates.add(UERate(C1_NOM_3, C1_N_3, C1_tarif3, C1_P_3, C1_NP_3))
            counters.add(counter)
        }
        if (C2_K.isNotEmpty()) {
            val counter = UECounter(C2_N, C2_K, C2_summ, C2_INFO, C2_MKEY)
            if (C2_tarif1 > 0) counter.rates.add(UERate(C2_NOM_1, C2_N_1, C2_tarif1, C2_P_1, C2_NP_1))
            if (C2_tarif2 > 0) counter.rates.add(UERate(C2_NOM_2, C2_N_2, C2_tarif2, C2_P_2, C2_NP_2))
            if (C2_tarif3 > 0) counter.rates.add(UERate(C2_NOM_3, C2_N_3, C2_tarif3, C2_P_3, C2_NP_3))
            counters.add(counter)
        }
        if (C3_K.isNotEmpty()) {
            val counter = UECounter(C3_N, C3_K, C3_summ, C3_INFO, C3_MKEY)
            if (C3_tarif1 > 0) counter.rates.add(UERate(C3_NOM_1, C3_N_1, C3_tarif1, C3_P_1, C3_NP_1))
            if (C3_tarif2 > 0) counter.rates.add(UERate(C3_NOM_2, C3_N_2, C3_tarif2, C3_P_2, C3_NP_2))
            if (C3_tarif3 > 0) counter.rates.add(UERate(C3_NOM_3, C3_N_3, C3_tarif3, C3_P_3, C3_NP_3))
            counters.add(counter)
        }
        return counters
    }
}
