/*
 * Shows the app version on a splash screen. On each resume it waits 1.5 s, asks Play for an
 * update, then opens either the PIN screen or the login screen. If an update is available, an
 * immediate update flow starts; cancelling it triggers a fresh check. A tap on the root view or
 * the back key skips straight to navigation. Several paths can reach moveToLaunchActivity, and the
 * isClosed flag lets only the first one navigate.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set on the first navigation and never reset, so later calls to moveToLaunchActivity do
     * nothing.
     */
    private boolean isClosed = false;
    /**
     * Identifies the Play update flow in onActivityResult.
     */
    private static final int RC_APP_UPDATE = 13908;
    private static final int pinCodeAuthorizationRequestCode = 5;
    private AppUpdateManager appUpdateManager;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so posted
     * checks run on that thread.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppCompatTextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText(getString(R.string.appVersion, Constants.getVersionShortName(getApplicationContext())));
        findViewById(R.id.root).setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume; the delay keeps the splash visible for 1.5 s before the check
        // runs.
        handler.postDelayed(
                this::checkUpdates,
                1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A check not yet run is dropped; the next resume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled immediate update starts a new check, which shows the update flow again while
        // an update is still available.
        if (requestCode == RC_APP_UPDATE && resultCode == RESULT_CANCELED) {
            checkUpdates();
        }
    }

    @Override
    public void onBackPressed() {
        moveToLaunchActivity();
    }

    private void moveToLaunchActivity() {
        if (!isClosed) {
            isClosed = true;
            // The PIN setting decides the destination; both intents clear the task, so the splash
            // is not left behind.
            if (Constants.Settings.isPinCodeAuthorization(getApplicationContext())) {
                Intent intent = new Intent(this, PinCodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(AppActivity.EXTRAS.MODE.name(),
                        PinCodeActivity.WorkMode.authorization.name());
                startActivityForResult(intent, pinCodeAuthorizationRequestCode);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // Runs right after either start, so both destinations open with the same bottom-to-top
            // animation.
            overridePendingTransition(R.anim.entry_from_bottom, R.anim.exit_to_top);
        }
    }

    private void checkUpdates() {
        // The Play update check runs only above Android M, that is API 24 and up; older versions
        // navigate at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateManager.getAppUpdateInfo().
                    addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {
                        // Only UPDATE_AVAILABLE starts the flow; every other availability state
                        // moves on to navigation.
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            try {

                                appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        this,
                                        RC_APP_UPDATE);
                            } catch (IntentSender.SendIntentException e) {
                                // If the update flow cannot be launched, the app navigates on
                                // instead of waiting.
                                moveToLaunchActivity();
                                e.printStackTrace();
                            }
                        } else {
                            moveToLaunchActivity();
                        }
                    });
            // The failure listener sits on a second getAppUpdateInfo request; if that request
            // fails, the app navigates on.
            appUpdateManager.getAppUpdateInfo()
                    .addOnFailureListener(e -> moveToLaunchActivity());
            appUpdateManager.completeUpdate();
        } else {
            moveToLaunchActivity();
        }
    }
}
