/*
 * Holds one set of payment options read from XML: the sums and fee, flags such as insurance,
 * withClose, withPeny and withFKR, the payment agents with the chosen service id, request ids, an
 * email and dates. Two periods are derived lazily and cached. getSelectedPeriod builds a one-point
 * period from periodPayment, and getPeriodRange builds a one-year window ending at
 * maxPaymentPeriond. Once read, neither follows later changes to its source date, so set those
 * dates before the first call. The string id setters ignore null or blank text and store -1 for
 * text that does not parse.
 */
package com.evrotra.mpo.vl.erkc.models;

import com.evrotra.mpo.vl.erkc.common.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PaymentSetting implements XMLObject<PaymentSetting>, Cloneable {
    private String whatWePay;
    private long requestId;
    private long FKRrequestId;
    private String email;

    /**
     * Builds instances by handing the XML to an XMLParser set up with the element name
     * "paymentSettings" and the extra name "services", and returns that parser's list.
     */
    @Override
    public ArrayList<PaymentSetting> parseFromXML(String xml) {
        return new XMLParser<>(PaymentSetting.class, new String[]{"paymentSettings"}, new String[]{"services"}).parseFromXML(xml);
    }


    /**
     * Upper end of the range built by getPeriodRange, which reads it through the private
     * getMaxPaymentPeriod alias.
     */
    private Date maxPaymentPeriond;
    private Date periodPayment;
    private long selectPaymentServiceId;
    private double paySumm;
    private double paySummKapRem;
    private double payComm;
    private boolean insurance;
    private String message;
    private boolean paymentByService;
    private boolean withClose;
    private boolean withPeny;
    private boolean withFKR;
    private ArrayList<PaymentAgent> paymentAgents;
    private boolean isPaymentAvailable = true;
    private Period selectedPeriod;
    private Period periodRange;

    public long getFKRrequestId() {
        return FKRrequestId;
    }

    /**
     * Stores any value, negatives included, unlike the private setFKRRequestId(long), which
     * ignores ids below zero.
     */
    public void setFKRrequestId(long FKRrequestId) {
        this.FKRrequestId = FKRrequestId;
    }

    public long getSelectPaymentServiceId() {
        return selectPaymentServiceId;
    }

    public void setSelectPaymentServiceId(long selectPaymentServiceId) {
        this.selectPaymentServiceId = selectPaymentServiceId;
    }

    public Date getMaxPaymentPeriond() {
        return maxPaymentPeriond;
    }

    public void setMaxPaymentPeriond(Date maxPaymentPeriond) {
        this.maxPaymentPeriond = maxPaymentPeriond;
    }

    public String getWhatWePay() {
        return whatWePay;
    }

    public void setWhatWePay(String whatWePay) {
        this.whatWePay = whatWePay;
    }

    public double getPaySumm() {
        return paySumm;
    }

    public void setPaySumm(double paySumm) {
        this.paySumm = paySumm;
    }

    public double getPaySummKapRem() {
        return paySummKapRem;
    }

    public void setPaySummKapRem(double paySummKapRem) {
        this.paySummKapRem = paySummKapRem;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPaymentAvailable() {
        return isPaymentAvailable;
    }

    public void setPaymentAvailable(boolean paymentAvailable) {
        isPaymentAvailable = paymentAvailable;
    }

    /**
     * Uses paySumm when it is strictly positive and otherwise falls back to paySummKapRem. So
     * paySumm 0 with paySummKapRem 150.5 gives 150.5, while paySumm 20 gives 20 whatever the other
     * value is.
     */
    public double getTotalPaySum(){
        return this.getPaySum() > 0 ? this.getPaySum()  : this.getPaySumKapRem();
    }

    /**
     * Reads the same field as getPaySumm; the two getter and setter pairs are aliases of one
     * another.
     */
    public double getPaySum() {
        return paySumm;
    }

    public void setPaySum(double paySum) { this.paySumm = paySum; }

    public double getPaySumKapRem() {
        return paySummKapRem;
    }

    /**
     * The boxed argument is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setPaySumKapRem(Double paySumKapRem) {
        this.paySummKapRem = paySumKapRem;
    }

    public double getPayComm() {
        return payComm;
    }

    public void setPayComm(double payComm) {
        this.payComm = payComm;
    }

    public boolean isInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }

    public boolean isWithClose() {
        return withClose;
    }

    public void setWithClose(boolean withClose) {
        this.withClose = withClose;
    }

    public boolean isWithPeny() {
        return withPeny;
    }

    public void setWithPeny(boolean withPeny) {
        this.withPeny = withPeny;
    }

    public boolean isPaymentByService() {
        return paymentByService;
    }

    public void setPaymentByService(boolean paymentByService) {
        this.paymentByService = paymentByService;
    }

    public boolean isWithFKR() {
        return withFKR;
    }

    public void setWithFKR(boolean withFKR) {
        this.withFKR = withFKR;
    }

    private Date getMaxPaymentPeriod() {
        return maxPaymentPeriond;
    }

    private void setMaxPaymentPeriod(Date period) {
        this.maxPaymentPeriond = period;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getRequestId() {
        return requestId;
    }

    private void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Null or blank text leaves the id unchanged; any other text is parsed as it is. Since
     * parseLong does not trim, " 42 " passes the blank check but fails to parse and sets -1, as
     * does any non-numeric text.
     */
    public void setRequestId(String requestId) {
        try {
            if (requestId != null)
                if (!requestId.trim().equals(""))
                    this.requestId = Long.parseLong(requestId);
        } catch (NumberFormatException ex) {
            this.requestId = -1;
        }
    }

    public long getFKRRequestId() {
        return FKRrequestId;
    }

    // negative ids keep the current value
    private void setFKRRequestId(long FKRRequestId) {
        FKRrequestId = FKRRequestId > -1 ? FKRRequestId : FKRrequestId;
    }

    /**
     * Parsed ids pass through the private long setter, so text such as "-5" leaves the id
     * unchanged. Text that fails to parse sets -1 directly, bypassing that guard, and null or
     * blank text changes nothing.
     */
    public void setFKRRequestId(String requestId) {
        try {
            if (requestId != null)
                if (!requestId.trim().equals(""))
                    this.setFKRRequestId(Long.parseLong(requestId));
        } catch (NumberFormatException ex) {
            this.FKRrequestId = -1;
        }
    }

    /**
     * When no period is set, builds one whose start and end are separate copies of periodPayment
     * and caches it. The result is null only while both selectedPeriod and periodPayment are null.
     */
    public Period getSelectedPeriod() {
        if ((selectedPeriod == null) && (getPeriodPayment() != null)) {
            Period cpp = new Period();
            cpp.setFromDate((Date) getPeriodPayment().clone());
            cpp.setToDate((Date) getPeriodPayment().clone());
            selectedPeriod = cpp;
        }

        return selectedPeriod;
    }

    public Date getPeriodPayment() {
        return this.periodPayment;
    }

    public void setPeriodPayment(Date period) {
        this.periodPayment = period;
    }

    public void setPeriodPayment(String period) {
        this.periodPayment = Constants.parseServerDate(period);
    }

    public ArrayList<PaymentAgent> getPaymentAgents() {
        return paymentAgents;
    }

    public void setPaymentAgents(ArrayList<PaymentAgent> paymentAgents) {
        this.paymentAgents = paymentAgents;
    }

    /**
     * Scans the agents in order and returns the first whose service id equals
     * selectPaymentServiceId, or null when none match or the list is empty. The list itself must
     * be set, since size() is called on it directly.
     */
    public PaymentAgent getSelectedPaymentAgent() {
        if (getPaymentAgents().size() > 0) {
            for (int i = 0; i < getPaymentAgents().size(); i++) {
                PaymentAgent cpa = getPaymentAgents().get(i);

                if (cpa.getPaymentServiceId() == getSelectPaymentServiceId())
                    return cpa;
            }
        }

        return null;
    }

    public void setSelectedPeriod(Period selectedPeriod) {
        this.selectedPeriod = selectedPeriod;
    }

    /**
     * Built once from maxPaymentPeriond: the end is a copy of that date and the start is the same
     * instant one calendar year earlier. A maximum in month M of year Y thus gives a range from
     * month M of year Y-1. Returns null while the maximum is unset.
     */
    public Period getPeriodRange() {
        if (periodRange == null) {
            if (getMaxPaymentPeriod() != null) {
                Period pp = new Period();

                Calendar fromDate = Calendar.getInstance();
                fromDate.setTime((Date) getMaxPaymentPeriod().clone());
                fromDate.add(Calendar.YEAR, -1);

                pp.setFromDate(fromDate.getTime());
                pp.setToDate((Date) getMaxPaymentPeriod().clone());

                periodRange = pp;
            }
        }

        return periodRange;
    }

    private void setPeriodRange(Period periodRange) {
        this.periodRange = periodRange;
    }

    /**
     * super.clone copies every field, and the calls below swap the shared Period and Date
     * references, where set, for copies. The agent list is copied shallowly, so PaymentAgent
     * elements stay shared. Calling the lazy getters also caches their values on this object.
     */
    @Override
    public Object clone() {
        try {
            PaymentSetting newObject = (PaymentSetting) super.clone();
            // periodPayment is not copied by any call here, so the original and the clone share
            // that Date object.
            if (getSelectedPeriod() != null) newObject.setSelectedPeriod((Period) getSelectedPeriod().clone());
            if (getPeriodRange() != null) newObject.setPeriodRange((Period) getPeriodRange().clone());
            newObject.setRequestId(getRequestId());
            newObject.setFKRRequestId(getFKRRequestId());
            if (getPaymentAgents() != null) newObject.setPaymentAgents((ArrayList<PaymentAgent>) getPaymentAgents().clone());
            newObject.setEmail(getEmail());
            if (getMaxPaymentPeriod() != null) newObject.setMaxPaymentPeriod((Date) getMaxPaymentPeriod().clone());
            newObject.setInsurance(isInsurance());
            newObject.setWithClose(isWithClose());
            newObject.setWithPeny(isWithPeny());
            newObject.setPaymentByService(isPaymentByService());
            newObject.setPaySum(getPaySum());
            newObject.setPaySumKapRem(getPaySumKapRem());
            newObject.setPayComm(getPayComm());

            return newObject;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Reached only when super.clone throws; the caller then gets a default instance rather
        // than a copy.
        return new PaymentSetting();
    }

    /**
     * Returns the position of the first agent whose service id matches, or 0 when none does. A
     * result of 0 therefore does not by itself show a match. An empty list also gives 0, and the
     * list must not be null.
     */
    public int getSelectedPaymentAgentIndex() {
        for (int i = 0; i < paymentAgents.size(); i++) {
            PaymentAgent pa = paymentAgents.get(i);

            if (pa.getPaymentServiceId() == selectPaymentServiceId) return i;
        }

        return 0;
    }

    /**
     * Tests by substring, so any value containing "prepay" matches, including the names
     * prepayKapRem and prepayHot. A null value throws NullPointerException.
     */
    public static boolean isPrepay(String value) {
        return value.contains(PaymentActions.prepay.name());
    }

    public enum PaymentActions {
        prepay,
        prepayKapRem,
        CloseServices,
        changeSumm,
        Insurance,
        WithPeny,
        db,
        prepayHot
    }
}
