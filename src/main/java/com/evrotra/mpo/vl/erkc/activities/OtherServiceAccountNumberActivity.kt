/*
 * Lets the user type or pick an account or phone number for one of three other-service providers,
 * then opens the payment screen with it. onCreate reads the chosen provider from the intent and
 * sets the title, label and hint to match it. onResume asks the server for saved numbers while the
 * input field has no suggestions adapter. onRespondReceived parses the GetOtherPayNew reply into
 * suggestions and provider fields. getSaiPaymentData later packs those fields and the typed text
 * into the extra passed to PaymentOtherServicesActivity.
 */
package com.evrotra.mpo.vl.erkc.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.evrotra.mpo.vl.erkc.R
import com.evrotra.mpo.vl.erkc.adapters.AutoCompileTextViewAdapter
import com.evrotra.mpo.vl.erkc.common.Constants
import com.evrotra.mpo.vl.erkc.common.Dialogs
import com.evrotra.mpo.vl.erkc.models.PaymentOtherServiceData
import com.evrotra.mpo.vl.erkc.models.SaiAccountNumber
import com.evrotra.mpo.vl.erkc.models.XMLParser
import com.evrotra.mpo.vl.erkc.views.AutoCompleteTextView
import com.evrotra.mpo.vl.erkc.webService.soap.LKService
import com.evrotra.mpo.vl.erkc.webService.soap.Query
import com.evrotra.mpo.vl.erkc.webService.soap.Response
import java.util.Locale

class OtherServiceAccountNumberActivity : OnlineActivity() {
    enum class OtherServices {
        Sai,
        Gaz,
        UlEnergo;

        /**
         * Gives the lowercase constant name in the default locale, for example UlEnergo becomes
         * "ulenergo".
         */
        override fun toString(): String = this.name.lowercase(Locale.getDefault())
    }

    private lateinit var phoneNumberACTV: AutoCompleteTextView<SaiAccountNumber>
    private lateinit var progressBar: AlertDialog
    /**
     * This field and the next three are filled only from the GetOtherPayNew reply. If next is
     * tapped before that reply arrives, they keep these defaults.
     */
    private var selectProviderInfoId: Long = 0
    private var typePayInAisPay = ""
    private var serviceIdentityName = ""
    private var serviceCode = 0
    private lateinit var service: OtherServices
    private lateinit var phoneNumberLabel: AppCompatTextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must put an OtherServices value under this key. If the extra is absent or of
        // another type, the cast throws.
        service = intent.getSerializableExtra(EXTRAS.OTHER_SERVICE.name) as OtherServices
        setSmallActionBar()
        progressBar = Dialogs.progressBarLarge(this)
        setContentView(R.layout.activity_other_service_account_number)
        phoneNumberACTV = findViewById(R.id.phoneNumberACTV)
        phoneNumberLabel = findViewById(R.id.phoneNumberLabel)
        val nextBtn = findViewById<AppCompatButton>(R.id.nextBtn)
        nextBtn.setOnClickListener { moveToNextActivity() }
        showLabels()
    }

    override fun onResume() {
        super.onResume()
        // An adapter is set only when the reply holds at least one number. With an empty list,
        // every resume sends the query again.
        if (phoneNumberACTV.adapter == null) loadOtherServiceAccountNumbers()
    }

    override fun onDestroy() {
        progressBar.dismiss()
        super.onDestroy()
    }

    override fun onRespondReceived(query: Query, response: Response) {
        if (query.name == Query.QueriesEnum.GetOtherPayNew) {
            val accountNumbers = SaiAccountNumber().parseFromXML(response.message)
            // A missing tag falls back to "0", but a present non-numeric value makes toLong throw.
            // serviceCode below follows the same rule with toInt.
            selectProviderInfoId = (XMLParser.getTagValue(response.message, "selectProviderInfoId") ?: "0").toLong()

            typePayInAisPay = XMLParser.getTagValue(response.message, "typePayInAisPay") ?: ""
            serviceIdentityName = XMLParser.getTagValue(response.message, "serviceIdentityName") ?: ""
            serviceCode = (XMLParser.getTagValue(response.message, "serviceCode") ?: "0").toInt()

            // With no saved numbers the field gets no adapter and offers no suggestions.
            if (accountNumbers.size > 0) {
                val adapter = AutoCompileTextViewAdapter(applicationContext, accountNumbers)
                phoneNumberACTV.setAdapter(adapter)
            }
            hideProgressBar()
            // The keyboard opens only after the dialog is hidden, so the user can type straight
            // away.
            Constants.openSoftKeyboard(this, phoneNumberACTV)
        } else {
            // Replies to any other query just close the progress dialog.
            hideProgressBar()
        }
    }

    override fun showProgressBar() {
        progressBar.show()
    }

    override fun hideProgressBar() {
        // hide keeps the dialog for reuse. onDestroy dismisses it for good.
        progressBar.hide()
    }

    private fun showLabels() {
        when (service) {
            OtherServices.Sai -> {
                setTitle(R.string.sai)
                phoneNumberLabel.setText(R.string.phoneNumber)
                phoneNumberACTV.setHint(R.string.enterPhoneNumber)
            }
            OtherServices.Gaz -> {
                setTitle(R.string.gasProm)
                phoneNumberLabel.setText(R.string.numberOrAccountNumber)
                phoneNumberACTV.setHint(R.string.enterNumberOrAccountNumber)
            }
            OtherServices.UlEnergo -> {
                setTitle(R.string.ulEnergo)
                phoneNumberLabel.setText(R.string.numberOrAccountNumber)
                phoneNumberACTV.setHint(R.string.enterNumberOrAccountNumber)
            }
        }
    }

    private fun loadOtherServiceAccountNumbers() {
        showProgressBar()
        sendQuery(LKService.getSavedOtherServiceAccountNumbers(applicationContext, user, service))
    }

    private fun moveToNextActivity() {
        val text = phoneNumberACTV.getText()
        // On empty input, the label's own text is shown as the toast, prompting for the missing
        // value.
        if (text.isNotEmpty()) {
            hideProgressBar()
            Constants.hideSoftKeyboard(this)
            val intent = Intent(applicationContext, PaymentOtherServicesActivity::class.java)
            intent.putExtra(
                EXTRAS.OTHER_SERVICE_PAYMENT_DATA.toString(),
                getSaiPaymentData()
            )
            startActivity(intent)
        } else {
            showToast(phoneNumberLabel.text)
        }
    }

    private fun getSaiPaymentData(): PaymentOtherServiceData {
        val data = PaymentOtherServiceData()
        data.accountNumber = phoneNumberACTV.getText().toString()
        data.selectProviderInfoId = selectProviderInfoId
        data.serviceCode = serviceCode
        data.serviceIdentityName = serviceIdentityName
        // Passes the enum itself, so the payment screen knows which of the three providers it is
        // paying.
        data.typePay = service
        data.typePayInAisPay = typePayInAisPay
        return data
    }
}
