/*
 * Holds the outcome of a server call: message texts, an error text, status, code and result
 * numbers, and a needLogError flag. One parser setup accepts any of many response element names,
 * so the same class serves many calls. Strings start empty, numbers start at -1 and the flag
 * starts false until parsing or a setter changes them.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class Result implements XMLObject<Result> {
    private String messageError = "";
    private String message = "";
    private String error = "";
    private int statusError = -1;
    private int code = -1;
    private int result = -1;
    private Boolean needLogError = false;

    /**
     * The accepted names include specific result elements and generic ones such as "errors",
     * "error" and "result".
     */
    @Override
    public ArrayList<Result> parseFromXML(String xml) {
        return new XMLParser<>(
                Result.class,
                new String[]{"CreateAppealResult",
                        "DeleteLinkedLSResult",
                        "GetInfoByAccountNumberResult",
                        "SendMessageToSupportResult",
                        "errors",
                        "ChangeFIOAndContactPhoneResult",
                        "ChangeEmailResult",
                        "RegistrationWithoutLsResult",
                        "result",
                        "SetCountersIndicationResult",
                        "EmailConfirmationResult",
                        "ChangeEmailResponse",
                        "error",
                        "RegistrationResult",
                        "GetStatusEmailConfirmResult",
                        "OtherGroupForPaymentResult",
                        "CanPayServiceResult",
                        "UpdateActiveOnDeviceResult",
                        "SetUserDeviceResult",
                        "SaveNotificationSettingResult"}).parseFromXML(xml);
    }

    /**
     * Trims the stored text and turns null into an empty string, so " text " reads as "text".
     * getMessage does the same, while getError returns the raw value.
     */
    public String getMessageError() {
         return (messageError != null) ? messageError.trim() : "";
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    public int getStatusError() {
        return statusError;
    }

    public void setStatusError(int statusError) {
        this.statusError = statusError;
    }

    /**
     * Boxed, so a setter can store null even though the field starts as false.
     */
    public Boolean getNeedLogError() {
        return needLogError;
    }

    public void setNeedLogError(Boolean needLogError) {
        this.needLogError = needLogError;
    }

    public String getMessage() {
        return (message != null)? message.trim() : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
