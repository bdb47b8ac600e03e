/*
 * Holds three flags, ShowPaoTPlus, ShowRKCUL and ShowRICUL, filled from XML elements named
 * "CanManyPaymentResult" and read through their is-getters. Each flag is false until set.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class PaymentState implements XMLObject<PaymentState> {
    private boolean ShowPaoTPlus;
    private boolean ShowRKCUL;
    private boolean ShowRICUL;

    /**
     * Delegates to an XMLParser with that single element name and returns its list.
     */
    @Override
    public ArrayList<PaymentState> parseFromXML(String xml) {
        return new XMLParser<>(PaymentState.class, new String[] { "CanManyPaymentResult" }).parseFromXML(xml);
    }

    public boolean isShowPaoTPlus() {
        return ShowPaoTPlus;
    }

    public void setShowPaoTPlus(boolean showPaoTPlus) {
        ShowPaoTPlus = showPaoTPlus;
    }

    public boolean isShowRKCUL() {
        return ShowRKCUL;
    }

    public void setShowRKCUL(boolean showRKCUL) {
        ShowRKCUL = showRKCUL;
    }

    public boolean isShowRICUL() {
        return ShowRICUL;
    }

    public void setShowRICUL(boolean showRICUL) {
        ShowRICUL = showRICUL;
    }


}
