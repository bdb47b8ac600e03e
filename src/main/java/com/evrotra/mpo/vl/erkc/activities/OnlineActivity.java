package com.evrotra.mpo.vl.erkc.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.AccountNumbersSpinnerAdapter;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Logger;
import com.evrotra.mpo.vl.erkc.fragments.OnlineFragment;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.PersonalAreaSetting;
import com.evrotra.mpo.vl.erkc.models.Settings;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.webService.soap.Downloader;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Основная активность, от которой рекомендуется наследовать все активности, выполняющие запросы к сайту.
 *
 */
public abstract class OnlineActivity extends AppActivity {

    //продолжительность анимации появления и исчезания заголовка панели инструментов.
    private static final int ALPHA_ANIMATIONS_DURATION = 150;


    private Settings settings;
    protected User user;

    //При какой прокрутке (0 – 1.0) будет появляться заголовок.
    protected float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1f;
    //Состояние заголовка на панели инструментов. true – отображён, false – нет.
    private boolean isActionBarVisible = false;
    //Высота панели действий.
    protected int actionBarSize = 0;

    /**
     * Инициализация активности.
     *
     * @param savedInstanceState объект, содержащий ранее сохранённые данные активности,
     *                           или {@code null}, если это создание активности.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs first. The user and settings are then read from the launching
        // intent, so either stays null if the intent lacks that extra.
        super.onCreate(savedInstanceState);
        //Получение пользователя ЛК и настроек.
        setUser(getIntent().getParcelableExtra(AppActivity.EXTRAS.LK_USER.toString()));
        setSettings(getIntent().getParcelableExtra(AppActivity.EXTRAS.SETTINGS.toString()));
        // Stored in pixels; the toolbar title slides by exactly this distance in
        // startTranslateAnimation.
        actionBarSize = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
    }

    /**
     * Запускает новую активность, передавая данные своего пользователя ЛК и настройки.
     *
     * @param intent Намерение описывает действие, которое требуется выполнить.
     */
    @Override
    public void startActivity(Intent intent) {
        // Intents carrying the custom-tab extra are passed on untouched. Every other intent gets
        // the settings, and the user only when one is set, so the next OnlineActivity can read
        // them back in onCreate.
        if (intent.getStringExtra(AppActivity.EXTRAS.IS_CUSTOM_TAB.name()) == null) {
            if (user != null)
                intent.putExtra(AppActivity.EXTRAS.LK_USER.toString(), getUser());
            intent.putExtra(AppActivity.EXTRAS.SETTINGS.toString(), getSettings());
        }
        super.startActivity(intent);
    }

    /**
     * Запускает новую активность через {@link #startActivityForResult()}, передавая данные своего пользователя ЛК и настройки.
     *
     * @param intent        Намерение описывает действие, которое требуется выполнить.
     * @param requestCode   Если {@code >= 0}, это код, который будет возвращен в {@link #onActivityResult()}.
     * @param requestBundle Дополнительные параметры запроса.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle requestBundle) {
        // Same rule as startActivity: custom-tab intents get no extras, others get the settings
        // and, if present, the user.
        if (intent.getStringExtra(AppActivity.EXTRAS.IS_CUSTOM_TAB.name()) == null) {
            intent.putExtra(AppActivity.EXTRAS.SETTINGS.toString(), getSettings());
            if (user != null)
                intent.putExtra(AppActivity.EXTRAS.LK_USER.toString(), getUser());
        }
        super.startActivityForResult(intent, requestCode, requestBundle);
    }

    /**
     * Обрабатывает событие выбора другого лицевого счёта.
     *
     * @param newAccountNumber Новый лицевой счёт.
     */
    protected void onAccountNumberChanged(AccountNumber newAccountNumber) {
        Logger.LogInfo("Account number changed");
        // Fails with a NullPointerException if no user was passed in, so the account can only
        // change once a user is set.
        getUser().setCurrentAccountNumber(newAccountNumber);
        Logger.LogInfo("Current account number user changed. Current account " + user.getCurrentAccountNumber());
    }

