/*
 * Builds the text of SOAP 1.1 request envelopes, one builder per web service operation, and
 * returns each wrapped in a SOAPQuery constructed with the matching QueriesEnum constant. Every
 * builder follows the same order: create the query, optionally set its tag, then pass one fully
 * concatenated envelope string to setQuery. None of them sends anything. Most builders read the
 * login, password and current account number from the given User. Free text passes through
 * escapeXml first. Builders that take lists expand them into repeated child elements with a
 * StringBuilder before the envelope is assembled.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import android.content.Context;

import com.evrotra.mpo.vl.erkc.activities.OtherServiceAccountNumberActivity;
import com.evrotra.mpo.vl.erkc.activities.PaymentActivity;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.CounterMini;
import com.evrotra.mpo.vl.erkc.models.FeedbackMessageType;
import com.evrotra.mpo.vl.erkc.models.NoticeCase;
import com.evrotra.mpo.vl.erkc.models.NoticeSetting;
import com.evrotra.mpo.vl.erkc.models.OtherService;
import com.evrotra.mpo.vl.erkc.models.OtherServicesPaymentSetting;
import com.evrotra.mpo.vl.erkc.models.PaidService;
import com.evrotra.mpo.vl.erkc.models.PaymentOtherServiceData;
import com.evrotra.mpo.vl.erkc.models.PaymentSetting;
import com.evrotra.mpo.vl.erkc.models.Period;
import com.evrotra.mpo.vl.erkc.models.Resident;
import com.evrotra.mpo.vl.erkc.models.TypeReport;
import com.evrotra.mpo.vl.erkc.models.UECounter;
import com.evrotra.mpo.vl.erkc.models.UERate;
import com.evrotra.mpo.vl.erkc.models.UEService;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.views.AddAccountNumberView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Consists only of static methods and declares no fields, so the builders share no state and can
 * be called in any order and any number of times. Each call yields a new SOAPQuery object.
 */
public class LKService {

