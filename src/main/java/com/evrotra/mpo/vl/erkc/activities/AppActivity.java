/*
 * Provides a shared base for the app's screens. It plays slide animations on navigation, installs
 * a compact custom action bar with back, title and an optional popup menu, and wraps app-data
 * database access. Subclasses call one of the setSmallActionBar variants in onCreate. setTitle and
 * setSmallActionBarTitle then write into that bar's title view. The EXTRAS enum names and
 * request-code constants give screens common keys for intent extras and results. showMessage and
 * showToast can be called from any thread, and they close an OnlineActivity's progress dialog
 * first.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AppData;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;

public abstract class AppActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any subclass inflates layouts, so vector
        // drawables can be used through resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Screens use these constants' names, via name(), as intent extra keys, so sender and receiver
     * must use the same constant.
     */
    public enum EXTRAS {
        LK_USER,
        COUNTER,
        CURRENT_TAB,
        WEB_VIEW_SETTINGS,
        RESIDENT,
        SAVE_ME,
        SETTINGS,
        OTHER_SERVICE_PAYMENT_DATA,
        MODE,
        QUERY,
        PAYMENT_SERVICE_TYPE,
        OTHER_SERVICE,
        IS_CUSTOM_TAB,
        NOTIFICATION_TYPE
    }

    /**
     * Request codes for startActivityForResult. They are distinct so onActivityResult can tell the
     * caller apart.
     */
    public static final int settingActivityCode = 1;
    public static final int profileActivityCode = 2;
    public static final int HSCRequestCode = 3;
    public static final int pinCodeRequestCode = 4;
    public static final int pinCodeAuthorizationRequestCode = 5;

    private PopupMenu popupMenu;

    /**
     * Calls the superclass directly, so the slide transition added by the startActivity override
     * below is not applied.
     */
    protected void startActivityWithoutIntentParams(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is applied right after starting, so every screen enters from the right.
        // Back reverses the direction.
        overridePendingTransition(R.anim.entry_from_right, R.anim.exit_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.entry_from_right, R.anim.exit_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.entry_from_right, R.anim.exit_to_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.entry_from_left, R.anim.exit_to_right);
    }

    private void setMenu(int menu, PopupMenu.OnMenuItemClickListener menuItemClickListener, View view) {
        popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(menu);
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
    }

    private void toolbarMenuButtonClick() {
        if (popupMenu != null) popupMenu.show();
    }

    protected void setSmallActionBar(int menu, PopupMenu.OnMenuItemClickListener menuItemClickListener) {
        // The base bar is built first, because the menu button is looked up inside its custom
        // view.
        setSmallActionBar();

        if (getSupportActionBar() != null) {
            // The menu button is hidden by default, and only screens that pass a menu resource
            // show it. The popup is anchored to the button.
            View toolbarMenuButton = getSupportActionBar().getCustomView().findViewById(R.id.toolbarMenuButton);
            toolbarMenuButton.setVisibility(View.VISIBLE);
            toolbarMenuButton.setOnClickListener(v -> toolbarMenuButtonClick());
            setMenu(menu, menuItemClickListener, toolbarMenuButton);
        }
    }

    protected void setSmallActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_small);

            // The toolbar back button goes through onBackPressed, so it gets the same reverse
            // slide as the system Back key.
            actionBar.getCustomView().findViewById(R.id.toolbarBackButton)
                    .setOnClickListener(v -> onBackPressed());

            final AppCompatTextView toolbarTitle = actionBar.getCustomView().findViewById(R.id.toolbarTitle);
            toolbarTitle.setText(getTitle());

            // Zero content insets let the custom bar span the toolbar's full width.
            if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() instanceof Toolbar) {
                final Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
                parent.setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    public void setTitle(int id) {
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final View customView = actionBar.getCustomView();
            if (customView != null) {
                View view = customView.findViewById(R.id.toolbarTitle);
                if (view instanceof AppCompatTextView) {
                    final AppCompatTextView toolbarTitle = (AppCompatTextView) view;
                    toolbarTitle.setText(title);
                }
            }
        }
    }

    protected void setSmallActionBar(String title) {
        // The bar must exist before setTitle runs, otherwise the title view is not found and the
        // title is dropped.
        setSmallActionBar();
        setTitle(title);
    }

    protected void setSmallActionBar(int title) {
        setSmallActionBar();
        setTitle(title);
    }

    protected void setSmallActionBarTitle(int titleId) {
        setSmallActionBarTitle(getString(titleId));
    }

    /**
     * Expects a setSmallActionBar variant to have installed the custom view.
     */
    protected void setSmallActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final AppCompatTextView toolbarTitle = actionBar.getCustomView().findViewById(R.id.toolbarTitle);
            toolbarTitle.setText(title);
        }
    }

    /**
     * Opens a new helper per call. It returns null if the database call throws, because the
     * exception is only printed.
     */
    protected AppData getAppData(AppData.AppDataNames name) {
        AppData data = null;
        try {
            DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            data = db.getAppData(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Database errors are printed and swallowed, so the caller cannot tell whether the value was
     * stored.
     */
    protected void addOrUpdateAppData(AppData.AppDataNames name, String value, Boolean readOnly) {
        try {
            DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            db.addOrUpdateAppData(name, value, readOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void deleteAppData(AppData.AppDataNames name) {
        try {
            DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            db.deleteAppData(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showMessage(int message) {
        showMessage(getString(message));
    }

    protected void showMessage(String message) {
        // Posted to the UI thread so network callbacks can call it. Any running progress dialog is
        // closed before the alert.
        runOnUiThread(() -> {
            if (this instanceof OnlineActivity) ((OnlineActivity)this).hideProgressBar();
            Dialogs.alert(this, message, null).show();
        });
    }

    protected void showToast(int message) {
        showToast(getString(message));
    }

    protected void showToast(String message) {
        // Same as showMessage but with a long toast, which needs no user action to dismiss.
        runOnUiThread(() -> {
            if (this instanceof OnlineActivity) ((OnlineActivity)this).hideProgressBar();
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        });
    }
}
