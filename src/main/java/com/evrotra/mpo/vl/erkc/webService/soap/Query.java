/*
 * Describes one web service request: the operation it names, its content type, whether the reply
 * is handled as XML or as a file, an optional service address, and a list of extra key-value
 * fields. Callers fill it through setters before sending. The sender and tag objects are held
 * unchanged so whoever gets the result can route it. The Context constructor also sets the address
 * from resources, which makes isSpecificURL true.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import android.content.Context;

import com.evrotra.mpo.vl.erkc.webService.WebServiceUrl;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private String contentType;
    private Query.QueriesEnum name;
    private Object sender;
    private Object tag;
    private Query.QueryResultTypes queryResultType;
    private WebServiceUrl webServiceUrl;
    private List<CustomHTMLField> customHTMLFields;

    /**
     * The result type defaults to XML, and the field list starts empty and mutable, so
     * addCustomField works without first calling the setter.
     */
    public Query() {
        this.queryResultType = Query.QueryResultTypes.XML;
        this.customHTMLFields = new ArrayList<>();
    }

    /**
     * Uses the same defaults, plus a service address built from the context's string resources.
     */
    public Query(Context context) {
        this();
        webServiceUrl = WebServiceUrl.lkServiceUrl(context);
    }

    String getContentType() {
        return this.contentType;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Query.QueriesEnum getName() {
        return this.name;
    }

    public void setName(Query.QueriesEnum name) {
        this.name = name;
    }

    public Object getSender() {
        return this.sender;
    }

    public void setSender(Object sender) {
        this.sender = sender;
    }

    Query.QueryResultTypes getQueryResultType() {
        return this.queryResultType;
    }

    void setQueryResultType(Query.QueryResultTypes queryResultType) {
        this.queryResultType = queryResultType;
    }

    WebServiceUrl getWebServiceUrl() {
        return this.webServiceUrl;
    }

    public void setWebServiceUrl(WebServiceUrl webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * True whenever an address has been set, either by the Context constructor or by
     * setWebServiceUrl. Only the no-argument constructor leaves it null.
     */
    public boolean isSpecificURL() {
        return this.webServiceUrl != null;
    }

    /**
     * The given list replaces the current one and is stored as passed in. Later addCustomField
     * calls therefore add to the caller's list, and a null list makes both addCustomField and
     * getCustomField throw.
     */
    public void setCustomHTMLFields(List<CustomHTMLField> list) {
        this.customHTMLFields = list;
    }

    public void addCustomField(CustomHTMLField customHTMLField) {
        this.customHTMLFields.add(customHTMLField);
    }

    public void addCustomField(String key, String value) {
        this.customHTMLFields.add(new CustomHTMLField(key, value));
    }

    /**
     * Fields are indexed in the order they were added, and an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public CustomHTMLField getCustomField(int index) {
        return this.customHTMLFields.get(index);
    }

    List<CustomHTMLField> getCustomHTMLFields() {
        return this.customHTMLFields;
    }

    @Override
    public String toString() {
        // Returns the operation name, so it throws a NullPointerException if setName was never
        // called.
        return this.getName().toString();
    }

    /**
     * SOAPQuery puts this declaration in front of the body when it builds its request text.
     */
    String getXmlHeader() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    }

    /**
     * The two ways a reply can be treated, as raw file bytes or as XML; every new query starts as
     * XML.
     */
    public enum QueryResultTypes {
        File,
        XML
    }

    /**
     * SOAPQuery uses a constant's name text as its action, so renaming a constant changes the
     * action that gets sent.
     */
    public enum QueriesEnum {
        GetOtherPayNew,
        ChangeOtherPayNew,
        GetInfoByAccountNumber,
        Counters,
        SetCountersIndication,
        Operations,
        Base,
        GetClosePeriod,
        GetInfo,
        Services,
        CounterIndications,
        GetTypesReports,
        GetNoticeCase,
        GetInquiryByName,
        GetReportById,
        Residents,
        GetConsumption,
        ChangePassword,
        ShowQuestionAnswers,
        LostPassword,
        RegistrationWithoutLs,
        Registration,
        LogOnForAll,
        EmailConfirmation,
        ChangeEmail,
        GetGeneralPayment,
        ChangeRequestForPayment,
        OtherGroupForPayment,
        GetArea,
        GetAdress,
        GetFiasAdress,
        Changelogin,
        ChangeFIOAndContactPhone,
        GetStatusEmailConfirm,
        GetVacationsPartial,
        GetNoticeTemplateSettings,
        InfoAboutReportInEmail,
        ChangeSendReportInEmail,
        GetRequestTypes,
        SendMessageToSupport,
        GetBalancByAccountNumber,
        GetSettings,
        GetServerTime,
        GetInput,
        GetCounterById,
        GetStatusVoteOwnerHouse,
        GetStatusOwnerMeeting,
        SendVoteOwnerHouse,
        DeleteLinkedLS,
        GetPaymentPolice,
        GetAppealType,
        CalcCommissions,
        CreateAppeal,
        CanPayService,
        CanManyPayment,
        SetUserDevice,
        UpdateActiveOnDevice,
        SaveNotificationSetting,
        GetNotificationsSetting
    }
}
