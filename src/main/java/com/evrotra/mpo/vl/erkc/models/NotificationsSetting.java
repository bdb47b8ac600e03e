/*
 * Holds two flags for each notification channel (web app, mobile app, Viber, email): whether
 * notifications are sent, and whether that channel is active. The flags are parsed from XML by
 * XMLParser. The public accessors are named differently from the fields: each
 * Received*Notifications pair reads and writes an isSend* field, and each *NotificationAvailable
 * pair reads and writes an activNotific* field. Every accessor only copies a boolean, and nothing
 * links the two sets of flags.
 */
package com.evrotra.mpo.vl.erkc.models;

import java.util.ArrayList;

public class NotificationsSetting implements XMLObject<NotificationsSetting>{
    /**
     * Send flags. They are reached only through the Received*Notifications accessors, so code that
     * needs isSendWebApp must call isReceivedWebNotifications or setReceivedWebNotifications.
     */
    private boolean isSendWebApp;
    private boolean isSendMobileApp;
    private boolean isSendViber;
    private boolean isSendEmail;
    /**
     * Active flags. They are reached only through the *NotificationAvailable accessors. Nothing
     * here stops a channel's send flag from being true while its active flag is false.
     */
    private boolean activNotificWebApp;
    private boolean activNotificMobileApp;
    private boolean activNotificViber;
    private boolean activNotificEmail;

    @Override
    public ArrayList<NotificationsSetting> parseFromXML(String xml) {
        // The element name goes to the parser spelled exactly as obJectModel, mixed case included.
        // Any change to the spelling changes what the parser is asked for.
        String[] tags = new String[] {"obJectModel"};
        return new XMLParser<>(NotificationsSetting.class, tags).parseFromXML(xml);
    }


    public boolean isReceivedWebNotifications() {
        return isSendWebApp;
    }

    public void setReceivedWebNotifications(boolean receivedWebNotifications) {
        isSendWebApp = receivedWebNotifications;
    }

    public boolean isReceivedPushNotification() {
        return isSendMobileApp;
    }

    public void setReceivedPushNotification(boolean receivedPushNotification) {
        isSendMobileApp = receivedPushNotification;
    }

    public boolean isReceivedViberNotifications() {
        return isSendViber;
    }

    public void setReceivedViberNotifications(boolean receivedViberNotifications) {
        isSendViber = receivedViberNotifications;
    }

    public boolean isReceivedEmailNotifications() {
        return isSendEmail;
    }

    public void setReceivedEmailNotifications(boolean receivedEmailNotifications) {
        isSendEmail = receivedEmailNotifications;
    }

    public boolean isWebNotificationAvailable() {
        return activNotificWebApp;
    }

    public boolean isMobileNotificationAvailable() {
        return activNotificMobileApp;
    }

    public boolean isEmailNotificationAvailable() {
        return activNotificEmail;
    }

    public boolean isViberNotificationAvailable() {
        return activNotificViber;
    }

    public void setWebNotificationAvailable(boolean activWebNotification) {
        this.activNotificWebApp = activWebNotification;
    }

    public void setMobileNotificationAvailable(boolean activMobileNotification) {
        this.activNotificMobileApp = activMobileNotification;
    }

    public void setEmailNotificationAvailable(boolean activEmailNotification) {
        this.activNotificEmail = activEmailNotification;
    }

    public void setViberNotificationAvailable(boolean activViberNotification) {
        this.activNotificViber = activViberNotification;
    }
}
