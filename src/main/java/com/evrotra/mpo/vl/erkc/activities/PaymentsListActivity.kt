/*
 * Shows a grid of up to eight payment cards, each of which opens either a payment screen or an
 * account-number screen for one service. On the first resume, and again whenever the account
 * number changes, loadPaymentState shows a progress dialog and sends a CanManyPayment query.
 * onRespondReceived hides the dialog, parses the reply and calls either showCards, which fills
 * squares in order according to flags of the first PaymentState, or showAllCards, which uses fixed
 * positions. showCard fills a square's children by their tags, and squares left over are made
 * invisible.
 */
package com.evrotra.mpo.vl.erkc.activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.evrotra.mpo.vl.erkc.R
import com.evrotra.mpo.vl.erkc.common.Dialogs
import com.evrotra.mpo.vl.erkc.models.AccountNumber
import com.evrotra.mpo.vl.erkc.models.PaymentState
import com.evrotra.mpo.vl.erkc.models.Result
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView
import com.evrotra.mpo.vl.erkc.webService.soap.LKService
import com.evrotra.mpo.vl.erkc.webService.soap.Query
import com.evrotra.mpo.vl.erkc.webService.soap.Response
import com.google.android.material.appbar.AppBarLayout

/**
 *      Здесь выбираем раздел оплаты
 *
 */
class PaymentsListActivity : OnlineActivity() {

    /**
     * Created in onCreate, shown while a query is in flight, hidden when any reply arrives and
     * dismissed in onDestroy.
     */
    private lateinit var progressBar: AlertDialog

    private lateinit var toolbar : Toolbar

    private lateinit var nsv : NestedScrollView

    /**
     * The eight card layouts in grid order; showCards fills them from index 0 upward, so the order
     * of this list is the display order.
     */
    private lateinit var squares : ArrayList<ConstraintLayout>

