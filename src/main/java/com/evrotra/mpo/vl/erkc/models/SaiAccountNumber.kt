/*
 * Wraps a saved account number parsed from XML under SavedAccounts, showing that string as both
 * its displayed and address name.
 */
package com.evrotra.mpo.vl.erkc.models

import java.util.ArrayList

class SaiAccountNumber:XMLObject<SaiAccountNumber>, AddressItem, ObjectWithName, ObjectWithId{
    /**
     * Every instance reports id 0 and setId does nothing, so ids cannot tell instances apart.
     */
    override fun getId(): Long {
        return 0L
    }

    override fun setId(id: Long) {
        //Ничего не делаем
    }

    var savedAccount: String = ""
    override fun getDisplayedName(): String {
        return savedAccount
    }

    override fun getAddressName(): String {
        return savedAccount
    }

    override fun parseFromXML(xml: String): ArrayList<SaiAccountNumber> {
        val parser = XMLParser(SaiAccountNumber::class.java, arrayOf("SavedAccounts"))
        return parser.parseFromXML(xml)
    }

}
