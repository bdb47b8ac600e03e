/*
 * Copies the id, code, paid amount and new counter reading out of a Payment into a smaller object.
 * The copy is taken once, in the constructor. All four values are primitives, so later changes to
 * the Payment do not reach it.
 */
package com.evrotra.mpo.vl.erkc.models;

public class PaidService {

    private long Id;
    private long Code;
    private double Paid;
    private double NewCounterIndication;

    /**
     * payment must not be null. Its int code widens to long.
     */
    public PaidService(Payment payment) {
        setId(payment.getId());
        setCode(payment.getCode());
        setPaid(payment.getPaid());
        setNewCounterIndication(payment.getNewCounterIndication());
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getCode() {
        return Code;
    }

    public void setCode(long code) {
        Code = code;
    }

    public double getPaid() {
        return Paid;
    }

    public void setPaid(double paid) {
        Paid = paid;
    }

    public double getNewCounterIndication() {
        return NewCounterIndication;
    }

    public void setNewCounterIndication(double newCounterIndication) {
        NewCounterIndication = newCounterIndication;
    }

    @Override
    public String toString() {
        // Prints the code and paid amount, e.g. code 12 with 150.5 paid gives "12 sum = 150.5".
        return getCode() + " sum = " + Paid;
    }
}
