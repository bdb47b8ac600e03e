/*
 * A bottom-sheet payment summary panel that shows the total, the commission, an e-mail field, a
 * rules checkbox and a pay button. setPaymentSetting stores the setting, fills the e-mail field if
 * it is empty, and then notifySettingChanged works out the sum and then the commission from that
 * setting. Edits to the total go to TotalSumChangeListener as numbers, and a pay tap is passed on
 * only while the rules box is checked. setSheetBehavior attaches a callback that records whether
 * the sheet is expanded, swaps the header and button during a slide and reports to
 * StateChangeListener. Toggling, expand and collapse all depend on that behavior being set first.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.OtherServicesPaymentSetting;
import com.evrotra.mpo.vl.erkc.models.PaymentAgent;
import com.evrotra.mpo.vl.erkc.models.PaymentSetting;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PaymentTotalView extends LinearLayout {

    private AppCompatButton closeOpenButton;
    private AppCompatTextView totalSumHeader;
    private AppCompatTextView commission;
    private AppCompatTextView rules;
    private IlluminatedTextInputEditText emailForPD;
    private EditableField totalSum;
    private AppCompatCheckBox paymentRulesAccept;
    private View separator;
    private AppCompatButton toPay;
    /**
     * Null until setSheetBehavior is called; the header toggle does nothing while it is null,
     * while expand and collapse dereference it.
     */
    private BottomSheetBehavior<?> sheetBehavior;
    /**
     * Changed only by the sheet callback when the sheet settles expanded or collapsed, so it keeps
     * the last settled state while the sheet moves.
     */
    private boolean isExpanded = false;
    /**
     * True while a slide may still announce a state change. onSlide clears it at the first
     * announcement of a drag and sets it again when the offset reaches 0 or 1, so each drag gives
     * at most one onStateChangeStart.
     */
    private boolean stopFlag = true;
    private TotalSumChangeListener totalSumChangeListener;
    private StateChangeListener stateChangeListener;
    private OnClickListener toPayButtonClickListener;
    private PaymentSetting paymentSetting;
    private OtherServicesPaymentSetting otherServicesPaymentSetting;
    /**
     * calculateCommission reads this value, so it has to be set before the commission is worked
     * out.
     */
    private double paymentSum;

    private CommissionLoadListener commissionLoadListener;

    public interface TotalSumChangeListener {
        void onTotalSumChange(double totalSum);
    }

    public interface CommissionLoadListener {
        void onLoadCommission(double totalSum, long paymentAgentId);
    }

    public PaymentTotalView(Context context) {
        super(context);
        init();
    }

    public PaymentTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Tapping the header and tapping the button both toggle the sheet, and tapping the rules text
     * flips the checkbox just as tapping the box does.
     */
    private void init() {
        inflate(getContext(), R.layout.view_payment_total, this);
        separator = findViewById(R.id.separator);
        findViewById(R.id.header).setOnClickListener(view -> closeOpenButtonClicked());
        closeOpenButton = findViewById(R.id.closeOpenButton);
        closeOpenButton.setOnClickListener(view -> closeOpenButtonClicked());
        emailForPD = findViewById(R.id.emailForPD);
        commission = findViewById(R.id.commission);
        totalSum = findViewById(R.id.totalSum);
        totalSum.setValueChangeListener((view, text) -> onTotalSumChange(text));
        totalSumHeader = findViewById(R.id.totalSumHeader);
        toPay = findViewById(R.id.toPay);
        toPay.setOnClickListener(view -> onToPayButtonClick());
        paymentRulesAccept = findViewById(R.id.paymentRulesAccept);
        rules = findViewById(R.id.rules);
        findViewById(R.id.paymentRulesAcceptText).setOnClickListener(view -> onClickPaymentRulesAcceptText());
    }

    public void setTotalSumChangeable(boolean canChange) {
        totalSum.setEnabled(canChange);
    }

    private void onClickPaymentRulesAcceptText() {
        paymentRulesAccept.setChecked(!paymentRulesAccept.isChecked());
    }

    /**
     * The pay listener is reached only when the rules box is checked. Otherwise an alert is shown,
     * but only if the context is an Activity; in any other context the tap has no visible effect.
     */
    private void onToPayButtonClick() {
        if (paymentRulesAccept.isChecked()) {
            if (toPayButtonClickListener != null) toPayButtonClickListener.onClick(toPay);
        } else {
            if (getContext() instanceof Activity) {
                Dialogs.alert((Activity) getContext(), R.string.paymentRulesAcceptMessage, null).show();
            }
        }
    }

    /**
     * show=true fades the header total from opaque to transparent, and false fades it back in.
     * setFillAfter keeps the final alpha after the 200 ms run, because the view's own alpha
     * property is never changed.
     */
    private void animateHeaderTotalSum(boolean show) {
        AlphaAnimation alpha;
        if(show)
            alpha = new AlphaAnimation(1F,0F);
        else
            alpha = new AlphaAnimation(0F, 1F);
        alpha.setDuration(200);
        alpha.setFillAfter(true);
        totalSumHeader.startAnimation(alpha);
    }

    /**
     * Acts only once the sheet has settled collapsed or expanded. Taps made while it is dragging
     * or settling, or before a behavior is attached, are ignored.
     */
    private void closeOpenButtonClicked() {
        if (getSheetBehavior() != null) {
            if (getSheetBehavior().getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                expand();
            } else if (getSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                collapse();
            }
        }
    }

    private void onTotalSumChange(String text) {
        if (getTotalSumChangeListener() != null) {
            getTotalSumChangeListener().onTotalSumChange(text != null ? Constants.toDouble(text) : 0);
        }
    }

    public TotalSumChangeListener getTotalSumChangeListener() {
        return totalSumChangeListener;
    }

    public void setTotalSumChangeListener(TotalSumChangeListener totalSumChangeListener) {
        this.totalSumChangeListener = totalSumChangeListener;
    }

    public void setRulesClickListener(OnClickListener listener) {
        rules.setOnClickListener(listener);
    }

    public StateChangeListener getStateChangeListener() {
        return stateChangeListener;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setToPayButtonClickListener(OnClickListener toPayButtonClickListener) {
        this.toPayButtonClickListener = toPayButtonClickListener;
    }

    public CommissionLoadListener getCommissionLoadListener() {
        return commissionLoadListener;
    }

    public void setCommissionLoadListener(CommissionLoadListener commissionLoadListener) {
        this.commissionLoadListener = commissionLoadListener;
    }

    /**
     * The setting must be non-null. The e-mail is filled in only when the field is empty, so an
     * address the user typed survives a later call. The sum and then the commission are then
     * worked out again.
     */
    public void setPaymentSetting(PaymentSetting paymentSetting) {
        this.paymentSetting = paymentSetting;
        if (emailForPD.getText() == null || emailForPD.getText().toString().isEmpty()) {
            emailForPD.setText(paymentSetting.getEmail());
        }
        notifySettingChanged();
    }

    /**
     * Unlike setPaymentSetting, this overwrites the e-mail every time. It sets the commission
     * label to fixed text without changing paymentCommission and without running the commission
     * calculation.
     */
    public void setOtherServicesPaymentSetting(OtherServicesPaymentSetting otherServicesPaymentSetting) {
        this.otherServicesPaymentSetting = otherServicesPaymentSetting;
        setPaymentSum(otherServicesPaymentSetting.getSummPay());
        commission.setText("2%");
        emailForPD.setText(otherServicesPaymentSetting.getEmail());
    }

    /**
     * Each call writes the field's current text into the stored setting, so the result carries
     * what the user typed. setOtherServicesPaymentSetting must have been called first.
     */
    public OtherServicesPaymentSetting getOtherServicesPaymentSetting() {
        if(emailForPD.getText() != null)
            otherServicesPaymentSetting.setEmail(emailForPD.getText().toString());
        return otherServicesPaymentSetting;
    }

    /**
     * Copies the current e-mail text into the stored setting before returning it, as
     * getOtherServicesPaymentSetting does.
     */
    public PaymentSetting getPaymentSetting() {
        if (emailForPD.getText() != null)
            paymentSetting.setEmail(emailForPD.getText().toString());
        return paymentSetting;
    }

    public double getPaymentSum() {
        return paymentSum;
    }

    public void setPaymentSum(double paymentSum) {
        this.paymentSum = paymentSum;
        String text = Constants.doubleFormat(paymentSum, 2);
        totalSum.setText(text);
        totalSumHeader.setText(text);
        totalSumHeader.append(" ");
        totalSumHeader.append(getContext().getString(R.string.ruble));
    }

    public double getPaymentCommission() {
        return paymentCommission;
    }

    public void setPaymentCommission(double paymentCommission) {
        this.paymentCommission = paymentCommission;
        commission.setText(Constants.manyFormat(paymentCommission));
    }

    private double paymentCommission;

    /**
     * The order matters: the sum is set first because the percentage commission multiplies by
     * getPaymentSum. If the two steps were swapped, the commission would use the previous total.
     */
    public void notifySettingChanged() {
        setPaymentSum(calculateSum());
        setPaymentCommission(calculateCommission());
    }

    /**
     * Every read here goes through getPaymentSetting, so it also copies the field's e-mail into
     * the setting. The pay sum is used only when both the request id and the pay sum are positive;
     * every other case returns getPaySummKapRem. For example, requestId 5 with paySum 1200 gives
     * 1200, while requestId 0 falls through to getPaySummKapRem.
     */
    private double calculateSum() {
        if (getPaymentSetting().getRequestId() > 0 && getPaymentSetting().getPaySum() > 0) {
            return getPaymentSetting().getPaySum();
        } else if (getPaymentSetting().getFKRRequestId() > 0 && getPaymentSetting().getPaySumKapRem() > 0) {
            return getPaymentSetting().getPaySummKapRem();
        } else {
            return getPaymentSetting().getPaySummKapRem();
        }
    }

    /**
     * Gives 0 unless an agent is selected and set to show commission. A positive payComm is
     * returned as it is. Otherwise a bank commission is percent × sum, clamped to [min, max]. For
     * example, with percent 0.01, min 10 and max 100: a sum of 1500 gives 15, a sum of 500 gives 5
     * which is raised to 10, and a sum of 20000 gives 200 which is capped to 100.
     */
    private double calculateCommission() {
        if (getPaymentSetting().getSelectedPaymentAgent() != null && getPaymentSetting().getSelectedPaymentAgent().isShowComission()) {
            if (getPaymentSetting().getPayComm() > 0) {
                return getPaymentSetting().getPayComm();
            } else {
                PaymentAgent paymentAgent = getPaymentSetting().getSelectedPaymentAgent();

                if (paymentAgent.isHasBankComission()) {
                    double commission = paymentAgent.getPersentCom() * getPaymentSum();
                    if (commission >= paymentAgent.getMinCom() && commission <= paymentAgent.getMaxCom()) {
                        return commission;
                    } else if (commission > paymentAgent.getMaxCom()) {
                        return paymentAgent.getMaxCom();
                    } else {
                        return paymentAgent.getMinCom();
                    }
                } else if (paymentAgent.isHasServiceComission()) {
                    // For a service commission, the listener gets the current sum and the agent's
                    // payment service id, and 0 is returned right away. 0 stays shown until
                    // something calls setPaymentCommission.
                    if (getCommissionLoadListener() != null) {
                        getCommissionLoadListener().onLoadCommission(getPaymentSum(), paymentAgent.getPaymentServiceId());
                    }
                    return 0;
                } else {
                    // An agent that shows commission but has neither a bank nor a service
                    // commission gives -1.
                    return -1;
                }
            }
        }

        return 0;
    }

    public BottomSheetBehavior<?> getSheetBehavior() {
        return sheetBehavior;
    }

    /**
     * Registers this view's callback on the given behavior. That callback is the only code that
     * keeps isExpanded, the header and the button text in step with the sheet.
     */
    public void setSheetBehavior(BottomSheetBehavior<?> sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback);
    }

    /**
     * Behaviors that are not a BottomSheetBehavior are ignored, and the current sheet behavior
     * stays as it was.
     */
    public void setSheetBehavior(CoordinatorLayout.Behavior<?> sheetBehavior) {
        if (sheetBehavior instanceof BottomSheetBehavior) {
            setSheetBehavior((BottomSheetBehavior<?>) sheetBehavior);
        }
    }

    /**
     * Needs setSheetBehavior first. The new state comes back through the callback, which is where
     * isExpanded is updated.
     */
    public void expand() {
        getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void collapse() {
        getSheetBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public interface StateChangeListener {
        void onStateChanged(boolean isExpand);

        void onStateChangeStart(boolean isExpand);
    }

    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Only the settled expanded and collapsed states update isExpanded and notify
                    // the listener; dragging, settling and other states change nothing.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        isExpanded = true;
                        if (getStateChangeListener() != null) {
                            getStateChangeListener().onStateChanged(isExpanded());
                        }
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        isExpanded = false;
                        if (getStateChangeListener() != null) {
                            getStateChangeListener().onStateChanged(isExpanded());
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // Opening from collapsed fires when the offset first enters [0.5, 1), and
                    // closing from expanded fires when it first enters (0, 0.5]. For example,
                    // dragging up through 0.3, 0.6, 0.9 and 1.0 fires at 0.6:
                    // onStateChangeStart(true) is called, the header total fades out, the button
                    // switches to the back text and the separator is hidden.
                    if ((slideOffset >= 0.5F && slideOffset < 1F) && stopFlag && !isExpanded() ||
                            slideOffset > 0F && slideOffset <= 0.5F && stopFlag && isExpanded()) {
                        stopFlag = false;
                        if (getStateChangeListener() != null) {
                            getStateChangeListener().onStateChangeStart(!isExpanded());
                        }
                        if (isExpanded()) {
                            animateHeaderTotalSum(false);
                            closeOpenButton.setText(R.string.toPay2);
                            separator.setVisibility(View.VISIBLE);
                        } else {
                            animateHeaderTotalSum(true);
                            closeOpenButton.setText(R.string.back);
                            separator.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The flag is reset only at the ends of the range. A drag that turns back
                    // midway therefore announces nothing more until the sheet reaches fully open
                    // or fully closed.
                    if (slideOffset <= 0F && !stopFlag || slideOffset >= 1F && !stopFlag) {
                        stopFlag = true;
                    }
                }
            };
}
