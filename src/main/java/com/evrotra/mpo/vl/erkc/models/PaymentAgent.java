/*
 * Describes one payment agent read from XML. It holds identifiers, display name, payment type, the
 * smallest and largest amount accepted, a bank code, and flags for the wallets and payment modes
 * the agent supports. It also holds commission settings: minimum, maximum, percent, and which
 * commissions apply. parseFromXML returns a list of agents, and clone makes a field-by-field copy
 * through the public setters. Every field is a primitive or a String, so the copy shares no
 * changeable state with the original.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class PaymentAgent implements XMLObject<PaymentAgent> {
    private int id;
    private int paymentServiceId;
    private String name;
    private boolean applePay;
    private boolean googlePay;
    private boolean samsungPay;
    private boolean regular;
    private String typePay;
    /**
     * Payment amount bounds as received. Nothing here checks that min does not exceed max, or that
     * any amount falls between them.
     */
    private double minSumPay;
    private double maxSumPay;
    private int bankCode;
    private boolean showComission;
    private boolean resposeComissionSum;
    private boolean hasServiceComission;
    private boolean hasBankComission;
    /**
     * Commission bounds and rate as received. No commission is computed in this class.
     */
    private double minCom;
    private double maxCom;
    private double persentCom;
    private boolean sbp;

    /**
     * One agent per MiniPayAgent element. Parsing stops at the end of the payAgent element that
     * holds them.
     */
    @Override
    public ArrayList<PaymentAgent> parseFromXML(String xml) {
        String[] tags = new String[] {"MiniPayAgent"};
        String[] stopTags = new String[] {"payAgent"};
        // Both tag lists go to the parser. Its list is returned unchanged, and this instance's
        // fields are left alone.
        return new XMLParser<>(PaymentAgent.class, tags, stopTags).parseFromXML(xml);
    }

    public boolean isSbp() {
        return this.sbp;
    }

    public void setSbp(boolean sbp) {
        this.sbp = sbp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isApplePay() {
        return applePay;
    }

    public void setApplePay(boolean applePay) {
        this.applePay = applePay;
    }

    public boolean isGooglePay() {
        return googlePay;
    }

    public void setGooglePay(boolean googlePay) {
        this.googlePay = googlePay;
    }

    public boolean isSamsungPay() {
        return samsungPay;
    }

    public void setSamsungPay(boolean samsungPay) {
        this.samsungPay = samsungPay;
    }

    public boolean isRegular() {
        return regular;
    }

    public void setRegular(boolean regular) {
        this.regular = regular;
    }

    public int getPaymentServiceId() {
        return paymentServiceId;
    }

    public void setPaymentServiceId(int paymentServiceId) {
        this.paymentServiceId = paymentServiceId;
    }

    public String getTypePay() {
        return typePay;
    }

    public void setTypePay(String typePay) {
        this.typePay = typePay;
    }

    public double getMinSumPay() {
        return minSumPay;
    }

    public void setMinSumPay(double minSumPay) {
        this.minSumPay = minSumPay;
    }

    public double getMaxSumPay() {
        return maxSumPay;
    }

    public void setMaxSumPay(double maxSumPay) {
        this.maxSumPay = maxSumPay;
    }

    public int getBankCode() {
        return bankCode;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public boolean isShowComission() {
        return showComission;
    }

    public void setShowComission(boolean showComission) {
        this.showComission = showComission;
    }

    public boolean isResposeComissionSum() {
        return resposeComissionSum;
    }

    public void setResposeComissionSum(boolean resposeComissionSum) {
        this.resposeComissionSum = resposeComissionSum;
    }

    public boolean isHasServiceComission() {
        return hasServiceComission;
    }

    public void setHasServiceComission(boolean hasServiceComission) {
        this.hasServiceComission = hasServiceComission;
    }

    public boolean isHasBankComission() {
        return hasBankComission;
    }

    public void setHasBankComission(boolean hasBankComission) {
        this.hasBankComission = hasBankComission;
    }

    public double getMinCom() {
        return minCom;
    }

    public void setMinCom(double minCom) {
        this.minCom = minCom;
    }

    public double getMaxCom() {
        return maxCom;
    }

    public void setMaxCom(double maxCom) {
        this.maxCom = maxCom;
    }

    public double getPersentCom() {
        return persentCom;
    }

    public void setPersentCom(double persentCom) {
        this.persentCom = persentCom;
    }

    /**
     * Builds a new agent with the no-arg constructor and copies every field, so it does not rely
     * on Cloneable and never throws CloneNotSupportedException. The annotation silences the
     * warning about skipping super.clone. Because the method is protected, only this package and
     * subclasses can call it.
     */
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    protected Object clone() {
        PaymentAgent clone = new PaymentAgent();
        clone.setId(this.getId());
        clone.setPaymentServiceId(this.getPaymentServiceId());
        clone.setName(this.getName());
        clone.setTypePay(this.getTypePay());
        clone.setMinSumPay(this.getMinSumPay());
        clone.setMaxSumPay(this.getMaxSumPay());
        clone.setBankCode(this.getBankCode());
        clone.setApplePay(this.isApplePay());
        clone.setGooglePay(this.isGooglePay());
        clone.setSamsungPay(this.isSamsungPay());
        clone.setRegular(this.isRegular());
        clone.setShowComission(this.isShowComission());
        clone.setResposeComissionSum(this.isResposeComissionSum());
        clone.setHasServiceComission(this.isHasServiceComission());
        clone.setHasBankComission(this.isHasBankComission());
        clone.setMinCom(this.getMinCom());
        clone.setMaxCom(this.getMaxCom());
        clone.setPersentCom(this.getPersentCom());
        // sbp is copied last. A field added to the class needs its own line here, or the clone
        // keeps that field's default value.
        clone.setSbp(this.isSbp());
        return clone;
    }
}