    /**
     * Этот флаг гарантирует что при возврате из PaymentActivity данные не будут обновлены
     */
    private var isLoaded : Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payments_list)

        progressBar = Dialogs.progressBarLarge(this)

        setPercentageToShowTitleAtToolbar(0.55f)


        val actionBarView = findViewById<ActionBarWithAccountNumberView>(R.id.actionBarView)

        actionBarView.setTitle(R.string.payment)

        actionBarView.setUser(user)

        actionBarView.setBackButtonClickListener {

            onBackPressed()

        }

        actionBarView.setAccountNumberChangeListener {

            onAccountNumberChanged(it)

        }


        toolbar = findViewById(R.id.toolbar)

        toolbar.findViewById<AppCompatTextView>(R.id.toolbarTitle).setText(R.string.payment)

        toolbar.findViewById<View>(R.id.toolbarBackButton).setOnClickListener {

            onBackPressed()

        }

        val appBar : AppBarLayout = findViewById(R.id.appBarLayout)

        appBar.addOnOffsetChangedListener { appBarLayout, offset ->

            onAppBarOffsetChanged(toolbar, appBarLayout, offset)

        }

        handleToolbarTitleVisibility(1.0f, toolbar)


        nsv = findViewById(R.id.nsv)

        // Looked up inside nsv in row-then-column order (rect00, rect01, rect10 …), which is the
        // order the cards are filled in.
        squares = arrayListOf<ConstraintLayout>(
            nsv.findViewById(R.id.rect00),
            nsv.findViewById(R.id.rect01),
            nsv.findViewById(R.id.rect10),
            nsv.findViewById(R.id.rect11),
            nsv.findViewById(R.id.rect20),
            nsv.findViewById(R.id.rect21),
            nsv.findViewById(R.id.rect30),
            nsv.findViewById(R.id.rect31))

    }


    override fun onResume() {
        super.onResume()

        // Loads only once per activity instance, so returning from a payment screen keeps the
        // cards as they are. An account change reloads through onAccountNumberChanged without
        // consulting this flag.
        if(!isLoaded) {

            loadPaymentState()

            isLoaded = true

        }

    }

    override fun onRespondReceived(query: Query, response: Response) {

        // Hidden for every reply, including queries that the when below ignores.
        hideProgressBar()

        when(query.name) {

            Query.QueriesEnum.CanManyPayment -> {

                val res = Result().parseFromXML(response.message)

                // Success needs a first Result whose code is 0. A null or empty result list or a
                // nonzero code only shows the toast, and the cards stay as they were before the
                // query.
                if(res != null && res.size > 0 && res[0].code == 0) {

                    // The same response message is parsed a second time, now as payment states.
                    // Only the first one is used, and an empty list or a null first entry falls
                    // back to showing every card.
                    val paymentStates = PaymentState().parseFromXML(response.message)

                    if(paymentStates.size > 0) {

                        val paymentState = paymentStates[0]

                        if(paymentState != null) {

                            showCards(paymentState)

                        } else showAllCards()

                    } else showAllCards()

                }
                else {

                    Toast.makeText(applicationContext, R.string.serviceTPNotFound, Toast.LENGTH_LONG).show()
                }


            }
            else -> {}

        }

    }

    /**
     * These override base-class hooks; loadPaymentState shows the dialog and onRespondReceived
     * hides it.
     */
    override fun showProgressBar() {

        progressBar.show()

    }

    override fun hideProgressBar() {

        progressBar.hide()

    }

    override fun onDestroy() {

        // Dismissed rather than hidden, so the dialog window is released together with the
        // activity.
        progressBar.dismiss()

        super.onDestroy()

    }

    override fun onAccountNumberChanged(selectedAccountNumber: AccountNumber) {

        // Reloads the cards for the new account, so the set of visible cards can change while the
        // screen is open.
        super.onAccountNumberChanged(selectedAccountNumber)

        /**
         *      Это происходит при смене лицевого
         */
        loadPaymentState()

    }



    /**
     * The Tp and Kf cards send OtherGroupForPayment, and the HSC and RKC cards send
     * GetGeneralPayment. The PAYMENT_SERVICE_TYPE extra is what tells the two services in each
     * pair apart.
     */
    private fun tpCardViewClick() {

        val intent = Intent(applicationContext, PaymentActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.QUERY.name, Query.QueriesEnum.OtherGroupForPayment.name)

        intent.putExtra(AppActivity.EXTRAS.PAYMENT_SERVICE_TYPE.name, PaymentActivity.WhatWePay.TP.value())

        startActivity(intent)

    }


    private fun hscCardViewClick() {

        val intent = Intent(applicationContext, PaymentActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.QUERY.name, Query.QueriesEnum.GetGeneralPayment.name)

        intent.putExtra(AppActivity.EXTRAS.PAYMENT_SERVICE_TYPE.name, PaymentActivity.WhatWePay.HSC.value())

        startActivity(intent)

    }

    private fun rkcCardViewClick() {

        val intent = Intent(applicationContext, PaymentActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.QUERY.name, Query.QueriesEnum.GetGeneralPayment.name)

        intent.putExtra(AppActivity.EXTRAS.PAYMENT_SERVICE_TYPE.name, PaymentActivity.WhatWePay.RKC.value())

        startActivity(intent)

    }

    private fun cfCardClick() {

        val intent = Intent(applicationContext, PaymentActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.QUERY.name, Query.QueriesEnum.OtherGroupForPayment.name)

        intent.putExtra(AppActivity.EXTRAS.PAYMENT_SERVICE_TYPE.name, PaymentActivity.WhatWePay.KF.value())

        startActivity(intent)


    }


    /**
     * Outside services go to OtherServiceAccountNumberActivity instead. The enum value is passed
     * through the Serializable overload of putExtra.
     */
    private fun saiCardViewClick() {

        val intent = Intent(applicationContext, OtherServiceAccountNumberActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.OTHER_SERVICE.name, OtherServiceAccountNumberActivity.OtherServices.Sai)

        startActivity(intent)

    }


    private fun gasPromCardViewClick() {

        val intent = Intent(applicationContext, OtherServiceAccountNumberActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.OTHER_SERVICE.name, OtherServiceAccountNumberActivity.OtherServices.Gaz)

        startActivity(intent)

    }

    private fun uECardViewClick() {

        val intent = Intent(applicationContext, OtherServiceAccountNumberActivity:: class.java)

        intent.putExtra(AppActivity.EXTRAS.OTHER_SERVICE.name, OtherServiceAccountNumberActivity.OtherServices.UlEnergo)

        startActivity(intent)

    }



    private fun loadPaymentState() {

        showProgressBar()

        sendQuery(LKService.canManyPayment(applicationContext, user))

    }

    /**
     * n is the index of the next free square, so optional cards shift the later ones forward.
     * Example: with only isShowRKCUL true, RKC takes 0, Kf 1, Sai 2, Gas 3 and UlEnergo 4, and
     * squares 5 to 7 are hidden. With all three flags true there are seven cards, so n never
     * passes 7 and square 7 always stays hidden.
     */
    private fun showCards(paymentState : PaymentState) {

        var n = 0

        nsv.visibility = View.VISIBLE

        if(paymentState.isShowRICUL) {

            showCard(squares[n++],
                R.drawable.ic_parameters,
                R.string.HSC,
                R.string.paymentHSCComment ).setOnClickListener {

                hscCardViewClick()

            }


        }


        if(paymentState.isShowRKCUL) {

            showCard(squares[n++],
                R.drawable.ic_parameters,
                R.string.paymentHSCRKC,
                R.string.paymentHSCRKCComment ).setOnClickListener {

                rkcCardViewClick()

            }

        }


        /**
         *      Кап
         */
        showCard(squares[n++],
            R.drawable.ic_cf,
            R.string.paymentHSCRKC,
            R.string.paymentHSCRKCComment ).setOnClickListener {

            cfCardClick()

        }



        if(paymentState.isShowPaoTPlus) {

            showCard(squares[n++],
                R.drawable.ic_tp,
                R.string.tp,
                R.string.tpComment ).setOnClickListener {

                tpCardViewClick()

            }

        }

        showCard(squares[n++],
            R.drawable.ic_sai,
            R.string.sai,
            R.string.saiComment).setOnClickListener {

            saiCardViewClick()

        }


        showCard(squares[n++],
            R.drawable.ic_gasprom,
            R.string.gasProm,
            R.string.gasPromComment ).setOnClickListener {

            gasPromCardViewClick()

        }


        showCard(squares[n++],
            R.drawable.ic_ul_energo,
            R.string.ulEnergo,
            R.string.ulEnergoComment ).setOnClickListener {

            uECardViewClick()

        }


        // Hides every square past the last filled one, including squares that an earlier call with
        // different flags had filled.
        for(k in n until squares.size) {

            hideSquare(squares[k])

        }


    }


    /**
     * Same layout that showCards produces when all three flags are true: cards at indices 0 to 6,
     * with square 7 hidden.
     */
    private fun showAllCards() {

        nsv.visibility = View.VISIBLE

        showCard(squares[0],
            R.drawable.ic_parameters,
            R.string.HSC,
            R.string.paymentHSCComment ).setOnClickListener {

            hscCardViewClick()

        }


        showCard(squares[1],
            R.drawable.ic_parameters,
            R.string.paymentHSCRKC,
            R.string.paymentHSCRKCComment ).setOnClickListener {

            rkcCardViewClick()

        }


        showCard(squares[2],
            R.drawable.ic_cf,
            R.string.paymentHSCRKC,
            R.string.paymentHSCRKCComment ).setOnClickListener {

            cfCardClick()

        }


        showCard(squares[3],
            R.drawable.ic_tp,
            R.string.tp,
            R.string.tpComment ).setOnClickListener {

            tpCardViewClick()

        }

        showCard(squares[4],
            R.drawable.ic_sai,
            R.string.sai,
            R.string.saiComment).setOnClickListener {

            saiCardViewClick()

        }


        showCard(squares[5],
            R.drawable.ic_gasprom,
            R.string.gasProm,
            R.string.gasPromComment ).setOnClickListener {

            gasPromCardViewClick()

        }


        showCard(squares[6],
            R.drawable.ic_ul_energo,
            R.string.ulEnergo,
            R.string.ulEnergoComment ).setOnClickListener {

            uECardViewClick()

        }

        hideSquare(squares[7])

    }


    /**
     * Sets the icon, header and comment by matching each direct child's tag, and children with any
     * other tag are left untouched. It also makes the square visible, since a previous load may
     * have hidden it. It returns the square so the caller can attach the click listener to the
     * whole card; each call replaces any listener set earlier.
     */
    private fun showCard(square : ConstraintLayout,  squareIcon : Int, squareHeader : Int, squareComment : Int) : ConstraintLayout {

        square.visibility = View.VISIBLE

        for(k in 0 until square.childCount) {

            val v = square.getChildAt(k)

            when(v.tag.toString()) {

                "icon" -> {

                    (v as AppCompatImageView).setImageResource(squareIcon)

                }

                "header" -> {

                    (v as AppCompatTextView).setText(squareHeader)

                }

                "comment" -> {

                    (v as AppCompatTextView).setText(squareComment)

                }

            }

        }

        return square
    }


    private fun hideSquare(square : ConstraintLayout) {

        // INVISIBLE rather than GONE, so hidden squares keep their space and the visible cards
        // stay at their grid positions.
        square.visibility = View.INVISIBLE

    }


}
