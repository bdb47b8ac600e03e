/*
 * Represents one service line of a payment request parsed from XML: provider, debt, notice amount,
 * period, amount paid and new counter reading. It fills three display roles at once. As a
 * ListViewItem it has an ItemType (default data), as a ServiceItem a ServiceType (default
 * HousingUtility), and as a RecyclerViewItem an int item type (default RecyclerViewItem.data). The
 * three are stored separately, and nothing keeps them in step. addPaid and addPositiveDebt add to
 * the current amounts, while the setters replace them.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;
import java.util.Date;

public class Payment implements XMLObject<Payment>, ListViewItem, ServiceItem, RecyclerViewItem{

    private int Code;
    private long Id;
    private String Name;
    private double PositiveDebt;
    private double NoticeSumm;
    private Date Period;
    private ItemType type = ItemType.data;
    private ServiceType serviceType = ServiceType.HousingUtility;
    /**
     * Starts false and changes only through setChanged; no other method here sets it.
     */
    private boolean isChanged = false;
    private double Paid;
    private String ProviderCode;
    private String ProviderName;
    private int itemType = RecyclerViewItem.data;
    private double NewCounterIndication;

    @Override
    public ArrayList<Payment> parseFromXML(String xml) {
        String[] tags = new String[]{"PayRequestService"};
        return new XMLParser<>(Payment.class, tags).parseFromXML(xml);
    }

    public Payment() {
    }

    public Payment(ItemType type) {
        this.type = type;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getPositiveDebt() {
        return PositiveDebt;
    }

    public void setPositiveDebt(double positiveDebt) {
        PositiveDebt = positiveDebt;
    }

    /**
     * Adds to the current debt: a debt of 100 followed by addPositiveDebt(25.5) gives 125.5, and a
     * negative argument lowers it.
     */
    public void addPositiveDebt(double summ) {this.PositiveDebt += summ;}

    public double getNoticeSum() {
        return NoticeSumm;
    }

    public void setNoticeSum(double noticeSum) {
        NoticeSumm = noticeSum;
    }

    public Date getPeriod() {
        return Period;
    }

    public void setPeriod(Date period) {
        Period = period;
    }

    @Override
    public ItemType getType() {
        return type;
    }

    @Override
    public void setType(ItemType type) {
        this.type = type;
    }

    @Override
    public ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public double getPaid() {
        return Paid;
    }

    public void setPaid(double paid) {
        this.Paid = paid;
    }

    /**
     * Adds to the current amount: two calls with 50 on a fresh Payment leave Paid at 100, whereas
     * setPaid replaces the value.
     */
    public void addPaid(double summ) {
        this.Paid += summ;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public double getNewCounterIndication() {
        return NewCounterIndication;
    }

    public void setNewCounterIndication(double newCounterIndication) {
        NewCounterIndication = newCounterIndication;
    }

    @Override
    public String toString() {
        // Returns only the provider code, which is null if it was never set.
        return getProviderCode();
    }
}
