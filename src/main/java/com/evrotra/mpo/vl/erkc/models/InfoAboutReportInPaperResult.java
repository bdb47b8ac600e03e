/*
 * Holds one account's report-delivery settings: account number, email, and two flags for printing
 * and needing the report. Lists of these objects are built from XML by XMLParser. The instance
 * that parseFromXML is called on only serves as the entry point, and its own fields are left
 * unchanged. The parsed objects come back in the list the parser returns.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class InfoAboutReportInPaperResult implements XMLObject<InfoAboutReportInPaperResult> {

    private String accountNumber;
    private String email;
    private boolean printReport;
    private boolean needReport;

    @Override
    public ArrayList<InfoAboutReportInPaperResult> parseFromXML(String xml) {
        // Both the paper-result and the email-result element names go to the parser together with
        // this one class, so this class serves for either reply.
        String[] tags = new String[] {"InfoAboutReportInPaperResult", "InfoAboutReportInEmailResult"};
        return new XMLParser<>(InfoAboutReportInPaperResult.class, tags).parseFromXML(xml);
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isPrintReport() {
        return printReport;
    }

    public void setPrintReport(boolean printReport) {
        this.printReport = printReport;
    }

    public boolean isNeedReport() {
        return needReport;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }
}
