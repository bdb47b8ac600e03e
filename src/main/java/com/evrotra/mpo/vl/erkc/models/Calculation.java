/*
 * Describes one calculated utility charge parsed from CalcServicesByDay elements: service
 * identity, the algorithm and formula texts, the period, and the charge and rate amounts.
 * parseFromXML builds a new XMLParser on each call and uses no state of the instance it is called
 * on. The class stores values only; it does not evaluate any formula text or relate ChargeSumm to
 * the rates.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Date;

public class Calculation implements XMLObject<Calculation> {

    /**
     * Id and ServiceId both stay 0 until set, and nothing in this class links one to the other.
     */
    private long Id;
    private String CalcAlgsName;    //название алгоритма услуги
    private String CalcAlgChargeFormulaName; //название формулы
    private String CalcAlgChargeFormula; //формула
    private String Formula; //формула
    private String ProcName; //имя процедуры формулы
    private String ServiceName; //имя услуги коммунальной
    private long ServiceId;    //идентификатор услуги комнунальной
    private String UiFormula; //UI-представление формулы
    /**
     * ServiceCode is an int while ServiceId is a long, so a code beyond 2147483647 cannot be held
     * here.
     */
    private int ServiceCode; //код услуги
    /**
     * Period is a mutable Date kept by reference: setPeriod stores the caller's object and
     * getPeriod returns that same object, so changing it changes this calculation too.
     */
    private Date Period;
    /**
     * ChargeSumm, Rate and RateForDay are doubles, so a sum such as 0.1 + 0.2 gives
     * 0.30000000000000004 rather than exactly 0.3; rounding for display has to happen where the
     * values are shown.
     */
    private double ChargeSumm;       //сумма по услуге
    private double Rate;           //тариф
    private double RateForDay;      //тариф в день

    @Override
    public ArrayList<Calculation> parseFromXML(String xml) {
        String[] tags = new String[]{"CalcServicesByDay"};
        return new XMLParser<Calculation>(Calculation.class, tags).parseFromXML(xml);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getServiceId() {
        return ServiceId;
    }

    public void setServiceId(long serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getCalcAlgsName() {
        return CalcAlgsName;
    }

    public void setCalcAlgsName(String calcAlgsName) {
        CalcAlgsName = calcAlgsName;
    }

    public String getCalcAlgChargeFormulaName() {
        return CalcAlgChargeFormulaName;
    }

    public void setCalcAlgChargeFormulaName(String calcAlgChargeFormulaName) {
        CalcAlgChargeFormulaName = calcAlgChargeFormulaName;
    }

    public String getCalcAlgChargeFormula() {
        return CalcAlgChargeFormula;
    }

    public void setCalcAlgChargeFormula(String calcAlgChargeFormula) {
        CalcAlgChargeFormula = calcAlgChargeFormula;
    }

    public String getFormula() {
        return Formula;
    }

    public void setFormula(String formula) {
        Formula = formula;
    }

    public String getProcName() {
        return ProcName;
    }

    public void setProcName(String procName) {
        ProcName = procName;
    }

    public String getUiFormula() {
        return UiFormula;
    }

    public void setUiFormula(String uiFormula) {
        UiFormula = uiFormula;
    }

    public int getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(int serviceCode) {
        ServiceCode = serviceCode;
    }

    public Date getPeriod() {
        return Period;
    }

    public void setPeriod(Date period) {
        Period = period;
    }

    public double getChargeSumm() {
        return ChargeSumm;
    }

    public void setChargeSumm(double chargeSumm) {
        ChargeSumm = chargeSumm;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double rate) {
        Rate = rate;
    }

    public double getRateForDay() {
        return RateForDay;
    }

    public void setRateForDay(double rateForDay) {
        RateForDay = rateForDay;
    }
}
