/*
 * Shows and edits the signed-in user's profile: login, name, contact phone, e-mail with its
 * confirmation state, a switch for e-mailed reports and four notification channel switches. Each
 * edit or toggle builds a query through LKService and passes it to sendQuery. Replies arrive in
 * onRespondReceived, which branches on the query name, reads the first parsed result, and then
 * updates views, shows a toast or sends follow-up queries. Queries that need their input back
 * later carry it in the query tag: a String for e-mail and login, a FieldNewValueType for name and
 * phone. The isFilled flag is set after any reply and cleared when the view is destroyed, and it
 * decides whether onResume reloads everything through refresh.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.activities.PasswordActivity;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.InfoAboutReportInPaperResult;
import com.evrotra.mpo.vl.erkc.models.NotificationsSetting;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.models.UserInfo;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.ConfirmedField;
import com.evrotra.mpo.vl.erkc.views.EditableField;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.List;

public class ProfileFragment extends OnlineFragment {
    /**
     * The field views are looked up in onCreateView and used by nearly every other method, so none
     * of these members may be touched before the view is created.
     */
    private EditableField login;
    private EditableField fio;
    private EditableField contactPhone;
    private ConfirmedField email;
    private SwitchCompat emailSwitch;
    /**
     * A fresh dialog is created for each view in onCreateView. onResume shows it before the first
     * load, and the GetInfo reply hides it.
     */
    private AlertDialog progressBar;
    /**
     * Set after any reply and cleared in onDestroyView, so a recreated view loads its data again
     * on the next onResume.
     */
    private boolean isFilled;

    /**
     * Each channel has a trio of views: a container hidden when the server reports the channel
     * unavailable, a switch holding the received state, and a label that toggles the switch when
     * tapped.
     */
    private ConstraintLayout pushNotifications;
    private SwitchCompat pushNotificationsSC;
    private AppCompatTextView pushNotificationsTV;
    private ConstraintLayout webNotifications;
    private SwitchCompat webNotificationsSC;
    private AppCompatTextView webNotificationsTV;
    private ConstraintLayout emailNotifications;
    private SwitchCompat emailNotificationsSC;
    private AppCompatTextView emailNotificationsTV;
    private ConstraintLayout viberNotifications;
    private SwitchCompat viberNotificationsSC;
    private AppCompatTextView viberNotificationsTV;

    /**
     * The title is set through setTitle; nothing is put into fragment arguments.
     */
    public static ProfileFragment newInstance(String title) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        {
            SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
            swipeRefreshLayout.setColorSchemeColors(getSwipeRefreshColors());
            // Pull-to-refresh calls refresh directly, so it sends all four load queries without
            // showing the progress dialog.
            swipeRefreshLayout.setOnRefreshListener(this::refresh);
        }
        {
            email = view.findViewById(R.id.email);
            // A confirmed new address goes to the server first; the field text is only replaced
            // when the ChangeEmail reply reports success. The confirm icon stays hidden until a
            // status reply calls setConfirm.
            email.setValueChangeListener((editableField, s) -> sendChangeEmailQuery(s));
            email.hideConfirmIcon();
        }
        {
            login = view.findViewById(R.id.login);
            login.setValueChangeListener(((editableField, s) -> sendChangeLoginQuery(s)));
            // Login, name and phone start disabled until fillAdditionalInfo fills them. Their change
            // listeners send a query to the server, and the views are updated only from the reply.
            login.setEnabled(false);
        }
        {
            fio = view.findViewById(R.id.fio);
            fio.setValueChangeListener(((editableField, s) -> sendChangeFIOQuery(s)));
            fio.setEnabled(false);
        }
        {
            contactPhone = view.findViewById(R.id.contactPhone);
            contactPhone.setValueChangeListener(((editableField, s) -> sendChangeContactPhoneQuery(s)));
            contactPhone.setEnabled(false);
        }
        {
            pushNotifications = view.findViewById(R.id.pushNotifications);
            webNotifications = view.findViewById(R.id.webNotifications);
            emailNotifications = view.findViewById(R.id.emailNotifications);
            viberNotifications = view.findViewById(R.id.viberNotifications);
        }
        {
            // No checked-change listener is attached here. setEmailSwitchCheckedWithoutEvent
            // attaches onCheckedChanged, so switch changes reach that handler only after that
            // method has run once, for example after the report-info reply.
            emailSwitch = view.findViewById(R.id.emailSwitch);
        }
        {
            // These switches use click listeners, not checked-change listeners, so setChecked
            // calls from the GetNotificationsSetting reply send no save. A user tap toggles the
            // switch before onClick runs, so isChecked already gives the new state.
            pushNotificationsSC = view.findViewById(R.id.pushNotificationsSC);
            pushNotificationsSC.setOnClickListener(view1 -> pushNotificationsSCClick());
            webNotificationsSC = view.findViewById(R.id.webNotificationsSC);
            webNotificationsSC.setOnClickListener(view1 -> webNotificationsSCClick());
            emailNotificationsSC = view.findViewById(R.id.emailNotificationsSC);
            emailNotificationsSC.setOnClickListener(view1 -> emailNotificationsSCClick());
            viberNotificationsSC = view.findViewById(R.id.viberNotificationsSC);
            viberNotificationsSC.setOnClickListener(view1 -> viberNotificationsSCClick());
        }
        {
            progressBar = Dialogs.progressBarLarge(getActivity());
        }
        {
            // Tapping a label toggles the matching switch in code. For the channels this is
            // followed by a save, because setChecked alone fires no click listener.
            View emailSwitchText = view.findViewById(R.id.emailSwitchText);
            emailSwitchText.setOnClickListener(view1 -> emailSwitchTextClick());
            pushNotificationsTV = view.findViewById(R.id.pushNotificationsTV);
            pushNotificationsTV.setOnClickListener(view1 -> pushNotificationsTVClick());
            webNotificationsTV = view.findViewById(R.id.webNotificationsTV);
            webNotificationsTV.setOnClickListener(view1 -> webNotificationsTVClick());
            emailNotificationsTV = view.findViewById(R.id.emailNotificationsTV);
            emailNotificationsTV.setOnClickListener(view1 -> emailNotificationsTVClick());
            viberNotificationsTV = view.findViewById(R.id.viberNotificationsTV);
            viberNotificationsTV.setOnClickListener(view1 -> viberNotificationsTVClick());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full load runs only once per view, and only for a user with at least one account
        // number. A user with zero accounts gets neither the progress dialog nor any query here.
        if (!isFilled() && getUser() != null && getUser().getAccountNumbers().size() > 0) {
            showProgressBar();
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress dialog belongs to this view; a new view makes its own.
        progressBar.dismiss();
        // Clearing the flag makes the next onResume for a new view fetch everything again instead
        // of trusting state from the destroyed one.
        if (isFilled) {
            isFilled = false;
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber account) {
        // A new account only changes the e-mail confirmation status and the report-by-e-mail
        // setting. Name, phone, login and notification settings are not reloaded here.
        sendGetStatusEmailConfirmQuery();
        sendInfoAboutReportInPaperQuery();
    }

    @Override
    public void showProgressBar() {
        progressBar.show();
    }

    @Override
    public void hideProgressBar() {
        progressBar.hide();
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        // Every branch parses response.getMessage() and acts on the first element only. Later
        // elements of the parsed list are ignored.
        switch (query.getName()) {
            case ChangeEmail: {
                // The Toast calls below need a context, so the whole branch is skipped when the
                // fragment is detached. That includes updating the field and the user.
                if (getContext() != null) {
                    List<Result> result = new Result().parseFromXML(response.getMessage());
                    if (result.size() > 0) {
                        Result data = result.get(0);
                        if (data != null) {
                            if (data.getCode() == 0) {
                                Toast.makeText(getContext(), R.string.emailSuccessfullyChanged, Toast.LENGTH_LONG).show();
                                // The tag is the address string that sendChangeEmailQuery stored,
                                // so the field shows exactly what the server accepted.
                                email.setText(query.getTag().toString());
                                // Home takes the user with the new address from the result.
                                if (getUser() != null && getUser().getUserInfo() != null) {
                                    getUser().getUserInfo().setEmail(email.getText());
                                    returnUser();
                                }
                                // The address has just changed, so its confirmation status is
                                // fetched again, and the server is asked to send a confirmation
                                // message to the new address.
                                sendGetStatusEmailConfirmQuery();
                                sendConfirmationQuery(query.getTag().toString());
                            } else {
                                Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // Success is silent. Only a non-zero code shows the server message, and an empty parse
            // shows a generic error.
            case EmailConfirmation: {
                if (getContext() != null) {
                    List<Result> result = new Result().parseFromXML(response.getMessage());
                    if (result.size() > 0) {
                        Result data = result.get(0);
                        if (data != null) {
                            if (data.getCode() != 0) {
                                Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // This branch serves both name and phone changes. The tag tells which field the reply
            // belongs to.
            case ChangeFIOAndContactPhone: {
                List<Result> result = new Result().parseFromXML(response.getMessage());
                if (result.size() > 0) {
                    Result data = result.get(0);
                    if (data != null) {
                        if (data.getCode() == 0) {
                            // The two senders that build this query both set a FieldNewValueType
                            // tag, which is why the cast holds for their replies.
                            FieldNewValueType fieldNewValueType = (FieldNewValueType) query.getTag();
                            if (fieldNewValueType.isPhone()) {
                                contactPhone.setText(fieldNewValueType.getNewValue());
                                Toast.makeText(getContext(), R.string.phoneSuccessfullyChanged, Toast.LENGTH_LONG).show();
                            } else {
                                fio.setText(fieldNewValueType.getNewValue());
                                Toast.makeText(getContext(), R.string.fioSuccessfullyChanged, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case Changelogin: {
                List<Result> result = new Result().parseFromXML(response.getMessage());
                if (result.size() > 0) {
                    Result data = result.get(0);
                    if (data != null) {
                        if (data.getCode() == 0) {
                            // Updating the field, the stored user and the activity result all sit
                            // in one try block. Any exception sends the user to PasswordActivity
                            // in a new, cleared task, so the app restarts from sign-in with the
                            // new login.
                            try {
                                login.setText(query.getTag().toString());
                                if (getUser() != null) {
                                    getUser().setLogin(login.getText());
                                }
                                // The user is written to the local database so a later sign-in
                                // uses the new login.
                                saveUser(getUser());
                                // Home signs in again on RESULT_OK, with the saved user and so the new login.
                                if (getActivity() != null) getActivity().setResult(Activity.RESULT_OK);
                                Toast.makeText(getContext(), R.string.loginSuccessfullyChanged, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(getContext(), R.string.loginSuccessfullyChangedButUserNotSaved, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getContext(), PasswordActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Only a first result with code 0 counts as confirmed. A null first result or an empty
            // list shows the address as unconfirmed.
            case GetStatusEmailConfirm: {
                List<Result> result = new Result().parseFromXML(response.getMessage());
                if (result.size() > 0) {
                    Result data = result.get(0);
                    email.setConfirm(data != null && data.getCode() == 0);
                } else {
                    email.setConfirm(false);
                }
                break;
            }
            // The switch is set without firing onCheckedChanged, so loading the server value does
            // not send a change query back. An empty list leaves the switch as it was.
            case InfoAboutReportInEmail: {
                List<InfoAboutReportInPaperResult> result = new InfoAboutReportInPaperResult().parseFromXML(response.getMessage());
                if (result.size() > 0) {
                    InfoAboutReportInPaperResult data = result.get(0);
                    if (data != null) {
                        setEmailSwitchCheckedWithoutEvent(data.isNeedReport());
                    } else {
                        setEmailSwitchCheckedWithoutEvent(false);
                    }
                }
                break;
            }
            // The progress dialog is hidden even when nothing was parsed, so a failed load does
            // not leave it on screen.
            case GetInfo: {
                List<UserInfo> result = new UserInfo().parseFromXML(response.getMessage());
                if (result != null && result.size() > 0) {
                    fillAdditionalInfo(result.get(0));
                }
                hideProgressBar();
                break;
            }
            // Each channel row is hidden or shown from its availability flag, and its switch is
            // then set from the received flag. A hidden row still has its switch state set and
            // sent with every save.
            case GetNotificationsSetting: {
                List<NotificationsSetting> result = new NotificationsSetting().parseFromXML(response.getMessage());
                if (result != null && result.size() > 0) {
                    NotificationsSetting notificationsSetting = result.get(0);
                    if (!notificationsSetting.isMobileNotificationAvailable()) {
                        pushNotifications.setVisibility(View.GONE);
                    } else {
                        pushNotifications.setVisibility(View.VISIBLE);
                    }
                    if (!notificationsSetting.isWebNotificationAvailable()) {
                        webNotifications.setVisibility(View.GONE);
                    } else {
                        webNotifications.setVisibility(View.VISIBLE);
                    }
                    if (!notificationsSetting.isEmailNotificationAvailable()) {
                        emailNotifications.setVisibility(View.GONE);
                    } else {
                        emailNotifications.setVisibility(View.VISIBLE);
                    }
                    if (!notificationsSetting.isViberNotificationAvailable()) {
                        viberNotifications.setVisibility(View.GONE);
                    } else {
                        viberNotifications.setVisibility(View.VISIBLE);
                    }
                    // setChecked does not fire the click listeners set in onCreateView, so
                    // applying server values triggers no save.
                    pushNotificationsSC.setChecked(notificationsSetting.isReceivedPushNotification());
                    webNotificationsSC.setChecked(notificationsSetting.isReceivedWebNotifications());
                    emailNotificationsSC.setChecked(notificationsSetting.isReceivedEmailNotifications());
                    viberNotificationsSC.setChecked(notificationsSetting.isReceivedViberNotifications());
                } else {
                    Toast.makeText(getContext(), R.string.failedGetNotificationsSettings, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // The controls are re-enabled first, so every branch below, failures included, leaves
            // them usable again.
            case SaveNotificationSetting: {
                enableNotificationSettingChange();
                List<Result> results = new Result().parseFromXML(response.getMessage());
                if (results.size() > 0) {
                    Result result = results.get(0);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            Toast.makeText(getContext(), R.string.changesSaved, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.failedSaveChanges, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.failedSaveChanges, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
        // Reached after every query name, including error replies and names not handled above.
        setFilled(true);
    }

    /**
     * Checking the switch asks for confirmation before any query is sent; unchecking sends at
     * once. The handler is reached only through the listener attached in
     * setEmailSwitchCheckedWithoutEvent.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.emailSwitch: {
                if (isChecked) {
                    if (getActivity() != null) {
                        // An empty address cannot receive reports. The switch is turned back off
                        // without firing this handler again, so no query goes out.
                        if (!email.getText().equals("")) {
                            Dialogs.DialogButton yesButton = new Dialogs.DialogButton(R.string.yes, this::dialogClick);
                            Dialogs.DialogButton noButton = new Dialogs.DialogButton(R.string.no, this::dialogClick);
                            // Both buttons route to dialogClick, which tells them apart by the
                            // which argument.
                            Dialogs.alert(getActivity(), R.string.emailing, yesButton, noButton).show();
                        } else {
                            Toast.makeText(getContext(), R.string.fillEmail, Toast.LENGTH_LONG).show();
                            setEmailSwitchCheckedWithoutEvent(false);
                        }
                    }
                } else {
                    // The switch is already unchecked here, so isPrintPaper gives false and that
                    // value is sent with the current address.
                    sendChangeSendReportInPaperQuery();
                }
                break;
            }
        }
    }

    /**
     * Sends four independent queries, handled in onRespondReceived in the order sent. GetInfo goes
     * first: setConfirm reads an empty address as unconfirmed, so the status needs the address shown.
     */
    public void refresh() {
        sendGetUserInfoQuery();
        sendGetStatusEmailConfirmQuery();
        sendInfoAboutReportInPaperQuery();
        senGetNotificationsSetting();
    }

    /**
     * Yes sends the change while the switch is still checked, so true is sent. No turns the switch
     * off without an event, so no query is sent.
     */
    public void dialogClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            sendChangeSendReportInPaperQuery();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            setEmailSwitchCheckedWithoutEvent(false);
        }
    }

    /**
     * Goes through setChecked, so onCheckedChanged runs exactly as for a tap on the switch,
     * provided the listener is attached.
     */
    public void emailSwitchTextClick() {
        emailSwitch.setChecked(!emailSwitch.isChecked());
    }

    /**
     * The label tap flips the switch itself and then sends all four current states. Each save
     * carries the full set, not only the changed channel.
     */
    private void viberNotificationsTVClick() {
        viberNotificationsSC.setChecked(!viberNotificationsSC.isChecked());
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    private void emailNotificationsTVClick() {
        emailNotificationsSC.setChecked(!emailNotificationsSC.isChecked());
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    private void webNotificationsTVClick() {
        webNotificationsSC.setChecked(!webNotificationsSC.isChecked());
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    private void pushNotificationsTVClick() {
        pushNotificationsSC.setChecked(!pushNotificationsSC.isChecked());
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    /**
     * The switch has already toggled itself by the time this runs, so the states read here already
     * include the tap.
     */
    private void viberNotificationsSCClick() {
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    private void emailNotificationsSCClick() {
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    private void webNotificationsSCClick() {
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    private void pushNotificationsSCClick() {
        sendSaveNotificationSetting(pushNotificationsSC.isChecked(), webNotificationsSC.isChecked(), emailNotificationsSC.isChecked(), viberNotificationsSC.isChecked());
    }

    /**
     * The login comes from the locally stored user, not from info; the other three fields come
     * from the reply. A null value in info clears its field. The three editable fields are enabled
     * here, so they accept edits only after the first successful load.
     */
    private void fillAdditionalInfo(UserInfo info) {
        if (info != null) {
            // The GetInfo branch hides the dialog right after this method returns, so this show
            // lasts only until that hide.
            showProgressBar();
            if (getUser() != null) {
                login.setText(getUser().getLogin());
            }
            login.setEnabled(true);
            fio.setEnabled(true);
            contactPhone.setEnabled(true);
            if (info.getEmail() != null) {
                email.setText(info.getEmail());
            } else {
                email.clearText();
            }
            if (info.getOwner() != null) {
                fio.setText(info.getOwner());
            } else {
                fio.clearText();
            }
            if (info.getContactPhone() != null) {
                contactPhone.setText(info.getContactPhone());
            } else {
                contactPhone.clearText();
            }
        } else {
            // Clears the fields when info is null but leaves their enabled state and the login as
            // they are.
            clearAdditionalFields();
        }
    }

    /**
     * Login is left alone because it comes from the stored user, not from the server profile.
     */
    private void clearAdditionalFields() {
        email.clearText();
        fio.clearText();
        contactPhone.clearText();
    }

    /**
     * Each call opens a new DataBaseHelper with the current context and adds the given user.
     */
    private void saveUser(User user) {
        DataBaseHelper db = new DataBaseHelper(getContext());
        db.addUser(user);
    }

    /**
     * The value sent as the report flag is just the current state of the e-mail switch.
     */
    private boolean isPrintPaper() {
        return emailSwitch.isChecked();
    }

    /**
     * The listener is removed during setChecked and attached again afterwards. This sets the
     * switch from code without calling onCheckedChanged, and it is also the only place that
     * listener is attached.
     */
    private void setEmailSwitchCheckedWithoutEvent(boolean checked) {
        emailSwitch.setOnCheckedChangeListener(null);
        emailSwitch.setChecked(checked);
        emailSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * Sends the switch state together with the address in the field. If context or user is
     * missing, nothing is sent and the switch keeps whatever state it now has.
     */
    private void sendChangeSendReportInPaperQuery() {
        if (getContext() != null && getUser() != null) {
            sendQuery(LKService.changeSendReportInEmailQuery(getContext(), getUser(), isPrintPaper(), email.getText()));
        }
    }

    private void sendInfoAboutReportInPaperQuery() {
        if (getContext() != null && getUser() != null) {
            sendQuery(LKService.infoAboutReportInEmailQuery(getContext(), getUser()));
        }
    }

    /**
     * Unlike the other senders, this one needs the user's UserInfo and shows an error toast when
     * any requirement is missing.
     */
    private void sendGetStatusEmailConfirmQuery() {
        if (getContext() != null && getUser() != null && getUser().getUserInfo() != null) {
            sendQuery(LKService.getStatusEmailConfirmQuery(getContext(), getUser()));
        } else {
            Toast.makeText(getContext(), R.string.errorCheckStatusEmail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The new address is stored as the tag so the ChangeEmail reply can show and save it without
     * asking the server again.
     */
    private void sendChangeEmailQuery(String email) {
        if (getContext() != null && getUser() != null) {
            Query query = LKService.changeEmailQuery(getContext(), getUser(), email);
            query.setTag(email);
            sendQuery(query);
        } else {
            Toast.makeText(getContext(), R.string.errorChangeEmail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The confirmation request is built from the address and the user's login.
     */
    private void sendConfirmationQuery(String email) {
        if (getContext() != null && getUser() != null) {
            sendQuery(LKService.emailConfirmationQuery(getContext(), email, getUser().getLogin()));
        }
    }

    /**
     * No message is shown if context or user is missing, so the edit is silently not sent.
     */
    private void sendChangeLoginQuery(String login) {
        if (getContext() != null && getUser() != null) {
            Query query = LKService.changeLoginQuery(getContext(), getUser(), login);
            query.setTag(login);
            sendQuery(query);
        }
    }

    private void sendChangeFIOQuery(String fio) {
        if (getContext() != null && getUser() != null) {
            // The phone argument is null, so the query carries only the new name. The tag marks it
            // as a name change for the reply.
            Query query = LKService.changeFIOAndContactPhoneQuery(getContext(), getUser(), fio, null);
            query.setTag(new FieldNewValueType(false, fio));
            sendQuery(query);
        }
    }

    private void sendChangeContactPhoneQuery(String phone) {
        if (getContext() != null && getUser() != null) {
            // The name argument is null, so the query carries only the new phone. The tag marks it
            // as a phone change for the reply.
            Query query = LKService.changeFIOAndContactPhoneQuery(getContext(), getUser(), null, phone);
            query.setTag(new FieldNewValueType(true, phone));
            sendQuery(query);
        }
    }

    private void sendGetUserInfoQuery() {
        if (getContext() != null && getUser() != null) {
            sendQuery(LKService.getUserInfoQuery(getContext(), getUser()));
        }
    }

    private void senGetNotificationsSetting() {
        if (getContext() != null && getUser() != null) {
            sendQuery(LKService.getNotificationsSetting(getContext(), getUser()));
        }
    }

    /**
     * All eight notification controls are disabled while a save is pending, so another tap cannot
     * send a second save. The SaveNotificationSetting reply enables them again.
     */
    private void sendSaveNotificationSetting(boolean isReceivedPushNotification, boolean isReceivedWebNotification,
                                             boolean isReceivedEmailNotification, boolean isReceivedViberNotification) {
        if (getContext() != null && getUser() != null) {
            disableNotificationSettingChange();
            sendQuery(LKService.saveNotificationSetting(getContext(), getUser(), isReceivedPushNotification,
                    isReceivedWebNotification, isReceivedEmailNotification, isReceivedViberNotification));
        }
    }

    private void disableNotificationSettingChange() {
        pushNotificationsSC.setEnabled(false);
        webNotificationsSC.setEnabled(false);
        emailNotificationsSC.setEnabled(false);
        viberNotificationsSC.setEnabled(false);
        pushNotificationsTV.setEnabled(false);
        webNotificationsTV.setEnabled(false);
        emailNotificationsTV.setEnabled(false);
        viberNotificationsTV.setEnabled(false);
    }

    private void enableNotificationSettingChange() {
        pushNotificationsSC.setEnabled(true);
        webNotificationsSC.setEnabled(true);
        emailNotificationsSC.setEnabled(true);
        viberNotificationsSC.setEnabled(true);
        pushNotificationsTV.setEnabled(true);
        webNotificationsTV.setEnabled(true);
        emailNotificationsTV.setEnabled(true);
        viberNotificationsTV.setEnabled(true);
    }

    /**
     * Read only by onResume to decide whether a full load is needed.
     */
    public boolean isFilled() {
        return isFilled;
    }

    /**
     * Set to true after every reply in onRespondReceived; onDestroyView clears the field directly.
     */
    public void setFilled(boolean filled) {
        isFilled = filled;
    }

    /**
     * Tag for a name-or-phone change query. It records which of the two fields was edited and the
     * value sent, so the shared ChangeFIOAndContactPhone reply can update the right view.
     */
    private static class FieldNewValueType {
        private String newValue;
        private boolean isPhone = false;

        FieldNewValueType(boolean isPhone, String newValue) {
            setNewValue(newValue);
            setPhone(isPhone);
        }

        public boolean isPhone() {
            return isPhone;
        }

        public void setPhone(boolean phone) {
            isPhone = phone;
        }

        String getNewValue() {
            return newValue;
        }

        void setNewValue(String newValue) {
            this.newValue = newValue;
        }
    }
}
