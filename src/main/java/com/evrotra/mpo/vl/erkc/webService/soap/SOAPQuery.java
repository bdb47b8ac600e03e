/*
 * A Query that carries a SOAP request: the XML body, the SOAP action and the HTTP method, which
 * defaults to POST, with the content type set to UTF-8 XML. The constructors build the action from
 * the operation name, optionally with a prefix, and can also set the result type. Parcelling
 * writes the base query's fields and then the three SOAP strings, and reading must follow exactly
 * the same order. The sender and tag are not parcelled.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrotra.mpo.vl.erkc.webService.WebServiceUrl;

public class SOAPQuery extends Query implements Parcelable {
    public static final Creator<SOAPQuery> CREATOR = new Creator<SOAPQuery>() {
        @Override
        public SOAPQuery createFromParcel(Parcel in) {
            return new SOAPQuery(in);
        }

        @Override
        public SOAPQuery[] newArray(int size) {
            return new SOAPQuery[size];
        }
    };

    private String query;
    private String action;
    private String requestType = "POST";

    private SOAPQuery(Context context) {
        super(context);

        setContentType("text/xml; charset=utf-8");
    }

    protected SOAPQuery(Parcel in) {
        // The read order matches writeToParcel: result type, name, content type, address, custom
        // fields, then query, action and request type. Enum values travel as their names and are
        // restored with valueOf.
        setQueryResultType(QueryResultTypes.valueOf(in.readString()));
        setName(QueriesEnum.valueOf(in.readString()));
        setContentType(in.readString());
        setWebServiceUrl(in.readParcelable(WebServiceUrl.class.getClassLoader()));
        setCustomHTMLFields(in.createTypedArrayList(CustomHTMLField.CREATOR));

        query = in.readString();
        action = in.readString();
        requestType = in.readString();
    }

    SOAPQuery(Context context, Query.QueriesEnum queryType) {
        this(context);
        setName(queryType);
        // The action defaults to the operation's name, so GetInfo gives the action GetInfo.
        setAction(queryType.toString());
    }

    SOAPQuery(Context context, Query.QueriesEnum queryType, QueryResultTypes queryResultType) {
        this(context, queryType);
        setQueryResultType(queryResultType);
    }

    public SOAPQuery(Context context, Query.QueriesEnum queryType, String prefix) {
        this(context);
        setName(queryType);
        // The prefix is joined straight onto the name with no separator, so prefix X with GetInfo
        // gives XGetInfo.
        setAction(prefix + queryType.toString());
    }

    public String getQuery() {
        // The XML declaration is added on every read, so setQuery should receive only the body.
        return getXmlHeader() + query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    String getContentLength() {
        // Counts the bytes of the full text, declaration included, in the default charset.
        // Non-ASCII characters take more than one byte, so this can be larger than the string
        // length.
        return "" + getQuery().getBytes().length;
    }

    String getAction() {
        // The stored action gets a fixed namespace URI in front of it each time it is read.
        return "http://tempuri.org/" + action;
    }

    private void setAction(String action) {
        this.action = action;
    }

    String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getName().name() throws if no name was set; each constructor here sets one.
        dest.writeString(getQueryResultType().name());
        dest.writeString(getName().name());
        dest.writeString(getContentType());
        dest.writeParcelable(getWebServiceUrl(), flags);
        dest.writeTypedList(getCustomHTMLFields());

        dest.writeString(query);
        dest.writeString(action);
        dest.writeString(requestType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
