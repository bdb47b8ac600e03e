/*
 * Loads the accounts of one other-service provider (Sai, Gaz or UlEnergo), shows them in a list
 * and drives payment through a bottom-sheet PaymentTotalView. Each resume sends a load query.
 * Replies to ChangeOtherPayNew are routed by otherServicePaymentData.typePay to processAsSai,
 * processAsGasProm or processAsUlEnergo. These store the server's setting on the total view,
 * install a provider-specific adapter and bind the pay button. Later queries read that setting and
 * the adapter back, so a provider's pay or recalculation query works only after its findLs reply
 * has installed the matching adapter. Payment replies end by opening the returned URL.
 */
package com.evrotra.mpo.vl.erkc.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.evrotra.mpo.vl.erkc.R
import com.evrotra.mpo.vl.erkc.adapters.GasPromServicesRecyclerViewAdapter
import com.evrotra.mpo.vl.erkc.adapters.SaiServicesRecyclerViewAdapter
import com.evrotra.mpo.vl.erkc.adapters.UECountersRecyclerViewAdapter
import com.evrotra.mpo.vl.erkc.common.Constants
import com.evrotra.mpo.vl.erkc.common.Dialogs
import com.evrotra.mpo.vl.erkc.models.OtherService
import com.evrotra.mpo.vl.erkc.models.OtherServicesPaymentSetting
import com.evrotra.mpo.vl.erkc.models.PaymentOtherServiceData
import com.evrotra.mpo.vl.erkc.models.PaymentSetting
import com.evrotra.mpo.vl.erkc.models.UEService
import com.evrotra.mpo.vl.erkc.models.XMLParser
import com.evrotra.mpo.vl.erkc.views.PaymentTotalView
import com.evrotra.mpo.vl.erkc.views.RecyclerView
import com.evrotra.mpo.vl.erkc.webService.soap.LKService
import com.evrotra.mpo.vl.erkc.webService.soap.Query
import com.evrotra.mpo.vl.erkc.webService.soap.Response

class PaymentOtherServicesActivity : OnlineActivity() {
    private lateinit var paymentRecyclerView: RecyclerView
    private lateinit var blackout: View
    private lateinit var paymentTotalView: PaymentTotalView
    private lateinit var progressBar: AlertDialog

    /**
     * Taken from the intent extra, or a default instance when the extra is absent; its typePay
     * picks the response processor, and the whole object is passed to the load query.
     */
    private lateinit var otherServicePaymentData: PaymentOtherServiceData
    /**
     * Cached payment-policy text. Empty means not loaded yet or loaded as empty, so the next rules
     * click sends the query again.
     */
    private var rules = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSmallActionBar()
        progressBar = Dialogs.progressBarLarge(this)

        otherServicePaymentData = intent.getParcelableExtra(EXTRAS.OTHER_SERVICE_PAYMENT_DATA.toString())
                ?: PaymentOtherServiceData()

        setContentView(R.layout.activity_payment_other_services)
        paymentRecyclerView = findViewById(R.id.paymentRecyclerView)

        blackout = findViewById(R.id.blackout)
        paymentTotalView = findViewById(R.id.paymentTotalView)
        // The cast requires paymentTotalView to be a direct child of a CoordinatorLayout;
        // otherwise it throws ClassCastException.
        val params = paymentTotalView.layoutParams as CoordinatorLayout.LayoutParams
        paymentTotalView.setSheetBehavior(params.behavior)
        paymentTotalView.setRulesClickListener { onClickRules() }

