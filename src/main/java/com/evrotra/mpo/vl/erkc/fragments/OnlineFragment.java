package com.evrotra.mpo.vl.erkc.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evrotra.mpo.vl.erkc.activities.AppActivity;
import com.evrotra.mpo.vl.erkc.activities.OnlineActivity;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.Objects;

/**
 * Базовый класс онлайн-фрагментов, для которых нужна
 * отправка запросов
 */
abstract public class OnlineFragment extends Fragment {

    /**
     * Set through setTitle by the newInstance factories.
     */
    private String title;

    /**
     * Базовая функция принятия ответа
     * @param query - отправленный запрос
     * @param response - полученный на него ответ
     */
    abstract public void onRespondReceived(Query query, Response response);

    /**
     * Базовая функция, сигнализирующая о том, что
     * был изменен текущий лицевой счет. Служит для
     * уведомления фрагментов, что нужна обновить
     * свое содержимое в соответствии с новым счетом
     */
    abstract public void onAccountNumberChanged(AccountNumber accountNumber);

    /**
     * Функция отображения прелоадера
     * на время отправки запросов для онлайн-фрагментов
     */
    abstract public void showProgressBar();

    /**
     * Функция скрытия прелоадера онлайн-фрагментов
     */
    abstract public void hideProgressBar();

    /**
     * Шаблон функции отправки запроса. По умолчанию
     * устанавливает отправителем запроса себя
     * @param query - запрос, который нужно отправить
     */
    protected void sendQuery(Query query)
    {
        // The sender is set even when no activity is attached. In that case the query is silently
        // dropped.
        query.setSender(this);

        // The host activity must be an OnlineActivity, or this cast throws ClassCastException.
        if (getActivity() != null)
        {
            ((OnlineActivity) getActivity()).sendQuery(query);
        }
    }

    /**
     * Получение модели пользователя
     * @return - модель активного пользователя
     */
    protected User getUser()
    {
        // Returns null while detached, so callers check the result before use.
        if (getActivity() != null)
        {
            return ((OnlineActivity) getActivity()).getUser();
        }
        else
            return null;
    }

    /**
     * Hands the user back to the screen that opened this one with RESULT_OK, so that it signs in
     * again with that user.
     */
    protected void returnUser()
    {
        if (getActivity() != null)
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(AppActivity.EXTRAS.LK_USER.toString(), getUser()));
    }

    /**
     * Получение списка цветов для кольца-прелоадера
     * @return - массив цветов кольца-прелоадера
     */
    int[] getSwipeRefreshColors()
    {
        // Throws NullPointerException when detached, so call this only while attached, as
        // onCreateView does.
        return ((OnlineActivity) Objects.requireNonNull(getActivity())).getSwipeRefreshColors();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Установка заголовка фрагмента
     * @param title - новый заголовок
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Добавление нового лицевого счета
     * @param accountNumber - лицевой счет, который требуется добавить
     */
    void addAccountNumber(AccountNumber accountNumber){
        ((OnlineActivity) Objects.requireNonNull(getActivity())).addAccountNumber(accountNumber);
    }
}
