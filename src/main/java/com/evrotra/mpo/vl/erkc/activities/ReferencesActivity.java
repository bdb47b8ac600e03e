/*
 * Lets the user order a reference or a receipt for an account and period from the web service,
 * then saves the returned document to a file and offers to open it. On every resume,
 * setViewByPermission shows a storage-permission prompt while write access is missing; otherwise
 * it builds the form once and asks for the closed periods. Choices load in a chain. The document
 * type spinner picks reference or receipt mode: reference mode loads notice cases, receipt mode
 * loads report types, and a chosen report type loads its template settings. All replies arrive in
 * onRespondReceived, which fills the spinners, saves downloads and hides the progress dialog.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.ReferenceSpinnerAdapter;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.DocumentType;
import com.evrotra.mpo.vl.erkc.models.NoticeCase;
import com.evrotra.mpo.vl.erkc.models.NoticeSetting;
import com.evrotra.mpo.vl.erkc.models.Period;
import com.evrotra.mpo.vl.erkc.models.TypeReport;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.PeriodSelectorView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;

public class ReferencesActivity extends OnlineActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Request code of the storage-write permission request.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 289;
    /**
     * Made once in setupLayout and reused. It is dismissed in hideProgressBar and shown again by
     * each send that starts a load.
     */
    private AlertDialog progressDialog;
    private Toolbar toolbar;
    private AppCompatSpinner documentTypeSpinner;
    private AppCompatTextView periodSelectorViewLabel;
    private PeriodSelectorView periodSelectorView;
    private AppCompatSpinner reportFormSpinner;
    private AppCompatSpinner reportTypeSpinner;
    private AppCompatSpinner receiptSettingSpinner;
    private LinearLayout referenceTypeBlock;
    private LinearLayout receiptTypeBlock;
    private LinearLayout receiptSettingBlock;
    /**
     * Most recently saved download, kept so the alert's Open button, pressed after
     * onRespondReceived has returned, can still reach it. Each download replaces it. A failed save
     * leaves it null, and then no alert is shown.
     */
    private File savedFileBuffer;

    public ReferencesActivity() {
    }

    /**
     * No layout is set here. onResume sets it through setViewByPermission, so the write permission
     * is checked again on every resume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        this.setViewByPermission();
    }

    protected void onRespondReceived(Query query, Response respond) {
        switch (query.getName()) {
            case GetClosePeriod:
                ArrayList<Period> periods = new Period().parseFromXML(respond.getMessage());
                // Only the first parsed period sets the dates the selector offers.
                this.periodSelectorView.setAvailableDates(periods.get(0));
                this.hideProgressBar();
                break;
            // With types the progress bar stays up here. Setting the adapter selects the first
            // type, onItemSelected then loads its settings, and that response hides the bar.
            // Without types nothing more is loaded, so the bar is hidden here.
            case GetTypesReports:
                ArrayList<TypeReport> typeReports = (new TypeReport()).parseFromXML(respond.getMessage());
                if (typeReports.size() > 0) {
                    this.reportTypeSpinner.setAdapter(new ReferenceSpinnerAdapter(this.getApplicationContext(), typeReports));
                } else {
                    this.hideProgressBar();
                }
                break;
            case GetNoticeCase:
                ArrayList<NoticeCase> noticeCases = (new NoticeCase()).parseFromXML(respond.getMessage());
                // Inactive cases are dropped before the spinner is filled. If none remain, the
                // spinner is empty and forming a reference shows the not-possible toast.
                noticeCases = this.getActiveNoticeCases(noticeCases);
                this.reportFormSpinner.setAdapter(new ReferenceSpinnerAdapter(this.getApplicationContext(), noticeCases));
                this.hideProgressBar();
                break;
            case GetNoticeTemplateSettings:
                ArrayList<NoticeSetting> noticeSettings = (new NoticeSetting()).parseFromXML(respond.getMessage());
                // An empty settings list keeps whatever adapter the spinner had. After
                // onPeriodChange that is none, so forming a receipt then shows the not-possible
                // toast.
                if (noticeSettings.size() > 0) {
                    this.receiptSettingSpinner.setAdapter(new ReferenceSpinnerAdapter(this.getApplicationContext(), noticeSettings));
                }

                this.hideProgressBar();
                break;
            case GetReportById:
                // A non-empty download is written under the receipt name with the pdfFileFormat
                // string. Otherwise the reply's message is shown as a toast. The dialog is hidden
                // on both paths.
                if (respond.getDownloadedFile() != null && respond.getDownloadedFile().size() > 0) {
                    this.savedFileBuffer = this.saveFile(respond.getDownloadedFile(), this.getString(R.string.receiptFileName), this.getString(R.string.pdfFileFormat));
                    if (this.savedFileBuffer != null) {
                        this.showAlert(this.getString(R.string.receiptFileSaved));
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), respond.getMessage(), Toast.LENGTH_LONG).show();
                }

                this.hideProgressBar();
                break;
            // Same handling as GetReportById, but saved under the reference file name and
            // confirmed with the reference message.
            case GetInquiryByName:
                if (respond.getDownloadedFile() != null && respond.getDownloadedFile().size() > 0) {
                    this.savedFileBuffer = this.saveFile(respond.getDownloadedFile(), this.getString(R.string.referenceFileName), this.getString(R.string.pdfFileFormat));
                    if (this.savedFileBuffer != null) {
                        this.showAlert(this.getString(R.string.referenceFileSaved));
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), respond.getMessage(), Toast.LENGTH_LONG).show();
                }

                this.hideProgressBar();
        }

    }

    /**
     * A new account has its own closed periods, so they are fetched again with the progress dialog
     * shown.
     */
    protected void onAccountNumberChanged(AccountNumber accountNumber) {
        super.onAccountNumberChanged(accountNumber);
        this.sendGetClosePeriodQuery();
    }

    /**
     * Runs whatever the user answered. On a grant the form is built and periods are loaded; on a
     * refusal the permission prompt is set up again. Other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            this.setViewByPermission();
            this.enableAccountNumberSelection();
        }

    }

    protected void showProgressBar() {
        this.progressDialog.show();
    }

    /**
     * Each load that ends also re-enables account number selection here, including one that ends
     * in a toast.
     */
    protected void hideProgressBar() {
        this.progressDialog.dismiss();
        this.enableAccountNumberSelection();
    }

    /**
     * Serves the two spinners that register this listener, told apart by view id. The report form
     * and settings spinners have no listener and are read only when the form button is pressed.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.documentTypeSpinner) {
            // Position 0 is the reference: several periods, a visible reference block and a load of
            // notice cases. Any other position is the receipt: one period with a month label,
            // visible receipt blocks and a load of report types for the selected period.
            if (position == 0) {
                this.periodSelectorView.setViewMode(PeriodSelectorView.ViewMode.somePeriods);
                this.periodSelectorViewLabel.setText(R.string.period);
                this.referenceTypeBlock.setVisibility(View.VISIBLE);
                this.receiptTypeBlock.setVisibility(View.GONE);
                this.receiptSettingBlock.setVisibility(View.GONE);
                this.loadNoticeCase();
            } else {
                this.periodSelectorView.setViewMode(PeriodSelectorView.ViewMode.onePeriod);
                this.periodSelectorViewLabel.setText(R.string.month);
                this.referenceTypeBlock.setVisibility(View.GONE);
                this.receiptTypeBlock.setVisibility(View.VISIBLE);
                this.receiptSettingBlock.setVisibility(View.VISIBLE);
                this.loadTypeReports(this.periodSelectorView.getSelectedPeriod());
            }
        } else if (parent.getId() == R.id.reportTypeSpinner) {
            // A null selection, as with an empty adapter, loads nothing. Otherwise the settings
            // for this type and the current period are requested.
            TypeReport typeReport = (TypeReport)this.reportTypeSpinner.getSelectedItem();
            if (typeReport != null) {
                this.loadSettings(typeReport);
            }
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Gets the button code from the alert. Only BUTTON_POSITIVE opens the last saved file; any
     * other code does nothing here.
     */
    public void onClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openFile(this.savedFileBuffer);
        }

    }

    /**
     * Both buttons route to onClick, so which of them opens the file depends on the code
     * Dialogs.alert reports for it.
     */
    private void showAlert(String message) {
        Dialogs.alert(
                this,
                message,
                new Dialogs.DialogButton(R.string.open,(dialog, which) -> ReferencesActivity.this.onClick(which)),
                new Dialogs.DialogButton(R.string.ok, (dialog, which) -> ReferencesActivity.this.onClick(which))).show();
    }

    /**
     * Only receipt mode depends on the period for its choices. The report types are reloaded for
     * the new period, and both dependent spinners are emptied until the replies refill them. Mode
     * is found by comparing the selected type's text with the receipt file name string, so in
     * reference mode a period change loads nothing.
     */
    public void onPeriodChange() {
        if (this.documentTypeSpinner.getSelectedItem().toString().equals(this.getString(R.string.receiptFileName))) {
            this.showProgressBar();
            this.loadTypeReports(this.periodSelectorView.getSelectedPeriod());
            this.reportTypeSpinner.setAdapter(null);
            this.receiptSettingSpinner.setAdapter(null);
        }

    }

    private void continueBtnClicked() {
        // When access is already granted this does nothing, and the result of a request arrives
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Picks the request by comparing the selected type's name with the reference file name string.
     * Any other type is treated as a receipt.
     */
    private void toFormClicked() {
        DocumentType documentType = (DocumentType)this.documentTypeSpinner.getSelectedItem();
        if (documentType.getName().equals(this.getString(R.string.referenceFileName))) {
            this.sendGetInquiryByNameQuery();
        } else {
            this.sendGetReportByIdQuery();
        }

    }

    /**
     * The form is built only when absent, judged by whether the period selector view exists. A
     * resume with the form already showing therefore neither rebuilds it nor reloads periods.
     * Below Android M the permission comes at install, so the form is built directly.
     */
    private void setViewByPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            this.setContentView(R.layout.layout_information);
            this.setupPermissionRequestLayout();
        } else if (this.findViewById(R.id.periodSelectorView) == null) {
            this.setContentView(R.layout.activity_references);
            this.setupLayout();
            this.sendGetClosePeriodQuery();
        }

    }

    private void setupPermissionRequestLayout() {
        AppCompatTextView message = this.findViewById(R.id.message);
        message.setText(this.getString(R.string.storageWritePermissionMessage));
        AppCompatButton continueBtn = this.findViewById(R.id.continueBtn);
        continueBtn.setText(this.getString(R.string.grantRights));
        continueBtn.setOnClickListener(v -> continueBtnClicked());
    }

    /**
     * Finds and wires the form views after activity_references is set. It must run before any
     * reply arrives, since onRespondReceived writes into the spinners and period selector found
     * here.
     */
    private void setupLayout() {
        // The null check keeps one dialog if the form is built again.
        if (this.progressDialog == null) {
            this.progressDialog = Dialogs.progressBarLarge(this);
        }

        ActionBarWithAccountNumberView actionBarView = this.findViewById(R.id.actionBarView);
        actionBarView.setTitle(R.string.references);
        actionBarView.setUser(this.getUser());
        actionBarView.setBackButtonClickListener(v -> onBackPressed());
        actionBarView.setAccountNumberChangeListener(ReferencesActivity.this::onAccountNumberChanged);
        this.toolbar = this.findViewById(R.id.toolbar);
        ((AppCompatTextView)this.toolbar.findViewById(R.id.toolbarTitle)).setText(R.string.references);
        this.toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(v -> onBackPressed());
        AppBarLayout appbar = this.findViewById(R.id.appBarLayout);
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(toolbar, appBarLayout, verticalOffset));
        // Applies the toolbar title visibility once with 1.0 before the app bar reports any
        // offset. After that, onAppBarOffsetChanged drives it.
        this.handleToolbarTitleVisibility(1.0F, this.toolbar);
        String[] documentTypesStrings = this.getResources().getStringArray(R.array.documentTypes);
        ArrayList<DocumentType> documentTypes = DocumentType.fromArrayStrings(documentTypesStrings);
        this.documentTypeSpinner = this.findViewById(R.id.documentTypeSpinner);
        // The listener is set before the adapter, so the spinner's report of its first item starts
        // the first mode setup. That first item is the reference, position 0, which loads the
        // notice cases.
        this.documentTypeSpinner.setOnItemSelectedListener(this);
        this.documentTypeSpinner.setAdapter(new ReferenceSpinnerAdapter(this.getApplicationContext(), documentTypes));
        this.periodSelectorViewLabel = this.findViewById(R.id.periodSelectorViewLabel);
        this.periodSelectorView = this.findViewById(R.id.periodSelectorView);
        // The period passed in is ignored; onPeriodChange reads the selector again.
        this.periodSelectorView.setPeriodChangeListener((periodSelectorView, period) -> onPeriodChange());
        this.referenceTypeBlock = this.findViewById(R.id.feedbackTypeBlock);
        this.reportFormSpinner = this.findViewById(R.id.reportFormSpinner);
        this.receiptTypeBlock = this.findViewById(R.id.receiptTypeBlock);
        this.reportTypeSpinner = this.findViewById(R.id.reportTypeSpinner);
        this.reportTypeSpinner.setOnItemSelectedListener(this);
        this.receiptSettingBlock = this.findViewById(R.id.receiptSettingBlock);
        this.receiptSettingSpinner = this.findViewById(R.id.receiptSettingSpinner);
        AppCompatButton toFormBtn = this.findViewById(R.id.toForm);
        toFormBtn.setOnClickListener(v -> toFormClicked());
    }

    /**
     * Keeps input order in a new list, which is empty when no case is active.
     */
    private ArrayList<NoticeCase> getActiveNoticeCases(ArrayList<NoticeCase> noticeCases) {
        ArrayList<NoticeCase> activeNoticeCases = new ArrayList<>();
        for (NoticeCase noticeCase : noticeCases) {
            if (noticeCase.isActive()) {
                activeNoticeCases.add(noticeCase);
            }
        }

        return activeNoticeCases;
    }

    /**
     * Shows the dialog before sending; the GetClosePeriod reply hides it.
     */
    private void sendGetClosePeriodQuery() {
        this.showProgressBar();
        this.sendQuery(LKService.getClosePeriodQuery(this.getApplicationContext(), this.getUser()));
    }

    /**
     * Sends nothing when the user or period is null, so no GetTypesReports reply follows.
     */
    private void loadTypeReports(Period closedPeriod) {
        User user = this.getUser();
        if (user != null && closedPeriod != null) {
            this.sendQuery(LKService.getTypeReportsQuery(this.getApplicationContext(), user, closedPeriod));
        }

    }

    /**
     * Needs no user or period. It does not show the dialog itself; the GetNoticeCase reply hides
     * it.
     */
    private void loadNoticeCase() {
        this.sendQuery(LKService.getNoticeCaseQuery(this.getApplicationContext()));
    }

    /**
     * Pairs the type with the period selected at call time; the reply fills the settings spinner.
     */
    private void loadSettings(TypeReport typeReport) {
        this.sendQuery(LKService.getNoticeTemplateSettingsQuery(this.getApplicationContext(), this.getUser(), typeReport, this.periodSelectorView.getSelectedPeriod()));
    }

    /**
     * Example: with no active notice cases the form spinner is empty and its selection is null, so
     * the toast is shown and no query is sent.
     */
    private void sendGetInquiryByNameQuery() {
        NoticeCase noticeCase = (NoticeCase)this.reportFormSpinner.getSelectedItem();
        Period period = this.periodSelectorView.getSelectedPeriod();
        if (noticeCase != null && period != null) {
            this.showProgressBar();
            this.sendQuery(LKService.getInquiryByNameQuery(this.getApplicationContext(), this.getUser(), noticeCase, period));
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.makeDocNotPossible, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * All three choices must be present. After a period change the type and settings spinners stay
     * empty until reloaded, so pressing the button then shows the toast.
     */
    private void sendGetReportByIdQuery() {
        TypeReport typeReport = (TypeReport)this.reportTypeSpinner.getSelectedItem();
        NoticeSetting settings = (NoticeSetting)this.receiptSettingSpinner.getSelectedItem();
        Period period = this.periodSelectorView.getSelectedPeriod();
        if (typeReport != null && settings != null && period != null) {
            this.showProgressBar();
            this.sendQuery(LKService.getReportByIdQuery(this.getApplicationContext(), this.getUser(), typeReport, period, settings));
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.makeDocNotPossible, Toast.LENGTH_LONG).show();
        }

    }
}