        // This default listener stays for Sai and Gaz; ulEnergoFindLs swaps in
        // ulEnergoTotalViewStateChanged.
        paymentTotalView.setStateChangeListener(defaultTotalViewStateChanged)
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume, not only in onCreate, refreshes the list and setting whenever
        // the user returns to this screen, for example after the payment URL was opened.
        loadServices()
    }

    override fun onDestroy() {
        // The dialog is dismissed, not just hidden, so its window does not outlive the activity.
        progressBar.dismiss()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back first collapses an expanded total sheet; only a collapsed sheet lets the activity
        // finish.
        if (!paymentTotalView.isExpanded)
            super.onBackPressed()
        else
            paymentTotalView.collapse()
    }

    override fun onRespondReceived(query: Query, response: Response) {
        when (query.name) {
            Query.QueriesEnum.GetPaymentPolice -> {
                hideProgressBar()
                // A missing tag becomes an empty string, so showRules shows the load-error alert
                // and the next click retries.
                rules = XMLParser.getTagValue(response.message, "GetPaymentPoliceResult") ?: ""
                showRules()
            }
            Query.QueriesEnum.ChangeOtherPayNew -> {
                hideProgressBar()
                // Every provider replies under the same query name, so the provider type chosen at
                // launch decides how the reply is parsed.
                when (otherServicePaymentData.typePay) {
                    OtherServiceAccountNumberActivity.OtherServices.Sai -> processAsSai(response)
                    OtherServiceAccountNumberActivity.OtherServices.Gaz -> processAsGasProm(response)
                    OtherServiceAccountNumberActivity.OtherServices.UlEnergo -> processAsUlEnergo(response)
                }
            }
            else -> hideProgressBar()
        }
    }

    override fun showProgressBar() {
        progressBar.show()
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    /**
     * Reads the view's setting, updates summPay and assigns it back through the property, so any
     * setter logic in PaymentTotalView runs with the new total.
     */
    private fun gasPromOrSaiSumChanged(payments: ArrayList<OtherService>) {
        val setting = paymentTotalView.otherServicesPaymentSetting
        setting.summPay = getPaySum(payments)
        paymentTotalView.otherServicesPaymentSetting = setting
    }

    /**
     * Sums each service's amount, using the user-edited changedSum where isChanged is set and
     * k_opl otherwise. Example: one changed service with changedSum 150.0 and one unchanged with
     * k_opl 200.0 give 350.0; an empty list gives 0.0.
     */
    private fun getPaySum(payments: ArrayList<OtherService>): Double {
        var ret = 0.0
        payments.forEach {
            ret += if (it.isChanged)
                it.changedSum
            else
                it.k_opl
        }

        return ret
    }

    /**
     * Listener used until a UlEnergo findLs reply: it only hides the keyboard when the sheet opens
     * and fades the blackout.
     */
    private val defaultTotalViewStateChanged = object : PaymentTotalView.StateChangeListener {
        override fun onStateChanged(isOpen: Boolean) {
            if (isOpen) clearFocus()
        }

        override fun onStateChangeStart(newState: Boolean) {
            showHideBlackout(newState)
        }
    }

    private fun clearFocus() {
        Constants.hideSoftKeyboard(this)
        paymentRecyclerView.clearFocus()
    }

    /**
     * Fade direction comes from the current isExpanded, read before the state change finishes: an
     * expanded sheet fades the blackout out, a collapsed one fades it in.
     */
    private fun showHideBlackout(newState: Boolean) {
        val alpha = if (paymentTotalView.isExpanded)
            AlphaAnimation(1f, 0f)
        else
            AlphaAnimation(0f, 1f)
        // fillAfter keeps the final alpha after the 150 ms animation ends.
        alpha.fillAfter = true
        alpha.duration = 150
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // When opening, the blackout becomes visible at the start so the fade-in is seen;
                // being clickable and focusable, it swallows touches meant for the list behind it.
                if (newState) {
                    blackout.visibility = View.VISIBLE
                    blackout.isClickable = true
                    blackout.isFocusable = true
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                // When closing, the blackout is removed only at the end so the fade-out can play.
                if (!newState) {
                    blackout.visibility = View.GONE
                    blackout.isClickable = false
                    blackout.isFocusable = false
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        blackout.startAnimation(alpha)
    }

    private fun onClickRules() {
        // Rules are fetched lazily on the first click; the GetPaymentPolice branch of
        // onRespondReceived stores them and shows them.
        if (rules.isEmpty())
            sendGetPaymentPolice()
        else
            showRules()
    }

    private fun showRules() {
        if (rules.isNotEmpty())
            Dialogs.alert(this, rules, null).show()
        else
            Dialogs.alert(this, R.string.rulesLoadError, null).show()
    }

    private fun sendGetPaymentPolice() {
        showProgressBar()

        sendQuery(LKService.getPaymentPolice(applicationContext))
    }

    /**
     * Uses the same getSaiServices query for every provider type, passing otherServicePaymentData;
     * its reply is dispatched by typePay.
     */
    private fun loadServices() {
        showProgressBar()

        sendQuery(
                LKService.getSaiServices(
                        applicationContext,
                        user,
                        otherServicePaymentData
                ))
    }

    private fun processAsSai(response: Response) {
        // A missing code tag becomes -1, which falls into the generic else branch below.
        val code = (XMLParser.getTagValue(response.message, "code") ?: "-1").toInt()

        when (code) {
            0 -> {
                val settings = OtherServicesPaymentSetting().parseFromXML(response.message)

                // A reply counts as usable only if it has at least one setting and the first has a
                // positive requestId; only that first setting is used.
                if (settings.size > 0 && settings[0].requestId > 0) {
                    val setting = settings[0]

                    // findLs is the first stage, listing services for the account. Any other
                    // action is treated as the reply to the prepay query and must carry returnUrl.
                    if (setting.action == "findLs") {
                        setSmallActionBarTitle(setting.FIO)
                        paymentTotalView.setToPayButtonClickListener { loadSaiPaymentLink() }

                        paymentTotalView.otherServicesPaymentSetting = setting
                        // The total is not typed by the user; it is recomputed from the list
                        // through gasPromOrSaiSumChanged.
                        paymentTotalView.setTotalSumChangeable(false)

                        val services = OtherService().parseFromXML(response.message)

                        if (services.size > 0) {
                            val adapter = SaiServicesRecyclerViewAdapter(applicationContext, services)
                            adapter.setSumChangeListener { gasPromOrSaiSumChanged(it) }
                            paymentRecyclerView.adapter = adapter
                        } else
                            showEmptyMessage(R.string.servicesNotFound)
                    } else {
                        val url = XMLParser.getTagValue(response.message, "returnUrl")

                        if (!url.isNullOrEmpty() && url != "")
                            openUrl(url)
                        else
                            showToast(R.string.failedGetPaymentUrl)
                    }
                } else
                    showToast(R.string.failedGetPaymentSettings)
            }
            // Code 12 shows the server message and then calls onBackPressed. If the sheet is
            // expanded it only collapses; otherwise the screen closes.
            12 -> {
                hideProgressBar()
                showToast(XMLParser.getTagValue(response.message, "message"))
                onBackPressed()
            }
            else -> {
                val message = XMLParser.getTagValue(response.message, "message")

                if (!message.isNullOrEmpty())
                    showToast(message)
                else
                    showToast(R.string.unknownError)
            }
        }
    }

    /**
     * Sends the prepay query with the setting stored by processAsSai and the adapter's items,
     * including any user-edited sums. The cast requires the Sai adapter to be installed.
     */
    private fun loadSaiPaymentLink() {
        showProgressBar()

        val paymentSetting = paymentTotalView.otherServicesPaymentSetting
        val services = (paymentRecyclerView.adapter as SaiServicesRecyclerViewAdapter).items

        sendQuery(
                LKService.getSaiPaymentLink(
                        applicationContext,
                        user,
                        paymentSetting,
                        services,
                        PaymentSetting.PaymentActions.prepay
                ))
    }

    /**
     * Follows the same two stages as processAsSai, but with a fixed title, the GasProm adapter and
     * no special code 12 handling.
     */
    private fun processAsGasProm(response: Response) {
        val code = (XMLParser.getTagValue(response.message, "code") ?: "-1").toInt()

        when (code) {
            0 -> {
                val settings = OtherServicesPaymentSetting().parseFromXML(response.message)

                if (settings.size > 0 && settings[0].requestId > 0) {
                    val setting = settings[0]

                    if (setting.action == "findLs") {
                        setSmallActionBarTitle(R.string.gasProm)
                        paymentTotalView.setToPayButtonClickListener { loadGasPromPaymentLink() }

                        paymentTotalView.otherServicesPaymentSetting = setting
                        paymentTotalView.setTotalSumChangeable(false)

                        val services = OtherService().parseFromXML(response.message)

                        if (services.size > 0) {
                            val adapter = GasPromServicesRecyclerViewAdapter(applicationContext, services)
                            adapter.setSumChangeListener { gasPromOrSaiSumChanged(it) }
                            paymentRecyclerView.adapter = adapter
                        } else
                            showEmptyMessage(R.string.servicesNotFound)
                    } else {
                        val url = XMLParser.getTagValue(response.message, "returnUrl")

                        if (!url.isNullOrEmpty() && url != "")
                            openUrl(url)
                        else
                            showToast(R.string.failedGetPaymentUrl)
                    }
                } else
                    showToast(R.string.failedGetPaymentSettings)
            }
            else -> {
                val message = XMLParser.getTagValue(response.message, "message")

                if (!message.isNullOrEmpty())
                    showToast(message)
                else
                    showToast(R.string.unknownError)
            }
        }
    }

    /**
     * Counterpart of loadSaiPaymentLink; the cast requires the GasProm adapter from a findLs
     * reply.
     */
    private fun loadGasPromPaymentLink() {
        showProgressBar()

        val paymentSetting = paymentTotalView.otherServicesPaymentSetting
        val services = (paymentRecyclerView.adapter as GasPromServicesRecyclerViewAdapter).items

        sendQuery(
                LKService.getGasPromPaymentLink(
                        applicationContext,
                        user,
                        paymentSetting,
                        services,
                        PaymentSetting.PaymentActions.prepay
                ))
    }

    /**
     * For UlEnergo, code 777 is also treated as success; ulEnergoChangeSum shows its message.
     */
    private fun processAsUlEnergo(response: Response) {
        setSmallActionBarTitle(R.string.ulEnergo)
        val code = (XMLParser.getTagValue(response.message, "code") ?: "-1").toInt()

        when (code) {
            0, 777 -> {
                val settings = OtherServicesPaymentSetting().parseFromXML(response.message)

                if (settings.size > 0 && settings[0].requestId > 0) {
                    val setting = settings[0]

                    // Three-stage flow: findLs installs the list, changeSumm refreshes it, and
                    // prepay opens the payment URL. Any other action is silently ignored.
                    when (setting.action) {
                        "findLs" -> {
                            ulEnergoFindLs(response, setting)
                        }
                        "changeSumm" -> {
                            ulEnergoChangeSum(response, code, setting)
                        }
                        "prepay" -> {
                            ulEnergoPrepay(response)
                        }
                    }
                } else
                    showToast(R.string.failedGetPaymentSettings)
            }
            else -> {
                val message = XMLParser.getTagValue(response.message, "message")

                if (!message.isNullOrEmpty())
                    showToast(message)
                else
                    showToast(R.string.unknownError)
            }
        }
    }

    /**
     * Switches the sheet listener so that each opening of the sheet requests a recalculated sum
     * from the server.
     */
    private fun ulEnergoFindLs(response: Response, setting: OtherServicesPaymentSetting) {
        paymentTotalView.setToPayButtonClickListener { loadUlEnergoPaymentLink() }

        paymentTotalView.otherServicesPaymentSetting = setting
        paymentTotalView.setTotalSumChangeable(false)
        paymentTotalView.setStateChangeListener(ulEnergoTotalViewStateChanged)

        val services = UEService().parseFromXML(response.message)

        if (services.size > 0) {
            // Only the first parsed UEService is shown; the adapter holds it as ueService for
            // later queries.
            val adapter = UECountersRecyclerViewAdapter(applicationContext, services[0])
            paymentRecyclerView.adapter = adapter
        } else
            showEmptyMessage(R.string.servicesNotFound)
    }

    private fun ulEnergoChangeSum(response: Response, code: Int, setting: OtherServicesPaymentSetting) {
        // With code 777 the server's message is shown, but the new setting and service are still
        // applied.
        if (code == 777) showToast(XMLParser.getTagValue(response.message, "message"))

        // The refreshed setting replaces the stored one, so the following prepay query sends the
        // server's latest values.
        paymentTotalView.otherServicesPaymentSetting = setting

        val services = UEService().parseFromXML(response.message)

        if (services.size > 0) {
            // Updates the existing adapter in place rather than replacing it. The cast requires a
            // prior findLs reply to have installed UECountersRecyclerViewAdapter.
            val adapter = paymentRecyclerView.adapter as UECountersRecyclerViewAdapter
            adapter.updateService(services[0])
        }
    }

    private fun ulEnergoPrepay(response: Response) {
        val url = XMLParser.getTagValue(response.message, "returnUrl")

        if (!url.isNullOrEmpty() && url != "")
            openUrl(url)
        else
            showToast(R.string.failedGetPaymentUrl)
    }

    /**
     * Like the default listener, but opening the sheet also sends a changeSumm query, so the total
     * shown is the one the server computed for the current counter entries.
     */
    private val ulEnergoTotalViewStateChanged = object : PaymentTotalView.StateChangeListener {
        override fun onStateChanged(isOpen: Boolean) {
            if (isOpen) {
                clearFocus()
                loadChangedUlEnergoSum()
            }
        }

        override fun onStateChangeStart(newState: Boolean) {
            showHideBlackout(newState)
        }
    }

    /**
     * Sends the stored setting and the adapter's current ueService with the changeSumm action; a
     * reply carrying action changeSumm is handled by ulEnergoChangeSum.
     */
    private fun loadChangedUlEnergoSum() {
        showProgressBar()

        val paymentSetting = paymentTotalView.otherServicesPaymentSetting
        val service = (paymentRecyclerView.adapter as UECountersRecyclerViewAdapter).ueService

        sendQuery(
                LKService.changeUlEnergoServiceSum(
                        applicationContext,
                        user,
                        paymentSetting,
                        PaymentSetting.PaymentActions.changeSumm,
                        service
                ))
    }

    /**
     * Uses the same query builder as loadChangedUlEnergoSum but with the prepay action; a reply
     * carrying action prepay reaches ulEnergoPrepay, which opens returnUrl.
     */
    private fun loadUlEnergoPaymentLink() {
        showProgressBar()

        val paymentSetting = paymentTotalView.otherServicesPaymentSetting
        val service = (paymentRecyclerView.adapter as UECountersRecyclerViewAdapter).ueService

        sendQuery(
                LKService.changeUlEnergoServiceSum(
                        applicationContext,
                        user,
                        paymentSetting,
                        PaymentSetting.PaymentActions.prepay,
                        service
                ))
    }
}