    /**
     * Проверка Интернет-соединения.
     *
     * @return <code>true</code> - если подключение к Интернету есть, иначе <code>false</code>
     */
    @SuppressWarnings("deprecation")
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (cm != null) {
            // From API 23 only the active network is checked, and it must be validated as well as
            // advertise internet capability. A network that reports internet but has not passed
            // validation counts as offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                connected = nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            } else {
                //Устройство на API Level < 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Проверка всех сетей на наличие доступа в Интернет.
                    for (Network network : cm.getAllNetworks()) {
                        // On API 21–22 any network advertising internet capability is enough;
                        // validation is not checked. This branch can therefore report online where
                        // the API 23 branch would not.
                        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                        if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            connected = true;
                            break;
                        }
                    }
                } else {
                    // Below API 21 only the connected state of the active network is used; a null
                    // result means offline.
                    NetworkInfo netinfo = cm.getActiveNetworkInfo();
                    connected = (netinfo != null ? netinfo.isConnected() : false);
                }
            }
        }
        return connected;
    }

    /**
     * Добавляет лицевой счёт в список и обновляет список в меню приложения.
     *
     * @param newAccountNumber Добавляемый лицевой счёт.
     */
    public void addAccountNumber(AccountNumber newAccountNumber) {
        getUser().addAccountNumber(newAccountNumber);
        //Добавление лицевых счетов в спиннер.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's custom view must contain the spinner. The adapter is rebuilt from
            // the user's whole list instead of being updated in place.
            AppCompatSpinner accountNumbers = actionBar.getCustomView().findViewById(R.id.accountNumbers);
            accountNumbers.setAdapter(getNewAccountNumbersAdapter());
        }
    }

    /**
     * Действие при изменении смещения на панели действий.
     *
     * @param toolbar                панель действий.
     * @param appBarLayout           слой для отображения.
     * @param currentVerticalOffset  вертикальное смещение.
     */
    protected void onAppBarOffsetChanged(Toolbar toolbar, AppBarLayout appBarLayout, int currentVerticalOffset) {
        // The range is zero when nothing can scroll. Float division then gives NaN for offset 0,
        // which never reaches the threshold, and Infinity otherwise, which always does.
        final int maxScroll = appBarLayout.getTotalScrollRange();
        // The offset is negative while collapsing, hence the absolute value. Example: offset -150
        // with range 300 gives 0.5; offset -300 gives 1.0, which meets the default threshold of 1,
        // so by default the title appears only when fully collapsed.
        final float percentage = (float) Math.abs(currentVerticalOffset) / (float) maxScroll;
        handleToolbarTitleVisibility(percentage, toolbar);
    }

    /**
     * Отображает или скрывает заголовок на панели инструментов.
     *
     * @param percentage граница начала изменения видимости заголовка.
     * @param view       представление, видимостью которого управляется данной функцией.
     */
    protected void handleToolbarTitleVisibility(float percentage, View view) {
        // The flag makes the animation run once per threshold crossing, not on every offset
        // callback.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!isActionBarVisible) {
                startTranslateAnimation(view, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                isActionBarVisible = true;
            }
        } else {
            if (isActionBarVisible) {
                startTranslateAnimation(view, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                isActionBarVisible = false;
            }
        }
    }

    /**
     * Устанавливает при каком значении отображать заголовок на панели инструментов.
     *
     * @param percentage граница начала изменения видимости заголовка.
     */
    protected void setPercentageToShowTitleAtToolbar(float percentage) {
        // Meant for 0–1. A value above 1 keeps the title hidden at any scroll, and 0 shows it for
        // any valid percentage.
        this.PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = percentage;
    }

    /**
     * Получает адаптер лицевых счетов.
     * @return Адаптер лицевых счетов пользователя ЛК.
     */
    protected AccountNumbersSpinnerAdapter<?> getNewAccountNumbersAdapter() {
     return getNewAccountNumbersAdapter(0);
    }

    /**
     * Задаёт свойства адаптеру лицевых счетов.
     * @param itemHeight высота элементов списка.
     * @return Адаптер лицевых счетов пользователя ЛК.
     */
    protected AccountNumbersSpinnerAdapter<?> getNewAccountNumbersAdapter(int itemHeight) {
        // Both display flags are read from the stored preferences on every call, so each new
        // adapter reflects the current settings.
        return new AccountNumbersSpinnerAdapter<>(getApplicationContext(), getUser().getAccountNumbers(), Constants.Settings.isIlluminateClosedAccountNumbers(getApplicationContext()), Constants.Settings.isAddressInsteadOfAccountNumber(getApplicationContext()), itemHeight);
    }

    /**
     * Включает возможность смены лицевых счетов.
     */
    protected void enableAccountNumberSelection() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Unlike addAccountNumber, a missing spinner is tolerated here.
            AppCompatSpinner accountNumbers = actionBar.getCustomView().findViewById(R.id.accountNumbers);
            if (accountNumbers != null)
                accountNumbers.setEnabled(true);
        }
    }

    /**
     * Записывает полученный поток в файл.
     *
     * @param baos поток полученных байт.
     * @param name имя файла.
     * @param ext  расширение файла с точкой.
     * @return сохранённый файл или {@code null} при неудачном сохранении.
     */
    protected File saveFile(ByteArrayOutputStream baos, String name, String ext) {
        //Запись файла в память устройства.
        try {
            // The file goes to the public Downloads folder. FileOutputStream truncates an existing
            // file, so two saves whose names format to the same date text overwrite each other.
            File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getFileName(name, ext));
            try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                outputStream.write(baos.toByteArray());
            }
            return outFile;
        } catch (IOException | NullPointerException e) {
            // Any write failure ends in a toast and a null result; callers must check for null
            // before passing the file to openFile.
            Toast.makeText(getApplicationContext(), R.string.errorSaveFile, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Формирует имя файла с текущей датой.
     * @param name имя файла без расширения.
     * @param ext расширение файла формата ".расширение".
     * @return имя файла с текущей датой.
     */
    protected String getFileName(String name, String ext) {
        // The extension must include its dot. Example: name "Bill" and ext ".pdf" give "Bill
        // <formatted date>.pdf".
        return name + " " + Constants.getDisplayedLongDateFormat().format(Calendar.getInstance().getTime()) + ext;
    }

    /**
     * Открывает указанный файл с помощью какой-нибудь стороней программы. Если программа,
     * могущая открыть файл, не будет обнаружена, сообщит об этом.
     *
     * @param outFile файл, который нужно открыть.
     */
    protected void openFile(File outFile) {
        //Получение адреса файла.
        String authority = getPackageName() + ".provider";
        // The authority must match a FileProvider declared as "<package>.provider". A mismatch
        // throws IllegalArgumentException here, before the try block below.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), authority, outFile);
        //Определение MIME type (Определяет, какой тип заданного файла).
        String mimeType = getMimeTypeForUri(fileUri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //setDataAndType указывает на файл формата mimeType, находящийся по адресу outFile.
        intent.setDataAndType(fileUri, mimeType);
        // On API 21 and lower the write grant is added as well; newer versions grant read only.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        else
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A chooser is shown every time instead of a remembered default handler.
            Intent chooser = Intent.createChooser(intent, getString(R.string.chooseApp));
            //Запуск из контекста приложения требует новой задачи.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(getApplicationContext(), chooser, null);
        } catch (Exception e) {
            // A failure to start any viewer, including no matching app, ends in a toast instead of
            // a crash.
            Toast.makeText(getApplicationContext(), R.string.errorOpenFile, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Получает короткую строку, обозначающую тип данных, упоминаемый Uri.
     *
     * @param fileUri Адрес обозначающий тип данных.
     * @return Строка в формате MIME (Multipurpose Internet Mail Extensions).
     */
    protected String getMimeTypeForUri(Uri fileUri) {
        // The type is taken from the extension in the URI text only. An unknown extension gives a
        // null type, and the intent is then sent with no MIME type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString()));
    }

    /**
     * Запускает процесс отправки запроса на сайт ЕРКЦ. Сперва проверяет интернет-соединение и если
     * его нет - ограничивается всплывающим сообщением об этом.
     *
     * @param request отправляемый запрос.
     */
    public void sendQuery(Query request) {
        // When the query finishes, its result is delivered to onDownloadEnd.
        if (isOnline())
            (new Downloader(this::onDownloadEnd)).execute(request);
        else {
            // The progress bar that is hidden belongs to the sending fragment when there is one,
            // otherwise to the activity.
            if (request.getSender() != null && (request.getSender() instanceof OnlineFragment)) {
                ((OnlineFragment) request.getSender()).hideProgressBar();
            } else
                hideProgressBar();

            // Any exception from showing the toast is ignored, so the offline path never throws.
            try {
                Toast.makeText(getApplicationContext(), R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Выводит во всплывающем сообщении переданное сообщение и скрывает прогресс-бар.
     *
     * @param text Текст для всплывающего сообщения.
     */
    public void showToast(CharSequence text) {
        // The progress bar is hidden first, so every toast through this method also ends the
        // loading state.
        hideProgressBar();
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Выводит во всплывающем сообщении переданное сообщение и скрывает прогресс-бар.
     *
     * @param ressourceId ID ресурса, содержащего текст сообщения для всплывающего сообщения.
     */
    @Override
    public void showToast(int ressourceId) {
        showToast(getString(ressourceId));
    }

    /**
     * Показывает прогресс-бар.
     */
    protected abstract void showProgressBar();

    /**
     * Скрывает прогресс-бар.
     */
    protected abstract void hideProgressBar();

    /**
     * Получает пользователя ЛК.
     *
     * @return Пользователь ЛК.
     */
    public User getUser() {
        return user;
    }

    /**
     * Задаёт параметр пользователя ЛК.
     *
     * @param user Новый пользователь ЛК.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Обрабатывает результат отправки и получения запроса. При коде ответа 504 показывает
     * сообщение о превышении времени ожидания, в остальных случаях передаёт ответ на обработку.
     * При неуспешном коде ответа скрывает прогресс-бар.
     *
     * @param result Результат получения ответа на запрос.
     */
    private void onDownloadEnd(Downloader.RequestSendResult result) {
        try {
            // For 200 and 201 the progress bar is left running; onRespondReceived must hide it.
            if (result.getSOAPResponse().getHttpResponseCode() == 200 || result.getSOAPResponse().getHttpResponseCode() == 201) {
                onRespondReceived(result.getSOAPBaseQuery(), result.getSOAPResponse());
            } else {

                // A 504 only shows the timeout toast and is not passed on. Every other non-success
                // code is passed to onRespondReceived, and in all these cases the progress bar is
                // hidden afterwards.
                if (result.getSOAPResponse().getHttpResponseCode() == 504) {
                    Toast.makeText(getApplicationContext(), R.string.errorConnectionTimeOut, Toast.LENGTH_LONG).show();
                } else if (result.getSOAPResponse().getHttpResponseCode() == 400) {
                    onRespondReceived(result.getSOAPBaseQuery(), result.getSOAPResponse());
                } else {
                    onRespondReceived(result.getSOAPBaseQuery(), result.getSOAPResponse());
                }
                hideProgressBar();
            }
        } catch (UnsupportedOperationException e) {
            // Only UnsupportedOperationException is caught; other exceptions from response
            // handling propagate.
            e.printStackTrace();
        }
    }

    /**
     * Обрабатывает результат успешной отправки и получения запроса.
     *
     * @param query   отправленный запрос.
     * @param respond полученный ответ.
     */
    protected abstract void onRespondReceived(Query query, Response respond);

    /**
     * Получает цвета для стрелок "обновить".
     *
     * @return Цвета анимации обновления.
     */
    public int[] getSwipeRefreshColors() {
        return getResources().getIntArray(R.array.swipeRefreshColors);
    }


    /**
     * Reads the stored user from the local database; any failure while opening or reading gives
     * null.
     */
    protected User getSavedUser() {
        DataBaseHelper dataBaseHelper;
        try {
            dataBaseHelper = new DataBaseHelper(getApplicationContext());
            return dataBaseHelper.getUser();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected Settings getSettings() {
        return settings;
    }

    protected void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Инициализация системных настроек мобильного приложения.<br/>
     *
     * @param personalAreaSettings список настроек с сайта или <code>null</code>
     */
    protected void initSettings(ArrayList<PersonalAreaSetting> personalAreaSettings) {
        // A null list leaves the current settings untouched.
        if (personalAreaSettings != null) {
            if (settings == null)
                settings = new Settings().load(personalAreaSettings);
            else
                settings.load(personalAreaSettings);
        }
    }

    /**
     * Получает значение целочисленного параметра из настроек приложения.
     *
     * @param availablePersonalAreaSettings настройка.
     * @return значение настройки.
     */
    protected int getIntSetting(Settings.AvailablePersonalAreaSettings availablePersonalAreaSettings) {
        // Throws a NullPointerException if settings were never set.
        return settings.readIntegerSetting(availablePersonalAreaSettings);
    }

    /**
     * Запускает анимацию передвижения, согласно переданным данным.<br/>
     *
     * @param target          Целевое представление.
     * @param time            Время анимации в мсек.
     * @param targetVisibilty требуемая видимость. Если {@link View#VISIBLE}, то заголовок будет
     *                        опущен. В противном случае поднимется за панель действий.
     */
    private void startTranslateAnimation(View target, long time, int targetVisibilty) {
        TranslateAnimation animation;
        // Showing slides the view down from one action-bar height above into place. Hiding slides
        // it up by the same height.
        if (targetVisibilty == View.VISIBLE)
            animation = new TranslateAnimation(0, 0, -actionBarSize, 0);
        else
            animation = new TranslateAnimation(0, 0, 0, -actionBarSize);
        animation.setDuration(time);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible at the start so the slide-in can be seen. It is set to
                // GONE only at the end, after the slide-out has played, so it stops taking layout
                // space.
                if (targetVisibilty == View.VISIBLE) {
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (targetVisibilty == View.INVISIBLE)
                    target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(animation);
    }

    /**
     * Подготавливает и запускает активность для просморта данных из указанного адреса.
     * @param url адрес.
     */
    protected void openActionView(String url) {
        // This goes through the overridden startActivity, so the user and settings extras are
        // added.
        startActivity(new Intent(
                Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Подготавливает и запускает активность для открытия набранного адреса.
     *
     * @param url адрес для открытия.
     */
    protected void openUrl(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabColorSchemeParams.Builder colorSchemeParamsBuilder = new CustomTabColorSchemeParams.Builder();
        colorSchemeParamsBuilder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        colorSchemeParamsBuilder.setSecondaryToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        builder.setDefaultColorSchemeParams(colorSchemeParamsBuilder.build());
        builder.setStartAnimations(this, R.anim.entry_from_right, R.anim.exit_to_left);
        builder.setExitAnimations(this, R.anim.exit_to_right, R.anim.entry_from_left);
        // The fallback opens the in-app web view when no browser supports custom tabs; -1 means no
        // result is expected.
        CustomTabActivityHelper.openCustomTab(this, builder.build(), url, s -> {
            //Если браузер не поддерживается.
            openWebView(s, true, -1);

        });
    }

    /**
     * Запускает активность для отображения веб-страницы.
     *
     * @param url  адрес веб-страницы.
     * @param link <code>true</code> если отображаемая страница является ссылкой.
     * @param requestCode код запроса для активности, отображающей данный веб-вид (<code>-1</code> если не требуется).
     * @see WebViewActivity
     */
    protected void openWebView(String url, boolean link, int requestCode) {
        Intent webViewIntent = new Intent(getApplicationContext(), WebViewActivity.class);
        WebViewActivity.WebViewSettings webViewSettings = new WebViewActivity.WebViewSettings();
        webViewSettings.setInitialScale(225);
        webViewSettings.setZoomControls(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setTitleResId(R.string.enterCardDetails);
        String[] backUrls = {"https://lk.billing.example/NewPayment", "https://lk.billing.example/NewPayment/OtherPaymentList", "https://lk.billing.example/Payment/Pay"};
        webViewSettings.setBackUrls(backUrls);
        webViewSettings.setUrl(url);
        webViewSettings.setLink(link);
        webViewIntent.putExtra(AppActivity.EXTRAS.WEB_VIEW_SETTINGS.toString(), webViewSettings);
        // Only positive request codes expect a result; 0 and -1 start the activity without one.
        if (requestCode > 0)
            startActivityForResult(webViewIntent, requestCode);
        else
            startActivity(webViewIntent);
    }

    /**
     * Shows the error of a failed reply: its messageError, else its message, else unknownError.
     */
    protected void showResultError(ArrayList<Result> results) {
        String message = results.size() > 0 ? results.get(0).getMessageError() : "";
        if (message.isEmpty() && results.size() > 0)
            message = results.get(0).getMessage();
        if (message.isEmpty())
            message = getString(R.string.unknownError);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Отображает просмотр с сообщением вместо указанного представления
     *
     * @param stringResource идентификатор сообщения.
     */
    protected void showEmptyMessage(int stringResource) {
        showEmptyMessage(getString(stringResource));
    }

    /**
     * Отображает просмотр с сообщением вместо указанного представления
     *
     * @param message сообщение.
     */
    protected void showEmptyMessage(String message) {
        // An empty message is a no-op and leaves the existing views as they are.
        if (message.isEmpty())
            return;
        ViewGroup childView = findViewById(android.R.id.content);
        // Works on the first child of the content root only. If that child is not a ViewGroup,
        // nothing changes.
        View childRootView = childView.getChildAt(0);
        if (childRootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) childRootView;
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Every child is hidden, and hideEmptyMessage later makes every child visible,
                // including any that were hidden before this call.
                parent.getChildAt(i).setVisibility(View.GONE);
            }
            // The parent is passed only so the XML layout params are resolved; the view is
            // attached below.
            AppCompatTextView emptyMessage = (AppCompatTextView) getLayoutInflater().inflate(R.layout.view_empty_message, parent, false);
            emptyMessage.setText(message);
            // Outside a ConstraintLayout the message fills the parent. Inside one it needs an id
            // and constraints, or it would sit at the top-left corner.
            if (!(parent instanceof ConstraintLayout)) {
                emptyMessage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parent.addView(emptyMessage);
            } else {
                // ConstraintSet finds views by id: the message keeps its layout id emptyMessageTV,
                // by which hideEmptyMessage finds it.
                parent.addView(emptyMessage);
                ConstraintLayout layout = (ConstraintLayout) parent;
                ConstraintSet set = new ConstraintSet();
                // The clone copies the constraints of the existing children, so applying the set
                // keeps them; the message is then pinned to all four parent edges.
                set.clone(layout);
                set.connect(emptyMessage.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(emptyMessage.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                set.connect(emptyMessage.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.connect(emptyMessage.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.applyTo(layout);
            }
        }
    }

    /**
     * Получение настроек отправки авторизационного запроса при помощи биометрии.
     * @return настройки запроса.
     */
    protected BiometricPrompt.PromptInfo getAuthorizationBiometricPromptInfo() {
        return new BiometricPrompt
                .PromptInfo
                .Builder()
                .setTitle(getString(R.string.authorizationByBiometric))
                .setDescription(getString(R.string.useFingerprintForAuthorization))
                .setNegativeButtonText(getString(R.string.toClassicalAuthorization))
                .build();
    }

    /**
     * Скрывает сообщение о невозможности отображения данных и показывает прежний вид.
     */
    protected void hideEmptyMessage() {
        ViewGroup childView = findViewById(android.R.id.content);
        View childRootView = childView.getChildAt(0);
        if (childRootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) childRootView;
            AppCompatTextView emptyMessage = parent.findViewById(R.id.emptyMessageTV);
            if (emptyMessage != null)
                parent.removeView(emptyMessage);
            // Runs even when no message view was found, so every child is made visible.
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }
}
