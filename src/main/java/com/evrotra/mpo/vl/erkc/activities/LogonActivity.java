/*
 * Subclasses call sendLogOnForAllQuery and implement authorizationSuccessfully, which runs once
 * the last reply of the chain has been handled. The keepUser flag set at the start decides whether
 * the user is written to or removed from the local database as soon as LogOnForAll succeeds. The
 * progress dialog shown at the start is hidden on a failed sign-in or by moveToHSCActivity.
 * parseAccountNumbers is static so that other screens can read a LogOnForAll reply the same way.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.AccountNumberInfo;
import com.evrotra.mpo.vl.erkc.models.PersonalAreaSetting;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.models.UserInfo;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Вход в личный кабинет. Цепочка запросов: LogOnForAll (лицевые счета), GetSettings (настройки),
 * GetInfo (данные пользователя), затем {@link #authorizationSuccessfully()}.
 */
public abstract class LogonActivity extends OnlineActivity {

    /**
     * Built on first show; hide dismisses it, and a later show reuses the same instance.
     */
    private AlertDialog progressBar;
    // true - пользователь сохраняется на устройстве, false - удаляется.
    private boolean keepUser;

    /**
     * Отправляет запрос входа с логином и паролем текущего пользователя. Если пользователь
     * хранится на устройстве, берутся сохранённые логин и пароль.
     *
     * @param keepUser сохранить пользователя на устройстве после успешного входа.
     */
    protected void sendLogOnForAllQuery(boolean keepUser) {
        this.keepUser = keepUser;
        // Without keepUser the database is not read and the credentials already on the current
        // user are sent.
        User savedUser = keepUser ? getSavedUser() : null;
        if (savedUser != null) {
            // The saved user becomes current only when none is set; otherwise only its login and
            // password are copied onto the existing user, which keeps its other data.
            if (getUser() == null)
                setUser(savedUser);
            getUser().setLogin(savedUser.getLogin());
            getUser().setPassword(savedUser.getPassword());
        }
        // With no user either set or saved no query goes out.
        if (getUser() == null) {
            Toast.makeText(getApplicationContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressBar();
        sendQuery(LKService.logOnForAllQuery(getApplicationContext(), getUser().getLogin(), getUser().getPassword(),
                Constants.getOperationVersion(getApplicationContext()), Constants.getVersionName(getApplicationContext()), Constants.getDevice()));
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case LogOnForAll:
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                // Без блока статуса или с ненулевым статусом вход не выполнен (например, неверный пароль).
                if (results.size() == 0 || results.get(0).getStatusError() != 0) {
                    hideProgressBar();
                    showResultError(results);
                    return;
                }
                // The accounts come from the same reply that carried the success status.
                getUser().setAccountNumbers(parseAccountNumbers(response.getMessage()));
                // The user has a UserInfo even when GetInfo later returns no record.
                if (getUser().getUserInfo() == null)
                    getUser().setUserInfo(new UserInfo());
                // Saving or deleting happens before GetSettings and GetInfo run, so it does not
                // depend on their replies.
                saveOrDeleteUser();
                sendQuery(LKService.getSettingsQuery(getApplicationContext()));
                break;
            case GetSettings:
                initSettings(new PersonalAreaSetting().parseFromXML(response.getMessage()));
                sendQuery(LKService.getUserInfoQuery(getApplicationContext(), getUser()));
                break;
            case GetInfo:
                ArrayList<UserInfo> userInfos = new UserInfo().parseFromXML(response.getMessage());
                // With no record the placeholder UserInfo stays and sign-in still completes.
                if (userInfos.size() > 0)
                    getUser().setUserInfo(userInfos.get(0));
                authorizationSuccessfully();
                break;
        }
    }

    /**
     * Лицевые счета из ответа LogOnForAll, открытые первыми. Каждый счёт получает сведения (Lsinfo)
     * с тем же номером.
     */
    public static ArrayList<AccountNumber> parseAccountNumbers(String xml) {
        ArrayList<AccountNumber> accountNumbers = new AccountNumber().parseFromXML(xml);
        ArrayList<AccountNumberInfo> infos = new AccountNumberInfo().parseFromXML(xml);
        for (AccountNumber accountNumber : accountNumbers)
            for (AccountNumberInfo info : infos)
                if (accountNumber.getAccountNumber().equals(info.getAccountNumber())) {
                    accountNumber.setInfo(info);
                    break;
                }
        // The order is AccountNumber's own natural ordering.
        Collections.sort(accountNumbers);
        return accountNumbers;
    }

    private void saveOrDeleteUser() {
        try {
            DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            // A database error is printed and sign-in carries on.
            if (keepUser)
                db.addUser(getUser());
            else
                db.deleteUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Открывает главный экран и закрывает экраны входа.
     */
    protected void moveToHSCActivity() {
        // Posted to the UI thread so that it can be called from any thread that handles a reply.
        runOnUiThread(() -> {
            hideProgressBar();
            Intent intent = new Intent(getApplicationContext(), HSCActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot return
            // to the sign-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    /**
     * Вызывается, когда вход выполнен и пользователь получил счета, настройки и данные.
     */
    protected abstract void authorizationSuccessfully();

    @Override
    protected void showProgressBar() {
        if (progressBar == null)
            progressBar = Dialogs.progressBarLarge(this);
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        if (progressBar != null)
            progressBar.dismiss();
    }
}