    /**
     * Replaces the five characters that XML reserves with their predefined entities, so text
     * inside an element cannot close or open tags. Quotes are escaped too, which keeps the result
     * usable inside attribute values. "a&b" (3 chars) becomes "a&amp;b" (7 chars); the builder
     * grows past its initial capacity when entities expand.
     */
    private static String escapeXml(Object value)
    {
        // String.valueOf maps a null reference to the four characters null. A missing value is
        // therefore sent as that literal text rather than as an empty element, and this helper
        // never throws on null.
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        // Walks the text one UTF-16 char at a time. Surrogate pairs and non-ASCII letters fall
        // through to the default branch and are copied unchanged, because the switch lists only
        // the five reserved characters.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': builder.append("&amp;"); break;
                case '<': builder.append("&lt;"); break;
                case '>': builder.append("&gt;"); break;
                case '"': builder.append("&quot;"); break;
                case '\'': builder.append("&apos;"); break;
                // Any character other than the five listed ones is appended as it is, control
                // characters included. For example, x<y & z becomes x&lt;y &amp; z, which a parser
                // turns back into the original text.
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Takes the credentials and device details as plain strings rather than a User. The phone
     * value goes into the login element. All five arguments are escaped, so a password such as
     * a<b&c travels as a&lt;b&amp;c and the server reads the original characters after parsing.
     */
    public static SOAPQuery logOnForAllQuery(Context context, String phone, String password, String os, String version, String device)
    {
        // In each builder the QueriesEnum constant is spelled like the operation element in the
        // body, here LogOnForAll in both places. The two are written separately, so a rename has
        // to touch both.
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.LogOnForAll);
        // The envelope declares the xsi, xsd and soap namespaces and puts the operation element in
        // its own default namespace. This header is repeated verbatim by every builder below, so a
        // change to it must be made in each one separately.
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body><LogOnForAll xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(phone) + "</login><pass>" + escapeXml(password) + "</pass><OS>" + escapeXml(os) + "</OS><version>"
                + escapeXml(version) + "</version><device>" + escapeXml(device) + "</device></LogOnForAll>"
                + "</soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Sends only the login and the user's current account number, without a password, inside a
     * GetInput element. The child order is login, then accountNumber.
     */
    public static SOAPQuery getInputQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetInput);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetInput xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(user.getLogin())
                + "</login><accountNumber>"
                + user.getCurrentAccountNumber()
                + "</accountNumber></GetInput></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Reports new meter readings for the current account. Each CounterMini becomes one
     * CounterIndication child holding its id and new value, in list order. An empty list still
     * yields a well-formed request with an empty newList element. A null list throws
     * NullPointerException in the for-each loop before any query exists.
     */
    public static SOAPQuery setCountersIndicationQuery(Context context, User user, ArrayList<CounterMini> counterMinis)
    {
        StringBuilder builder = new StringBuilder();
        // Example: counters with id 7 reading 120 and id 9 reading 45 produce two
        // CounterIndication blocks, concatenated with no separator. The first has counterId 7 and
        // val 120; the second has counterId 9 and val 45.
        for (CounterMini counterMini : counterMinis)
        {
            builder.append("<CounterIndication><counterId>");
            builder.append(counterMini.getId());
            builder.append("</counterId><val>");
            builder.append(counterMini.getNewVal());
            builder.append("</val></CounterIndication>");
        }
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.SetCountersIndication);
        // Here the escaped login is sent inside a phone element, after the account number. The
        // current account number must be non-null; otherwise the chained getAccountNumber call
        // throws NullPointerException before setQuery runs.
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<SetCountersIndication xmlns=\"http://tempuri.org/\">"
                + "<accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><phone>"
                + escapeXml(user.getLogin())
                + "</phone><newList>"
                + builder
                + "</newList>"
                + "</SetCountersIndication></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Authenticated read for the current account. The phone and pass elements carry the user's
     * escaped login and password, followed by the current account number. Like most builders here,
     * it requires getCurrentAccountNumber() to return non-null.
     */
    public static SOAPQuery getOperationsQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.Operations);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<Operations xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber></Operations></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Same three-field body as getOperationsQuery: phone, pass and accountNumber in that order.
     * Only the operation element name and the QueriesEnum constant differ.
     */
    public static SOAPQuery getBaseQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.Base);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<Base xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber></Base></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Unlike the other account-bound builders, this one accepts a user with no current account
     * number. The ternary then sends an empty accountNumber element instead of throwing
     * NullPointerException.
     */
    public static SOAPQuery getClosePeriodQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetClosePeriod);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetClosePeriod xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + (
                        user.getCurrentAccountNumber() != null?
                                user.getCurrentAccountNumber().getAccountNumber() : ""
                  )
                + "</accountNumber></GetClosePeriod></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Sends only the escaped login and password. The current account number is never read here, so
     * a User without one is accepted.
     */
    public static SOAPQuery getUserInfoQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetInfo);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetInfo xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass></GetInfo></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Looks up an explicitly passed AccountNumber instead of the user's current one. It sends the
     * account number before the login and includes no password. The accountNumber argument must be
     * non-null because getAccountNumber is called on it.
     */
    public static SOAPQuery getGetInfoByAccountNumber(Context context, User user, AccountNumber accountNumber)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetInfoByAccountNumber);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetInfoByAccountNumber xmlns=\"http://tempuri.org/\"><accountNumber>"
                + accountNumber.getAccountNumber()
                + "</accountNumber><phone>"
                + escapeXml(user.getLogin())
                + "</phone></GetInfoByAccountNumber></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Requests data for the current account with the phone, pass and accountNumber trio shared by
     * getBaseQuery and getOperationsQuery.
     */
    public static SOAPQuery getServicesQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.Services);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<Services xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber></Services></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Extends the phone, pass and accountNumber trio with a counterId. The long is concatenated in
     * decimal, so an id of 42 is sent as 42 with no padding or sign for positive values.
     */
    public static SOAPQuery getCounterIndicationsQuery(Context context, User user, long counterId)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.CounterIndications);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<CounterIndications xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><counterId>"
                + counterId
                + "</counterId></CounterIndications></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Adds a period element made from the period's start date, formatted with the shared sending
     * format from Constants. Only getFromDate is read, so the period's end date does not affect
     * this request.
     */
    public static SOAPQuery getTypeReportsQuery(Context context, User user, Period period)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetTypesReports);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetTypesReports xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><period>"
                + Constants.getSendingPeriodFormat().format(period.getFromDate())
                + "</period></GetTypesReports></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Sends the report type id as templateId, together with the period start date. Here
     * accountNumber precedes pass, the reverse of the neighbouring builders. Child order is part
     * of the request text exactly as concatenated.
     */
    public static SOAPQuery getNoticeTemplateSettingsQuery(Context context, User user, TypeReport typeReport, Period period)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetNoticeTemplateSettings);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetNoticeTemplateSettings xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><pass>"
                + escapeXml(user.getPassword())
                + "</pass><templateId>"
                + typeReport.getId()
                + "</templateId><period>"
                + Constants.getSendingPeriodFormat().format(period.getFromDate())
                + "</period></GetNoticeTemplateSettings></soap:Body></soap:Envelope>");
        return query;
    }

    /**
     * Passes Query.QueryResultTypes.File to the SOAPQuery constructor; the builders above use the
     * two-argument constructor. It combines the same template id and period that
     * getNoticeTemplateSettingsQuery takes with the id of a NoticeSetting, sent as repstg. Every
     * object argument is dereferenced, so none may be null.
     */
    public static SOAPQuery getReportByIdQuery(Context context, User user, TypeReport typeReport, Period period, NoticeSetting noticeSetting)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetReportById, Query.QueryResultTypes.File);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetReportById xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><report>"
                + typeReport.getId()
                + "</report><repstg>"
                + noticeSetting.getId()
                + "</repstg><startPeriod>"
                + Constants.getSendingPeriodFormat().format(period.getFromDate())
                + "</startPeriod><endPeriod>"
                + Constants.getSendingPeriodFormat().format(period.getFromDate())
                + "</endPeriod></GetReportById></soap:Body></soap:Envelope>");
        return query;
    }

    /**
     * Takes no user data. The body is a single self-closing GetNoticeCase element, so the request
     * text is the same on every call.
     */
    public static SOAPQuery getNoticeCaseQuery(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetNoticeCase);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetNoticeCase xmlns=\"http://tempuri.org/\" />"
                + "</soap:Body></soap:Envelope>");
        return query;
    }

    /**
     * Also built with the File result type. The NoticeCase contributes its type name as inquiry
     * and its type code as inquiryId. Both ends of the period are read: startPeriod comes from
     * getFromDate and endPeriod from getToDate, each through the shared sending format.
     */
    public static SOAPQuery getInquiryByNameQuery(Context context, User user, NoticeCase noticeCase, Period period)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetInquiryByName, Query.QueryResultTypes.File);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetInquiryByName xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><inquiry>"
                + noticeCase.getTypeName()
                + "</inquiry><inquiryId>"
                + noticeCase.getTypeCode()
                + "</inquiryId><startPeriod>"
                + Constants.getSendingPeriodFormat().format(period.getFromDate())
                + "</startPeriod><endPeriod>"
                + Constants.getSendingPeriodFormat().format(period.getToDate())
                + "</endPeriod></GetInquiryByName></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Standard authenticated body for the current account, with no extra parameters beyond phone,
     * pass and accountNumber.
     */
    public static SOAPQuery getResidentsQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.Residents);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<Residents xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber></Residents></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Standard authenticated body plus one period element taken from the period's start date, as
     * in getTypeReportsQuery. A null period throws NullPointerException before setQuery runs.
     */
    public static SOAPQuery getConsumptionQuery(Context context, User user, Period period)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetConsumption);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetConsumption xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><period>"
                + Constants.getSendingPeriodFormat().format(period.getFromDate())
                + "</period></GetConsumption></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * The old password comes from the User, while the new one is the argument and is escaped each
     * time it is written. The User object itself is not changed by this builder, so getPassword()
     * keeps returning the old value until a caller updates it.
     */
    public static SOAPQuery changePasswordQuery(Context context, User user, String newPassword)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangePassword);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangePassword xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin())
                + "</phone><oldPassord>"
                + escapeXml(user.getPassword())
                + "</oldPassord><newPassword>"
                + escapeXml(newPassword)
                + "</newPassword><newPassword>"
                + escapeXml(newPassword)
                + "</newPassword></ChangePassword></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Parameterless request whose body is one self-closing element. Only the context is needed to
     * construct the query.
     */
    public static SOAPQuery showQuestionAnswersQuery(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ShowQuestionAnswers);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ShowQuestionAnswers xmlns=\"http://tempuri.org/\" /></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Reads the e-mail report state for the current account. The account is identified by account
     * number and login, with no password, and the account number element comes first.
     */
    public static SOAPQuery infoAboutReportInEmailQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.InfoAboutReportInEmail);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<InfoAboutReportInEmail xmlns=\"http://tempuri.org/\"><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><phone>"
                + escapeXml(user.getLogin())
                + "</phone></InfoAboutReportInEmail></soap:Body></soap:Envelope>");
        return query;
    }


    public static SOAPQuery changeSendReportInEmailQuery(Context context, User user, boolean sendReports, String email)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeSendReportInEmail);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangeSendReportInEmail xmlns=\"http://tempuri.org/\"><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><phone>"
                + escapeXml(user.getLogin())
                + "</phone><value>"
                + sendReports
                + "</value><email>"
                + escapeXml(email)
                + "</email>"
                + "</ChangeSendReportInEmail></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Takes plain strings instead of a User, so no stored password is involved. Both values are
     * escaped but not trimmed, and email is written before login.
     */
    public static SOAPQuery lostPasswordQuery(Context context, String login, String email)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.LostPassword);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<LostPassword xmlns=\"http://tempuri.org/\"><email>"
                + escapeXml(email)
                + "</email><login>"
                + escapeXml(login)
                + "</login></LostPassword></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Trims both values before escaping, so an address typed with surrounding spaces is sent
     * without them. A null argument throws NullPointerException from trim. The parameter order is
     * email then login, but the element order is login then email.
     */
    public static SOAPQuery emailConfirmationQuery(Context context, String email, String login)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.EmailConfirmation);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<EmailConfirmation xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(login.trim())
                + "</login><email>"
                + escapeXml(email.trim())
                + "</email></EmailConfirmation></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Uses login and pass element names, not phone and pass. They are followed by the current
     * account number and the value returned by whatWePay.value(). whatWePay must be non-null.
     */
    public static SOAPQuery getGeneralPaymentQuery(Context context, User user, PaymentActivity.WhatWePay whatWePay)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetGeneralPayment);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetGeneralPayment xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(user.getLogin())
                + "</login><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>" + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><whatWePay>" + whatWePay.value() + "</whatWePay></GetGeneralPayment></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Same body as getGeneralPaymentQuery apart from the operation name and the QueriesEnum
     * constant. Both depend on a non-null whatWePay and a non-null current account number.
     */
    public static SOAPQuery otherGroupForPaymentQuery(Context context, User user, PaymentActivity.WhatWePay whatWePay)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.OtherGroupForPayment);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<OtherGroupForPayment xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(user.getLogin())
                + "</login><pass>"
                + escapeXml(user.getPassword())
                + "</pass><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><whatWePay>"
                + whatWePay.value()
                + "</whatWePay></OtherGroupForPayment></soap:Body></soap:Envelope>");
        return query;
    }

    /**
     * Assembles the largest request in this class from the payment settings, the selected agent
     * and the list of paid services. The selected period and the selected payment agent must be
     * non-null, since methods are called on both. A null action leaves the action element empty;
     * otherwise the enum is written in its string form. Only email among the settings is escaped.
     */
    public static SOAPQuery changeRequestForPaymentQuery(
            Context context, User user,
            PaymentSetting.PaymentActions action,
            PaymentSetting paymentSetting,
            List<PaidService> paidServices,
            PaymentActivity.WhatWePay whatWePay)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeRequestForPayment);
        StringBuilder clients = new StringBuilder();
        // Each PaidService becomes one PayRequestClient element holding its Id, Paid, Code and
        // NewCounterIndication values, in list order. An empty list leaves requestClient empty.
        for (PaidService paidService : paidServices)
        {
            clients.append("<PayRequestClient><Id>");
            clients.append(paidService.getId());
            clients.append("</Id><Paid>");
            clients.append(paidService.getPaid());
            clients.append("</Paid><Code>");
            clients.append(paidService.getCode());
            clients.append("</Code><NewCounterIndication>");
            clients.append(paidService.getNewCounterIndication());
            clients.append("</NewCounterIndication></PayRequestClient>");
        }
        // summPay is getPaySumKapRem() only when action is PaymentActions.prepayKapRem, and
        // getPaySum() otherwise, including a null action. Locale.ENGLISH and two decimals make
        // 1500 become 1500.00 and 99.5 become 99.50, with a dot even when the device locale uses a
        // comma. summCom is concatenated without that formatting.
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangeRequestForPayment xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(user.getLogin())
                + "</login><pass>"
                + escapeXml(user.getPassword())
                + "</pass>"
                + "<accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><period>"
                + Constants.getSendingPeriodFormat().format(paymentSetting.getSelectedPeriod().getPeriod())
                + "</period><action>"
                + (action != null ? action : "")
                + "</action><summPay>"
                + String.format(Locale.ENGLISH, "%.2f", (action == PaymentSetting.PaymentActions.prepayKapRem
                        ? paymentSetting.getPaySumKapRem() : paymentSetting.getPaySum()))
                + "</summPay><summCom>"
                + paymentSetting.getPayComm()
                + "</summCom><insurance>"
                + paymentSetting.isInsurance()
                + "</insurance>"
                + "<withPeny>"
                + paymentSetting.isWithPeny()
                + "</withPeny>"
                + "<withClose>"
                + paymentSetting.isWithClose()
                + "</withClose>"
                + "<payByServices>"
                + paymentSetting.isPaymentByService()
                + "</payByServices>"
                + "<requestId>"
                + paymentSetting.getRequestId()
                + "</requestId>"
                + "<FKRrequestId>"
                + paymentSetting.getFKRRequestId()
                + "</FKRrequestId>"
                + "<selectAgentId>"
                + paymentSetting.getSelectedPaymentAgent().getId()
                + "</selectAgentId>"
                + "<paymentServiceId>"
                + paymentSetting.getSelectedPaymentAgent().getPaymentServiceId()
                + "</paymentServiceId>"
                + "<whatWePay>"
                + whatWePay.value()
                + "</whatWePay>"
                + "<email>"
                + escapeXml(paymentSetting.getEmail())
                + "</email>"
                + "<requestClient>"
                + clients
                + "</requestClient></ChangeRequestForPayment></soap:Body></soap:Envelope>");

        return query;
    }

    /**
     * Fetches the top-level list without parameters. The GetArea element is written as an empty
     * open and close pair rather than self-closing, which an XML parser reads the same way.
     */
    public static SOAPQuery getAreaQuery(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetArea);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetArea xmlns=\"http://tempuri.org/\">"
                + "</GetArea></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Builds one level of an address lookup. areaId and level are always sent. Areafilter is added
     * only when areaFilter is non-null, and parentId only when parentNodeId is not -1. For
     * example, level 2 with a null filter and parent 15 sends level 2 and parentId 15 and no
     * filter element.
     */
    public static SOAPQuery getAddressQuery(Context context, long areaId, int level, String areaFilter, long parentNodeId)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetAdress);
        // The level is also stored on the query with setTag before the body is set, so the same
        // number is carried both in the XML and on the SOAPQuery object.
        query.setTag(level);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetAdress xmlns=\"http://tempuri.org/\"><areaId>"
                + areaId
                + "</areaId><level>"
                + level
                + "</level>"
                + (areaFilter != null ? "<Areafilter>" + escapeXml(areaFilter) + "</Areafilter>" : "")
                + (parentNodeId != -1 ? "<parentId>" + parentNodeId + "</parentId>" : "")
                + "</GetAdress></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Variant of the address lookup that uses a string parent id. The level is always sent, and
     * idParent only when parentNodeId is non-null, so passing null omits that element. As in
     * getAddressQuery, the level is also stored with setTag.
     */
    public static SOAPQuery getFIASAddress(Context context, int level, String parentNodeId)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetFiasAdress);
        query.setTag(level);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetFiasAdress xmlns=\"http://tempuri.org/\"><level>"
                + level
                + "</level>"
                + (parentNodeId != null ? "<idParent>" + parentNodeId + "</idParent>" : "")
                + "</GetFiasAdress></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Builds the sign-up request from the User's login and password, the personal fields of its
     * UserInfo, and the account and address values in RegistrationData. getUserInfo() must be
     * non-null because it is dereferenced for six fields. Text fields are escaped. The fias flag
     * is written as true or false, and the address identifiers in their default string form.
     */
    public static SOAPQuery registrationQuery(Context context, User user, AddAccountNumberView.RegistrationData data)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.Registration);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<Registration xmlns=\"http://tempuri.org/\"><email>"
                + escapeXml(user.getUserInfo().getEmail())
                + "</email><login>"
                + escapeXml(user.getLogin())
                + "</login><newPassword>"
                + escapeXml(user.getPassword())
                + "</newPassword><surnameUser>"
                + escapeXml(user.getUserInfo().getLastName())
                + "</surnameUser><nameUser>"
                + escapeXml(user.getUserInfo().getName())
                + "</nameUser><middleNameUser>"
                + escapeXml(user.getUserInfo().getMiddleName())
                + "</middleNameUser><contactPhone>"
                + escapeXml(user.getUserInfo().getContactPhone())
                + "</contactPhone><FIO>"
                + escapeXml(user.getUserInfo().getOwner())
                + "</FIO><ls>"
                + escapeXml(data.getAccountNumber())
                + "</ls><fias>"
                + data.isFIAS()
                + "</fias><area>"
                + data.getArea()
                + "</area><areaGuid>"
                + data.getArea()
                + "</areaGuid><regionGuid>"
                + data.getArea()
                + "</regionGuid><cityGuid>"
                + data.getLocality()
                + "</cityGuid><streetGuid>"
                + data.getStreet()
                + "</streetGuid><houseGuid>"
                + data.getHouse()
                + "</houseGuid><apartment>"
                + escapeXml(data.getApartment())
                + "</apartment><room>"
                + escapeXml(data.getApartment())
                + "</room></Registration></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Sends the current login and password, with the new phone number as newLogin, all escaped.
     * Nothing here assigns the new login to the User, so it still holds the old one after this
     * call.
     */
    public static SOAPQuery changeLoginQuery(Context context, User user, String newPhoneNumber)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.Changelogin);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<Changelogin xmlns=\"http://tempuri.org/\"><oldlogin>"
                + escapeXml(user.getLogin())
                + "</oldlogin><pass>"
                + escapeXml(user.getPassword())
                + "</pass><newLogin>"
                + escapeXml(newPhoneNumber)
                + "</newLogin></Changelogin></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Core of the e-mail change request, taking plain strings. Each value is trimmed and then
     * escaped, so a trailing space typed after the address is dropped. A null argument throws
     * NullPointerException from trim.
     */
    private static SOAPQuery changeEmailQuery(Context context, String newEmail, String login, String password)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeEmail);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ChangeEmail xmlns=\"http://tempuri.org/\">"
                + "<login>"
                + escapeXml(login.trim())
                + "</login><pass>"
                + escapeXml(password.trim())
                + "</pass><email>"
                + escapeXml(newEmail.trim())
                + "</email></ChangeEmail></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Public entry that takes the login and password from the User. The private overload's
     * parameter order is newEmail, login, password, and this call passes them in that order.
     */
    public static SOAPQuery changeEmailQuery(Context context, User user, String newEmail)
    {
        return changeEmailQuery(context, newEmail, user.getLogin(), user.getPassword());
    }


    /**
     * Each of the two optional fields is written only when non-null. A caller can therefore change
     * just the FIO by passing null for contactPhone, or the reverse. Passing both as null sends
     * only the credentials. An empty string, unlike null, still produces an empty element.
     */
    public static SOAPQuery changeFIOAndContactPhoneQuery(Context context, User user, String fio, String contactPhone)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeFIOAndContactPhone);

        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ChangeFIOAndContactPhone xmlns=\"http://tempuri.org/\">"
                + "<login>"
                + escapeXml(user.getLogin())
                + "</login>"
                + "<password>"
                + escapeXml(user.getPassword())
                + "</password>"
                + (fio != null ? "<FIO>" + escapeXml(fio) + "</FIO>" : "")
                + (contactPhone != null ? "<contactPhhone>" + escapeXml(contactPhone) + "</contactPhhone>" : "")
                + "</ChangeFIOAndContactPhone></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Asks for the confirmation state of the e-mail currently stored in the User's UserInfo, sent
     * together with the escaped login and password. getUserInfo() must be non-null.
     */
    public static SOAPQuery getStatusEmailConfirmQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetStatusEmailConfirm);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetStatusEmailConfirm xmlns=\"http://tempuri.org/\"><login>"
                + escapeXml(user.getLogin())
                + "</login><password>"
                + escapeXml(user.getPassword())
                + "</password>"
                + "<email>"
                + escapeXml(user.getUserInfo().getEmail())
                + "</email>"
                + "</GetStatusEmailConfirm></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Needs neither login nor password. Only the account number of the given AccountNumber is
     * sent, so this works for any account object the caller holds, not just the current one.
     */
    public static SOAPQuery getRequestTypesQuery(Context context, AccountNumber accountNumber)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetRequestTypes);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetRequestTypes xmlns=\"http://tempuri.org/\">"
                + "<accountNumber>"
                + accountNumber.getAccountNumber()
                + "</accountNumber>"
                + "</GetRequestTypes></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Combines the standard credentials and current account number with the id of one Resident,
     * sent as apartmentResidentId. The password goes in a password element here rather than pass.
     */
    public static SOAPQuery getVacationsPartialQuery(Context context, User user, Resident resident)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetVacationsPartial);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetVacationsPartial xmlns=\"http://tempuri.org/\">"
                + "<phone>"
                + escapeXml(user.getLogin())
                + "</phone>"
                + "<password>"
                + escapeXml(user.getPassword())
                + "</password>"
                + "<accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber>"
                + "<apartmentResidentId>"
                + resident.getId()
                + "</apartmentResidentId>"
                + "</GetVacationsPartial></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * The accountNumber element is included only when the user has a current account number, so
     * this request can also be built without one. The feedback type contributes its code as
     * requestType. Login, email and message text are escaped, so a message containing < or &
     * arrives intact after parsing.
     */
    public static SOAPQuery sendMessageToSupportQuery(Context context, User user, String email,
                                                      FeedbackMessageType feedbackMessageType, String message)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.SendMessageToSupport);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><SendMessageToSupport xmlns=\"http://tempuri.org/\">"
                + (user.getCurrentAccountNumber() != null?
                "<accountNumber>" + user.getCurrentAccountNumber().getAccountNumber() + "</accountNumber>" : "")
                + "<login>"
                + escapeXml(user.getLogin())
                + "</login>"
                + "<email>"
                + escapeXml(email)
                + "</email>"
                + "<requestType>"
                + feedbackMessageType.getCode()
                + "</requestType>"
                + "<message>"
                + escapeXml(message)
                + "</message>"

                + "</SendMessageToSupport></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Requests data for the current account, sending the account number and then the login, with
     * no password. The element name and the QueriesEnum constant share the same spelling.
     */
    public static SOAPQuery getBalanceByAccountNumberQuery(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetBalancByAccountNumber);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<GetBalancByAccountNumber xmlns=\"http://tempuri.org/\"><accountNumber>"
                + user.getCurrentAccountNumber().getAccountNumber()
                + "</accountNumber><phone>"
                + escapeXml(user.getLogin())
                + "</phone></GetBalancByAccountNumber></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Parameterless request with a single self-closing element. The body does not depend on any
     * user or account.
     */
    public static SOAPQuery getSettingsQuery(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetSettings);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetSettings xmlns=\"http://tempuri.org/\" /></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Parameterless request like getSettingsQuery; only the operation name and the QueriesEnum
     * constant differ.
     */
    public static SOAPQuery getServerTimeQuery(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetServerTime);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetServerTime xmlns=\"http://tempuri.org/\" /></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Declared to return the Query supertype although it builds a SOAPQuery, so callers that need
     * SOAPQuery methods must cast. It sends the escaped login and password, the current account
     * and the counter id in decimal.
     */
    public static Query getCounterById(Context context, User user, long id)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetCounterById);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body><GetCounterById xmlns=\"http://tempuri.org/\"><phone>"
                + escapeXml(user.getLogin()) + "</phone>"
                + "<password>" + escapeXml(user.getPassword()) + "</password>"
                + "<accountNumber>" + user.getCurrentAccountNumber() + "</accountNumber>"
                + "<counterId>" + id + "</counterId>"
                + "</GetCounterById>"
                + "</soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Sends the current account number in an ls element instead of accountNumber, alongside phone
     * and pass. The return type is the Query supertype.
     */
    public static Query getStatusVoteOwnerHouse(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetStatusVoteOwnerHouse);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetStatusVoteOwnerHouse xmlns=\"http://tempuri.org/\">"
                + "<phone>" + escapeXml(user.getLogin()) + "</phone>"
                + "<pass>" + escapeXml(user.getPassword()) + "</pass>"
                + "<ls>" + user.getCurrentAccountNumber().getAccountNumber() + "</ls>"
                + "</GetStatusVoteOwnerHouse></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Extends the same phone, pass and ls body with houseMeetingId, which is taken from
     * data.getHouse() of the RegistrationData argument. data must be non-null.
     */
    public static Query getStatusOwnerMeeting(Context context, User user, AddAccountNumberView.RegistrationData data)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetStatusOwnerMeeting);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetStatusOwnerMeeting xmlns=\"http://tempuri.org/\">"
                + "<phone>" + escapeXml(user.getLogin()) + "</phone>"
                + "<pass>" + escapeXml(user.getPassword()) + "</pass>"
                + "<ls>" + user.getCurrentAccountNumber().getAccountNumber() + "</ls>"
                + "<houseMeetingId>" + data.getHouse() + "</houseMeetingId>"
                + "</GetStatusOwnerMeeting></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Body matches getStatusVoteOwnerHouse apart from the operation element and the QueriesEnum
     * constant. It sends phone, pass and the current account number as ls.
     */
    public static Query sendVoteOwnerHouse(Context context, User user, AddAccountNumberView.RegistrationData data)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.SendVoteOwnerHouse);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><SendVoteOwnerHouse xmlns=\"http://tempuri.org/\">"
                + "<phone>" + escapeXml(user.getLogin()) + "</phone>"
                + "<pass>" + escapeXml(user.getPassword()) + "</pass>"
                + "<ls>" + user.getCurrentAccountNumber().getAccountNumber() + "</ls>"
                + "</SendVoteOwnerHouse></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Sends DeleteLinkedLS for an explicitly given account rather than the current one. The body
     * order is login, accountNumber, password. The user's current account number is not read, so
     * any AccountNumber object can be passed.
     */
    public static Query deleteAccountNumber(Context context, User user, AccountNumber accountNumber)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.DeleteLinkedLS);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Body><DeleteLinkedLS xmlns=\"http://tempuri.org/\">"
                + "<login>"
                + escapeXml(user.getLogin())
                + "</login>"
                + "<accountNumber>"
                + accountNumber.getAccountNumber()
                + "</accountNumber>"
                + "<password>"
                + escapeXml(user.getPassword())
                + "</password>"
                + "</DeleteLinkedLS>"
                + "</soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Takes no user data. The check element is a fixed literal, so every call produces identical
     * request text.
     */
    public static Query getPaymentPolice(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetPaymentPolice);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetPaymentPolice xmlns=\"http://tempuri.org/\">"
                + "<check>dev</check>"
                + "</GetPaymentPolice></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Sends the payment service id and the sum to be paid. The double goes through Java's default
     * conversion, so 250 becomes 250.0 and 99.5 stays 99.5. This differs from the two-decimal
     * formatting applied to summPay in changeRequestForPaymentQuery.
     */
    public static Query calcCommissions(Context context, double paidSum, long paymentServiceId)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.CalcCommissions);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><CalcCommissions xmlns=\"http://tempuri.org/\">"
                + "<payServicesId>" + paymentServiceId + "</payServicesId>"
                + "<paidSumm>" + paidSum + "</paidSumm>"
                + "</CalcCommissions></soap:Body></soap:Envelope>");

        return query;
    }

    /**
     * Parameterless request returning SOAPQuery, with a self-closing body that is identical on
     * every call.
     */
    public static SOAPQuery getAppealTypeQuery(Context context)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetAppealType);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetAppealType xmlns=\"http://tempuri.org/\" /></soap:Body></soap:Envelope>");
        return query;
    }

    /**
     * Builds an appeal for the current account with the chosen type and free text. All four string
     * values, the appeal type included, are escaped, so text such as A < B arrives unchanged after
     * parsing. The free text goes into applicantComment and the type into selectAppealTypes.
     */
    public static Query createAppealQuery(Context context
            ,User user, String email, String appealType, String text)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.CreateAppeal);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><CreateAppeal xmlns=\"http://tempuri.org/\">"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<accountNumber>" + user.getCurrentAccountNumber().getAccountNumber() + "</accountNumber>"
                + "<email>" + escapeXml(email) + "</email>"
                + "<password>" + escapeXml(user.getPassword()) + "</password>"
                + "<applicantComment>" + escapeXml(text) + "</applicantComment>"
                + "<selectAppealTypes>" + escapeXml(appealType) + "</selectAppealTypes>"
                + "</CreateAppeal></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Standard login and pass credentials, with the current account number sent in an element
     * named account. No other builder in this class uses that element name.
     */
    public static Query canPayService(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.CanPayService);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><CanPayService xmlns=\"http://tempuri.org/\">"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<pass>" + escapeXml(user.getPassword()) + "</pass>"
                + "<account>" + user.getCurrentAccountNumber().getAccountNumber() + "</account>"
                + "</CanPayService></soap:Body></soap:Envelope>");
        return query;
    }


    /**
     * Same credentials and current account as canPayService, but the account number goes in an
     * accountNumber element.
     */
    public static Query canManyPayment(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.CanManyPayment);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><CanManyPayment xmlns=\"http://tempuri.org/\">"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<pass>" + escapeXml(user.getPassword()) + "</pass>"
                + "<accountNumber>" + user.getCurrentAccountNumber().getAccountNumber() + "</accountNumber>"
                + "</CanManyPayment></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Sends device details for the user: the device id, the token string, the app version and the
     * active flag. The integer androidVersion is sent as systemTypeId. The boolean is written as
     * true or false.
     */
    public static Query setUserDevice(Context context
            ,User user, String deviceId, String firebaseDeviceToken, String appVersion, int androidVersion, boolean isActive)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.SetUserDevice);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><SetUserDevice xmlns=\"http://tempuri.org/\">"
                + "<phone>" + escapeXml(user.getLogin()) + "</phone>"
                + "<password>" + escapeXml(user.getPassword()) + "</password>"
                + "<deviceID>" + deviceId + "</deviceID>"
                + "<firebaseDeviceToken>" + firebaseDeviceToken + "</firebaseDeviceToken>"
                + "<version>" + appVersion + "</version>"
                + "<systemTypeId>" + androidVersion + "</systemTypeId>"
                + "<isActive>" + isActive + "</isActive>"
                + "</SetUserDevice></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Sends the same phone, password and deviceID fields as setUserDevice, with only the isActive
     * flag besides them.
     */
    public static Query updateActiveOnDevice(Context context, User user, String deviceId, boolean isActive)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.UpdateActiveOnDevice);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><UpdateActiveOnDevice xmlns=\"http://tempuri.org/\">"
                + "<phone>" + escapeXml(user.getLogin()) + "</phone>"
                + "<password>" + escapeXml(user.getPassword()) + "</password>"
                + "<deviceID>" + deviceId + "</deviceID>"
                + "<isActive>" + isActive + "</isActive>"
                + "</UpdateActiveOnDevice></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Identifies the user by the phoneId of the current AccountNumber instead of the login,
     * together with the escaped password. A null current account throws NullPointerException.
     */
    public static Query getNotificationsSetting(Context context, User user)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetNotificationsSetting);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetNotificationsSetting xmlns=\"http://tempuri.org/\">"
                + "<phoneId>" + user.getCurrentAccountNumber().getPhoneId() + "</phoneId>"
                + "<password>" + escapeXml(user.getPassword()) + "</password>"
                + "</GetNotificationsSetting></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * The parameters come in the order mobile app, web app, e-mail, then the fourth channel, but
     * the XML writes isSendWebApp before isSendMobileApp. Each value is tied to its element by
     * name, so swapping the first two arguments at a call site would swap the two settings without
     * any error.
     */
    public static Query saveNotificationSetting(Context context, User user
                ,boolean isSendMobileApp, boolean isSendWebApp, boolean isSendEmail, boolean isSendViber)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.SaveNotificationSetting);
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><SaveNotificationSetting xmlns=\"http://tempuri.org/\">"
                + "<phoneId>" + user.getCurrentAccountNumber().getPhoneId() + "</phoneId>"
                + "<password>" + escapeXml(user.getPassword()) + "</password>"
                + "<isSendWebApp>" + isSendWebApp + "</isSendWebApp>"
                + "<isSendMobileApp>" + isSendMobileApp + "</isSendMobileApp>"
                + "<isSendEmail>" + isSendEmail + "</isSendEmail>"
                + "<isSendViber>" + isSendViber + "</isSendViber>"
                + "</SaveNotificationSetting></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Sends an empty accessToken, the chosen OtherServices constant as typePay, and the escaped
     * login. No password or current account is involved.
     */
    public static Query getSavedOtherServiceAccountNumbers(
            Context context, User user, OtherServiceAccountNumberActivity.OtherServices otherService)
    {
        // typePay uses the enum's toString through concatenation, which for an enum constant
        // without an override is its declared name.
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.GetOtherPayNew);

        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetOtherPayNew xmlns=\"http://tempuri.org/\">"
                + "<accessToken></accessToken>"
                + "<typePay>" + otherService + "</typePay>"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "</GetOtherPayNew></soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Sends a ChangeOtherPayNew request wrapped in modelPost, with the fixed action findLs and a
     * fixed requestId literal. It carries the provider, service and account number from the
     * PaymentOtherServiceData. Its QueriesEnum constant is shared with the three payment-link
     * builders below, so the constant alone does not tell these requests apart.
     */
    public static SOAPQuery getSaiServices(Context context, User user, PaymentOtherServiceData otherServiceData)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeOtherPayNew);

        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangeOtherPayNew xmlns=\"http://tempuri.org/\">"
                + "<accessToken></accessToken>"
                + "<modelPost>"
                + "<selectProviderInfoId>" + otherServiceData.getSelectProviderInfoId() + "</selectProviderInfoId>"
                + "<serviceIdentityName>" + otherServiceData.getServiceIdentityName() + "</serviceIdentityName>"
                + "<serviceCode>" + otherServiceData.getServiceCode() + "</serviceCode>"
                + "<typePay>" + otherServiceData.getTypePay() + "</typePay>"
                + "<typePayInAisPay>" + otherServiceData.getTypePayInAisPay() + "</typePayInAisPay>"
                + "<action>findLs</action>"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<accountNumber>" + escapeXml(otherServiceData.getAccountNumber()) + "</accountNumber>"
                + "<requestId>100500</requestId>"
                + "</modelPost>"
                + "</ChangeOtherPayNew>"
                + "</soap:Body></soap:Envelope>");

        return query;
    }


    /**
     * Builds a ChangeOtherPayNew request that carries the payment settings plus one SaiService per
     * OtherService. actions must be non-null because name() is called on it, and its exact
     * constant name becomes the action text. The accessToken is written as a self-closing element
     * here.
     */
    public static SOAPQuery getSaiPaymentLink(
            Context context
            , User user
            , OtherServicesPaymentSetting otherServicesPaymentSetting
            , ArrayList<OtherService> otherServices
            , PaymentSetting.PaymentActions actions)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeOtherPayNew);

        StringBuilder saiServices = new StringBuilder();
        // Each OtherService yields its code, escaped name and sum as k_opl, in list order. An
        // empty list leaves saiServices empty, and two services give two SaiService blocks back to
        // back.
        for (OtherService otherService : otherServices)
        {
            saiServices.append("<SaiService><code>").append(otherService.getCode())
                    .append("</code><name>")
                    .append(escapeXml(otherService.getName()))
                    .append("</name><k_opl>")
                    .append(otherService.getSum())
                    .append("</k_opl></SaiService>");
        }

        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangeOtherPayNew xmlns=\"http://tempuri.org/\">"
                + "<accessToken/>"
                + "<modelPost>"
                + "<selectProviderInfoId>" + otherServicesPaymentSetting.getSelectProviderInfoId() + "</selectProviderInfoId>"
                + "<typePay>" + otherServicesPaymentSetting.getTypePay() + "</typePay>"
                + "<action>" + actions.name() + "</action>"
                + "<email>" + escapeXml(otherServicesPaymentSetting.getEmail()) + "</email>"
                + "<typePayInAisPay>" + otherServicesPaymentSetting.getTypePayInAisPay() + "</typePayInAisPay>"
                + "<requestId>" + otherServicesPaymentSetting.getRequestId() + "</requestId>"
                + "<serviceIdentityName>" + otherServicesPaymentSetting.getServiceIdentityName() + "</serviceIdentityName>"
                + "<serviceCode>" + otherServicesPaymentSetting.getServiceCode() + "</serviceCode>"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<summPay>" + otherServicesPaymentSetting.getSummPay() + "</summPay>"
                + "<accountNumber>" + escapeXml(otherServicesPaymentSetting.getAccountNumber()) + "</accountNumber>"
                + "<saiServices>" + saiServices + "</saiServices>"
                + "</modelPost>"
                + "</ChangeOtherPayNew>"
                + "</soap:Body>"
                + "</soap:Envelope>");

        return query;
    }


    /**
     * Same modelPost layout as getSaiPaymentLink, field for field, with the same non-null
     * requirement on actions. Only the content of each SaiService differs.
     */
    public static SOAPQuery getGasPromPaymentLink(
            Context context
            , User user
            , OtherServicesPaymentSetting otherServicesPaymentSetting
            , ArrayList<OtherService> otherServices
            , PaymentSetting.PaymentActions actions)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeOtherPayNew);

        StringBuilder saiServices = new StringBuilder();
        // Here each SaiService carries the sum as k_opl, getOldc and getNewc as oldc and newc, and
        // getConsumption() as rashod. It has no code or name elements.
        for (OtherService otherService : otherServices)
        {
            saiServices.append("<SaiService><k_opl>")
                    .append(otherService.getSum())
                    .append("</k_opl>")
                    .append("<oldc>")
                    .append(otherService.getOldc())
                    .append("</oldc>")
                    .append("<newc>")
                    .append(otherService.getNewc())
                    .append("</newc>")
                    .append("<rashod>")
                    .append(otherService.getConsumption())
                    .append("</rashod>")
                    .append("</SaiService>");
        }

        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangeOtherPayNew xmlns=\"http://tempuri.org/\">"
                + "<accessToken/>"
                + "<modelPost>"
                + "<selectProviderInfoId>" + otherServicesPaymentSetting.getSelectProviderInfoId() + "</selectProviderInfoId>"
                + "<typePay>" + otherServicesPaymentSetting.getTypePay() + "</typePay>"
                + "<action>" + actions.name() + "</action>"
                + "<email>" + escapeXml(otherServicesPaymentSetting.getEmail()) + "</email>"
                + "<typePayInAisPay>" + otherServicesPaymentSetting.getTypePayInAisPay() + "</typePayInAisPay>"
                + "<requestId>" + otherServicesPaymentSetting.getRequestId() + "</requestId>"
                + "<serviceIdentityName>" + otherServicesPaymentSetting.getServiceIdentityName() + "</serviceIdentityName>"
                + "<serviceCode>" + otherServicesPaymentSetting.getServiceCode() + "</serviceCode>"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<summPay>" + otherServicesPaymentSetting.getSummPay() + "</summPay>"
                + "<accountNumber>" + escapeXml(otherServicesPaymentSetting.getAccountNumber()) + "</accountNumber>"
                + "<saiServices>" + saiServices + "</saiServices>"
                + "</modelPost>"
                + "</ChangeOtherPayNew>"
                + "</soap:Body>"
                + "</soap:Envelope>");

        return query;
    }


    /**
     * Builds a ChangeOtherPayNew request for an ulEnergo service, flattening its counters and
     * rates into numbered elements. actions must be non-null, since name() is called on it.
     * ueService.getCounters() must be non-null, and so must each used counter's getRates(). The
     * period is the one the service gave in its reply (otherServicesPaymentSetting.getPeriod()).
     */
    public static SOAPQuery changeUlEnergoServiceSum(
            Context context
            , User user
            , OtherServicesPaymentSetting otherServicesPaymentSetting
            , PaymentSetting.PaymentActions actions
            , UEService ueService)
    {
        SOAPQuery query = new SOAPQuery(context, Query.QueriesEnum.ChangeOtherPayNew);
        // Up to three counters are flattened into fixed element prefixes C1, C2 and C3, and
        // counters past the third are ignored. Within each counter only the first three rates are
        // read, as numbered suffixes 1 to 3.
        StringBuilder countersBuilder = new StringBuilder();
        // With at least one counter, the first counter's getNumber, getName, getMKey, getInfo and
        // getPayment values are written as C1_K, C1_N, C1_MKEY, C1_INFO and C1_summ. One group per
        // available rate follows.
        if (ueService.getCounters().size() > 0)
        {
            UECounter counter = ueService.getCounters().get(0);
            countersBuilder.append("<C1_K>")
                    .append(counter.getNumber())
                    .append("</C1_K>");

            countersBuilder.append("<C1_N>")
                    .append(counter.getName())
                    .append("</C1_N>");

            countersBuilder.append("<C1_MKEY>")
                    .append(counter.getMKey())
                    .append("</C1_MKEY>");

            countersBuilder.append("<C1_INFO>")
                    .append(counter.getInfo())
                    .append("</C1_INFO>");

            countersBuilder.append("<C1_summ>")
                    .append(counter.getPayment())
                    .append("</C1_summ>");

            // Rate 1 supplies tarif1, P_1 from the old indication, NP_1 from the new indication,
            // NOM_1 from its id and N_1 from its name. If the counter has no rates, only NP_1 and
            // tarif1 are written, both as 0.
            if (counter.getRates().size() > 0)
            {
                UERate rate = counter.getRates().get(0);
                countersBuilder.append("<C1_tarif1>")
                        .append(rate.getRate())
                        .append("</C1_tarif1>");

                countersBuilder.append("<C1_P_1>")
                        .append(rate.getOldIndication())
                        .append("</C1_P_1>");

                countersBuilder.append("<C1_NP_1>")
                        .append(rate.getNewIndication())
                        .append("</C1_NP_1>");

                countersBuilder.append("<C1_NOM_1>")
                        .append(rate.getId())
                        .append("</C1_NOM_1>");

                countersBuilder.append("<C1_N_1>")
                        .append(rate.getName())
                        .append("</C1_N_1>");

            }
            else
            {
                countersBuilder.append("<C1_NP_1>0</C1_NP_1>");
                countersBuilder.append("<C1_tarif1>0</C1_tarif1>");
            }

            // Same pattern for the second rate. For example, a counter with exactly two rates
            // fills suffixes 1 and 2, then reaches the zero pair for suffix 3.
            if (counter.getRates().size() > 1)
            {
                UERate rate = counter.getRates().get(1);

                countersBuilder.append("<C1_tarif2>")
                        .append(rate.getRate())
                        .append("</C1_tarif2>");

                countersBuilder.append("<C1_P_2>")
                        .append(rate.getOldIndication())
                        .append("</C1_P_2>");

                countersBuilder.append("<C1_NP_2>")
                        .append(rate.getNewIndication())
                        .append("</C1_NP_2>");

                countersBuilder.append("<C1_NOM_2>")
                        .append(rate.getId())
                        .append("</C1_NOM_2>");

                countersBuilder.append("<C1_N_2>")
                        .append(rate.getName())
                        .append("</C1_N_2>");
            }
            else
            {
                countersBuilder.append("<C1_NP_2>0</C1_NP_2>");
                countersBuilder.append("<C1_tarif2>0</C1_tarif2>");
            }

            // Third and last rate slot; a fourth or later rate in the list is never read.
            if (counter.getRates().size() > 2)
            {
                UERate rate = counter.getRates().get(2);

                countersBuilder.append("<C1_tarif3>")
                        .append(rate.getRate())
                        .append("</C1_tarif3>");

                countersBuilder.append("<C1_P_3>")
                        .append(rate.getOldIndication())
                        .append("</C1_P_3>");

                countersBuilder.append("<C1_NP_3>")
                        .append(rate.getNewIndication())
                        .append("</C1_NP_3>");

                countersBuilder.append("<C1_NOM_3>")
                        .append(rate.getId())
                        .append("</C1_NOM_3>");

                countersBuilder.append("<C1_N_3>")
                        .append(rate.getName())
                        .append("</C1_N_3>");
            }
            else
            {
                countersBuilder.append("<C1_NP_3>0</C1_NP_3>");
                countersBuilder.append("<C1_tarif3>0</C1_tarif3>");
            }
        }
        else
        {
            // With no counters at all, C1 gets only zero NP values for its three rates and a summ
            // of 0.0. No K, N, MKEY, INFO or tarif elements are written.
            countersBuilder.append("<C1_NP_1>0</C1_NP_1>");
            countersBuilder.append("<C1_NP_2>0</C1_NP_2>");
            countersBuilder.append("<C1_NP_3>0</C1_NP_3>");
            // summ is the literal text 0.0 here, while a present counter writes getPayment() in
            // its own string form.
            countersBuilder.append("<C1_summ>0.0</C1_summ>");
        }

        // Second counter, built like the first but with the C2 prefix. It is used only when the
        // list has at least two counters.
        StringBuilder counter2Builder = new StringBuilder();
        if (ueService.getCounters().size() > 1)
        {
            UECounter counter = ueService.getCounters().get(1);
            counter2Builder.append("<C2_K>")
                    .append(counter.getNumber())
                    .append("</C2_K>");

            counter2Builder.append("<C2_N>")
                    .append(counter.getName())
                    .append("</C2_N>");

            counter2Builder.append("<C2_MKEY>")
                    .append(counter.getMKey())
                    .append("</C2_MKEY>");

            counter2Builder.append("<C2_INFO>")
                    .append(counter.getInfo())
                    .append("</C2_INFO>");

            counter2Builder.append("<C2_summ>")
                    .append(counter.getPayment())
                    .append("</C2_summ>");

            // Example: if the second counter has one rate, C2 gets the full rate-1 group, then
            // zero pairs for rates 2 and 3.
            if (counter.getRates().size() > 0)
            {
                UERate rate = counter.getRates().get(0);
                counter2Builder.append("<C2_tarif1>")
                        .append(rate.getRate())
                        .append("</C2_tarif1>");

                counter2Builder.append("<C2_P_1>")
                        .append(rate.getOldIndication())
                        .append("</C2_P_1>");

                counter2Builder.append("<C2_NP_1>")
                        .append(rate.getNewIndication())
                        .append("</C2_NP_1>");

                counter2Builder.append("<C2_NOM_1>")
                        .append(rate.getId())
                        .append("</C2_NOM_1>");

                counter2Builder.append("<C2_N_1>")
                        .append(rate.getName())
                        .append("</C2_N_1>");

            }
            else
            {
                counter2Builder.append("<C2_NP_1>0</C2_NP_1>");
                counter2Builder.append("<C2_tarif1>0</C2_tarif1>");
            }

            if (counter.getRates().size() > 1)
            {
                UERate rate = counter.getRates().get(1);

                counter2Builder.append("<C2_tarif2>")
                        .append(rate.getRate())
                        .append("</C2_tarif2>");

                counter2Builder.append("<C2_P_2>")
                        .append(rate.getOldIndication())
                        .append("</C2_P_2>");

                counter2Builder.append("<C2_NP_2>")
                        .append(rate.getNewIndication())
                        .append("</C2_NP_2>");

                counter2Builder.append("<C2_NOM_2>")
                        .append(rate.getId())
                        .append("</C2_NOM_2>");

                counter2Builder.append("<C2_N_2>")
                        .append(rate.getName())
                        .append("</C2_N_2>");
            }
            else
            {
                counter2Builder.append("<C2_NP_2>0</C2_NP_2>");
                counter2Builder.append("<C2_tarif2>0</C2_tarif2>");
            }

            if (counter.getRates().size() > 2)
            {
                UERate rate = counter.getRates().get(2);

                counter2Builder.append("<C2_tarif3>")
                        .append(rate.getRate())
                        .append("</C2_tarif3>");

                counter2Builder.append("<C2_P_3>")
                        .append(rate.getOldIndication())
                        .append("</C2_P_3>");

                counter2Builder.append("<C2_NP_3>")
                        .append(rate.getNewIndication())
                        .append("</C2_NP_3>");

                counter2Builder.append("<C2_NOM_3>")
                        .append(rate.getId())
                        .append("</C2_NOM_3>");

                counter2Builder.append("<C2_N_3>")
                        .append(rate.getName())
                        .append("</C2_N_3>");
            }
            else
            {
                counter2Builder.append("<C2_NP_3>0</C2_NP_3>");
                counter2Builder.append("<C2_tarif3>0</C2_tarif3>");
            }
        }
        else
        {
            // A list with exactly one counter reaches this branch, so C2 is reduced to three zero
            // NP values and a 0.0 summ.
            counter2Builder.append("<C2_NP_1>0</C2_NP_1>");
            counter2Builder.append("<C2_NP_2>0</C2_NP_2>");
            counter2Builder.append("<C2_NP_3>0</C2_NP_3>");
            counter2Builder.append("<C2_summ>0.0</C2_summ>");
        }

        // Third counter with the C3 prefix. This is the last slot, so a list of four or more
        // counters sends only the first three.
        StringBuilder counter3Builder = new StringBuilder();
        if (ueService.getCounters().size() > 2)
        {
            UECounter counter = ueService.getCounters().get(2);
            counter3Builder.append("<C3_K>")
                    .append(counter.getNumber())
                    .append("</C3_K>");

            counter3Builder.append("<C3_N>")
                    .append(counter.getName())
                    .append("</C3_N>");

            counter3Builder.append("<C3_MKEY>")
                    .append(counter.getMKey())
                    .append("</C3_MKEY>");

            counter3Builder.append("<C3_INFO>")
                    .append(counter.getInfo())
                    .append("</C3_INFO>");

            counter3Builder.append("<C3_summ>")
                    .append(counter.getPayment())
                    .append("</C3_summ>");

            if (counter.getRates().size() > 0)
            {
                UERate rate = counter.getRates().get(0);
                counter3Builder.append("<C3_tarif1>")
                        .append(rate.getRate())
                        .append("</C3_tarif1>");

                counter3Builder.append("<C3_P_1>")
                        .append(rate.getOldIndication())
                        .append("</C3_P_1>");

                counter3Builder.append("<C3_NP_1>")
                        .append(rate.getNewIndication())
                        .append("</C3_NP_1>");

                counter3Builder.append("<C3_NOM_1>")
                        .append(rate.getId())
                        .append("</C3_NOM_1>");

                counter3Builder.append("<C3_N_1>")
                        .append(rate.getName())
                        .append("</C3_N_1>");

            }
            else
            {
                counter3Builder.append("<C3_NP_1>0</C3_NP_1>");
                counter3Builder.append("<C3_tarif1>0</C3_tarif1>");
            }

            if (counter.getRates().size() > 1)
            {
                UERate rate = counter.getRates().get(1);

                counter3Builder.append("<C3_tarif2>")
                        .append(rate.getRate())
                        .append("</C3_tarif2>");

                counter3Builder.append("<C3_P_2>")
                        .append(rate.getOldIndication())
                        .append("</C3_P_2>");

                counter3Builder.append("<C3_NP_2>")
                        .append(rate.getNewIndication())
                        .append("</C3_NP_2>");

                counter3Builder.append("<C3_NOM_2>")
                        .append(rate.getId())
                        .append("</C3_NOM_2>");

                counter3Builder.append("<C3_N_2>")
                        .append(rate.getName())
                        .append("</C3_N_2>");
            }
            else
            {
                counter3Builder.append("<C3_NP_2>0</C3_NP_2>");
                counter3Builder.append("<C3_tarif2>0</C3_tarif2>");
            }

            if (counter.getRates().size() > 2)
            {
                UERate rate = counter.getRates().get(2);

                counter3Builder.append("<C3_tarif3>")
                        .append(rate.getRate())
                        .append("</C3_tarif3>");

                counter3Builder.append("<C3_P_3>")
                        .append(rate.getOldIndication())
                        .append("</C3_P_3>");

                counter3Builder.append("<C3_NP_3>")
                        .append(rate.getNewIndication())
                        .append("</C3_NP_3>");

                counter3Builder.append("<C3_NOM_3>")
                        .append(rate.getId())
                        .append("</C3_NOM_3>");

                counter3Builder.append("<C3_N_3>")
                        .append(rate.getName())
                        .append("</C3_N_3>");
            }
            else
            {
                counter3Builder.append("<C3_NP_3>0</C3_NP_3>");
                counter3Builder.append("<C3_tarif3>0</C3_tarif3>");
            }
        }
        else
        {
            // Lists with fewer than three counters give C3 the same zero placeholder as the other
            // empty slots.
            counter3Builder.append("<C3_NP_1>0</C3_NP_1>");
            counter3Builder.append("<C3_NP_2>0</C3_NP_2>");
            counter3Builder.append("<C3_NP_3>0</C3_NP_3>");
            counter3Builder.append("<C3_summ>0.0</C3_summ>");
        }

        // Wraps the service's own fields and the three counter blocks. XmlElement, code and
        // commiss are fixed literals, while accountNumber and serviceCode repeat values from the
        // payment settings, with the account number escaped. The counter blocks follow serviceCode
        // in C1, C2, C3 order.
        String ueServiceData = "<ulEnergoService>" +
                "<select>" + ueService.getSelect() + "</select>" +
                "<ACC_ID>" + ueService.getACC_ID() + "</ACC_ID>" +
                "<XmlElement>null</XmlElement>" +
                "<code>0</code>" +
                "<summ>" + ueService.getSumm() + "</summ>" +
                "<commiss>0</commiss>" +
                "<transcode>" + ueService.getTranscode() + "</transcode>" +
                "<acc_pu>" + ueService.getAcc_pu() + "</acc_pu>" +
                "<PPP>" + ueService.getPPP() + "</PPP>" +
                "<KASSIR>" + ueService.getKASSIR() + "</KASSIR>" +
                "<SRVNUM>" + ueService.getSRVNUM() + "</SRVNUM>" +
                "<CODEDB>" + ueService.getCODEDB() + "</CODEDB>" +
                "<TIP_Z>" + ueService.getTIP_Z() + "</TIP_Z>" +
                "<PO>" + ueService.getPO() + "</PO>" +
                "<accountNumber>" + escapeXml(otherServicesPaymentSetting.getAccountNumber()) + "</accountNumber>" +
                "<serviceCode>" + otherServicesPaymentSetting.getServiceCode() + "</serviceCode>" +
                countersBuilder +
                counter2Builder +
                counter3Builder +
                "</ulEnergoService>";

        // Unlike the other two ChangeOtherPayNew builders, this envelope has no accessToken
        // element and a literal typePay. It adds an empty fio and fixed zero comm and beptToPay.
        // T00:00:00 is appended to the formatted period, so it reads as a midnight date-time. A
        // null period fails in the formatter before setQuery runs.
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>"
                + "<ChangeOtherPayNew xmlns=\"http://tempuri.org/\">"
                + "<modelPost>"
                + "<selectProviderInfoId>" + otherServicesPaymentSetting.getSelectProviderInfoId() + "</selectProviderInfoId>"
                + "<typePay>ulenergo</typePay>"
                + "<action>" + actions.name() + "</action>"
                + "<fio/>"
                + "<email>" + escapeXml(otherServicesPaymentSetting.getEmail()) + "</email>"
                + "<typePayInAisPay>" + otherServicesPaymentSetting.getTypePayInAisPay() + "</typePayInAisPay>"
                + "<requestId>" + otherServicesPaymentSetting.getRequestId() + "</requestId>"
                + "<serviceIdentityName>" + otherServicesPaymentSetting.getServiceIdentityName() + "</serviceIdentityName>"
                + "<serviceCode>" + otherServicesPaymentSetting.getServiceCode() + "</serviceCode>"
                + "<login>" + escapeXml(user.getLogin()) + "</login>"
                + "<summPay>" + otherServicesPaymentSetting.getSummPay() + "</summPay>"
                + "<comm>0</comm>"
                + "<beptToPay>0</beptToPay>"
                + "<accountNumber>" + escapeXml(otherServicesPaymentSetting.getAccountNumber()) + "</accountNumber>"
                + "<period>" + Constants.getSendingPeriodFormat().format(otherServicesPaymentSetting.getPeriod()) + "T00:00:00</period>"
                + ueServiceData
                + "</modelPost>"
                + "</ChangeOtherPayNew>"
                + "</soap:Body>"
                + "</soap:Envelope>");

        return query;
    }
}
