/*
 * Carries the details of a payment for another service between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: typePayInAisPay,
 * accountNumber, selectProviderInfoId, serviceIdentityName, serviceCode, then typePay by its enum
 * name. CREATOR rebuilds instances through that constructor.
 */
package com.evrotra.mpo.vl.erkc.models

import android.os.Parcel
import android.os.Parcelable
import com.evrotra.mpo.vl.erkc.activities.OtherServiceAccountNumberActivity

class PaymentOtherServiceData():Parcelable{
    var typePayInAisPay: String = ""
    var accountNumber: String = ""
    var selectProviderInfoId: Long = 0
    var serviceIdentityName: String = ""
    /**
     * Defaults to Sai, which is also used when a parcel carries no type name.
     */
    var typePay: OtherServiceAccountNumberActivity.OtherServices = OtherServiceAccountNumberActivity.OtherServices.Sai
    var serviceCode: Int = 0

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes empty, so these fields stay non-null.
        typePayInAisPay = parcel.readString() ?: ""
        accountNumber = parcel.readString() ?: ""
        selectProviderInfoId = parcel.readLong()
        serviceIdentityName = parcel.readString() ?: ""
        serviceCode = parcel.readInt()
        val typePayStr = parcel.readString()
        // valueOf throws if the stored name matches no OtherServices constant.
        typePay = if (typePayStr != null && typePayStr.isNotEmpty()){
            OtherServiceAccountNumberActivity.OtherServices.valueOf(typePayStr)
        }else{
            OtherServiceAccountNumberActivity.OtherServices.Sai
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(typePayInAisPay)
            parcel.writeString(accountNumber)
            parcel.writeLong(selectProviderInfoId)
            parcel.writeString(serviceIdentityName)
            parcel.writeInt(serviceCode)
            // Written by name, so reordering the enum's constants does not change what is read
            // back.
            parcel.writeString(typePay.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentOtherServiceData> {
        override fun createFromParcel(parcel: Parcel): PaymentOtherServiceData {
            return PaymentOtherServiceData(parcel)
        }

        override fun newArray(size: Int): Array<PaymentOtherServiceData?> {
            return arrayOfNulls(size)
        }
    }
}
