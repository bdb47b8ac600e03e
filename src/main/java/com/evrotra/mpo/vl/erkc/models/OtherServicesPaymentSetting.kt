/*
 * Holds the settings of a payment for another service, filled from the ChangeOtherPayNewResult
 * XML: request, payer, period, amounts, provider, service and account.
 */
package com.evrotra.mpo.vl.erkc.models

import java.util.ArrayList
import java.util.Date

class OtherServicesPaymentSetting: XMLObject<OtherServicesPaymentSetting> {
    var action: String = ""
    var requestId: Long = 0
    var FIO: String = ""
    var period: Date? = null
    var summPay: Double = 0.0
    var comm: Double = 0.0
    var beptToPay: Double = 0.0
    var selectProviderInfoId: Long = 0
    var serviceCode: Int = 0
    var serviceIdentityName: String = ""
    var typePay: String = ""
    var login: String = ""
    var email: String = ""
    var accountNumber: String = ""
    var typePayInAisPay: String = ""

    /**
     * Only the class and tag names reach the parser, not this instance, so results come back in
     * the returned list.
     */
    override fun parseFromXML(xml: String?): ArrayList<OtherServicesPaymentSetting> {
        // Parsing stops at the end of "period", the only Date field here.
        val parser = XMLParser(OtherServicesPaymentSetting::class.java,
                arrayOf("ChangeOtherPayNewResult"), arrayOf("period"))
        return parser.parseFromXML(xml)
    }
}
