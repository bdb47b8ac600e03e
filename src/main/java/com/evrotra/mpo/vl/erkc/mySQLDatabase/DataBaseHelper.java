/*
 * Stores login data, a PIN, app parameters and named string values in the SQLite database built by
 * AppDataBase. Database work runs in try-with-resources blocks that open a writable connection,
 * perform one query or write, and close it. users and parameters are treated as holding a single
 * row: reads take the first row returned, and updates carry no where clause. The parameters row is
 * inserted by updateVersion, and updateOfferFingerprintEntry only has an effect once that row
 * exists. appData rows are keyed by an AppDataNames value.
 */
package com.evrotra.mpo.vl.erkc.mySQLDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotra.mpo.vl.erkc.common.Logger;
import com.evrotra.mpo.vl.erkc.models.AppData;
import com.evrotra.mpo.vl.erkc.models.User;

public class DataBaseHelper {

    /**
     * One open helper per DataBaseHelper; each method gets its connection from it.
     */
    private final AppDataBase appDataBase;

    public DataBaseHelper(Context context) {
        appDataBase = new AppDataBase(context) ;
    }


    // Для авторизации -------------------------------------------------------------------------
    // Получение текущего пользователя
    public User getUser() {
        // Ordered by _id, so cursorToUser picks the lowest-id row and returns null on an empty
        // table. Only phone and password are copied into the User; _id is fetched but not read.
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            Cursor cursor = db.query(DataBaseTables.User.name, new String[]{DataBaseTables.User.Columns._id.name(), DataBaseTables.User.Columns.phone.name(), DataBaseTables.User.Columns.pass.name()}, null, null, null, null, DataBaseTables.User.Columns._id.name());
            return cursorToUser(cursor);
        }
    }

    // Добавление нового пользователя в БД
    public void addUser(final User user) {
        // Keeps users to one logical account: when any user exists, the new login and password
        // overwrite it instead of adding a second row.
        if (getUser() == null) {
            try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(DataBaseTables.User.Columns.phone.name(), user.getLogin());
                contentValues.put(DataBaseTables.User.Columns.pass.name(), user.getPassword());
                contentValues.put(DataBaseTables.User.Columns.auto.name(), 0);
                // insert returns the new row id, or -1 on failure, which is only logged.
                long dbUserID = db.insert(DataBaseTables.User.name, null, contentValues);
                Logger.LogInfo("Пользователь добавлен, его ID = " + dbUserID);
            }
        } else {
            updateUser(user);
        }
    }

    // Обновление (изменение) пользователя в БД
    private void updateUser(final User user) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseTables.User.Columns.phone.name(), user.getLogin());
            contentValues.put(DataBaseTables.User.Columns.pass.name(), user.getPassword());
            contentValues.put(DataBaseTables.User.Columns.auto.name(), 0);
            // No where clause, so every row in users is rewritten. auto is reset to 0, and pinCode
            // is not among the values, so a saved PIN survives a login change.
            long rowCountToUpdate = db.update(DataBaseTables.User.name, contentValues, null, null);
            Logger.LogInfo("Пользователь изменен, строк изменено = " + rowCountToUpdate);
        }
    }

    public void deleteUser(){
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            int delRecCount = 0;
            String tableName = DataBaseTables.User.name;
            // Deletes keyed on phone, not _id. If two rows share a phone, the first delete removes
            // both and adds 2, and the second iteration adds 0.
            Cursor cursor = db.query(tableName, new String[]{DataBaseTables.User.Columns._id.name(), DataBaseTables.User.Columns.phone.name(), DataBaseTables.User.Columns.pass.name()}, null, null, null, null, DataBaseTables.User.Columns._id.name());
            // On an empty table isAfterLast is already true, so the loop never runs and 0 is
            // logged.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                User user = new User();
                user.setLogin(cursor.getString(1));
                user.setPassword(cursor.getString(2));
                delRecCount += db.delete(tableName, DataBaseTables.User.Columns.phone.name() + " = ?", new String[]{user.getLogin()});
                cursor.moveToNext();
            }
            cursor.close();
            Logger.LogInfo("Пользователи удалены, строк удалено = " + delRecCount);
        }
    }

    /**
     * Reads columns by position, so the cursor must project _id, phone and pass in that order. The
     * cursor is closed in both branches, so callers must not reuse it.
     */
    private User cursorToUser(final Cursor cursor) {
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            User user = new User();
            user.setLogin(cursor.getString(1));
            user.setPassword(cursor.getString(2));
            cursor.close();
            return user;
        } else {
            cursor.close();
            return null;
        }
    }

    // для пин-кода -------------------------------------------------------------------------
    // сохранение пин-кода
    public void savePinCode(String pinCode) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseTables.User.Columns.pinCode.name(), pinCode);
            // Writes the PIN into every users row. With no user saved, nothing changes and 0 is
            // logged, so a PIN can only be stored after addUser.
            long rowCountToUpdate = db.update(DataBaseTables.User.name, contentValues, null, null);
            Logger.LogInfo("Пин-код изменен, строк изменено = " + rowCountToUpdate);
        }
    }

    // изменение пин-кода (обновление нужного поля)
    public void updatePinCode(String pinCode){
        savePinCode(pinCode);
    }

    // удаление пин-кода
    public void deletePinCode() {
        // Stores SQL NULL through the same path, so getPinCode then returns null.
        updatePinCode(null);
    }

    // получение пин-кода (значения поля с пин-кодом)
    public String getPinCode(){
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            String[] columnToGet ={DataBaseTables.User.Columns.pinCode.name()};
            // No order is given, so with several users the row read is whichever SQLite returns
            // first. The result is null both for an empty table and for a cleared PIN.
            Cursor cursor = db.query(DataBaseTables.User.name, columnToGet, null, null, null, null, null);
            String result = null;
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
            cursor.close();
            return  result;
        }
    }

    // Установка/сохранение версии приложения
    // получение предыдущей (старой) версии приложения
    public long getPreviousVersion() {
        // Returns -1 when parameters has no row yet; updateVersion relies on this to choose insert
        // over update.
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            long versionOffApp;
            String tableName = DataBaseTables.AppParameters.name;
            Cursor cursor = db.query(tableName, new String[]{DataBaseTables.AppParameters.Columns.previosVersion.name()}, null, null, null, null, null);
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                versionOffApp = cursor.getInt(cursor.getCount()-1);
                cursor.close();
            } else {
                cursor.close();
                versionOffApp = -1;
            }
            return versionOffApp;
        }
    }

    public void updateVersion(long version) {

        // Read before this method opens its own connection, because getPreviousVersion opens and
        // closes one itself.
        long previousVersion = getPreviousVersion();

        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DataBaseTables.AppParameters.Columns.previosVersion.name(), version);

            long rowCountToSave = 1;
            // The first call inserts the single parameters row, whose offerFingerprintEntry takes
            // the column default of 1. Later calls overwrite every row.
            if (previousVersion == -1) {
                rowCountToSave = db.insert(DataBaseTables.AppParameters.name, null, contentValues);
            } else {
                rowCountToSave = db.update(DataBaseTables.AppParameters.name, contentValues, null, null);
            }

            Logger.LogInfo("После версии обновлено = " + rowCountToSave);
        }
    }

    /**
     * True only when the stored flag is exactly 1; false when parameters has no row yet.
     */
    public boolean isOfferFingerprintEntry() {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            String TableName = DataBaseTables.AppParameters.name;
            String[] DBColumnToGet = {DataBaseTables.AppParameters.Columns.offerFingerprintEntry.name()};
            Cursor cursor = db.query(TableName, DBColumnToGet, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                boolean result = cursor.getInt((cursor.getCount() - 1)) == 1;
                cursor.close();
                return result;
            }
            cursor.close();
            return false;
        }
    }

    public void updateOfferFingerprintEntry(boolean offerFingerprintEntry) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            ContentValues contentValues = new ContentValues();
            // The Boolean is bound as 1 or 0. If updateVersion has never run, there is no
            // parameters row, so the update changes nothing and the choice is lost.
            contentValues.put(DataBaseTables.AppParameters.Columns.offerFingerprintEntry.name(), offerFingerprintEntry);

            long rowCountToSave = db.update(DataBaseTables.AppParameters.name, contentValues, null, null);

            Logger.LogInfo("После offerFingerprintEntry обновлено = " + rowCountToSave);
        }
    }

    // ==================================================================================================
    // работа с таблицей appData - данные приложения
    // -------------------------------------------------------------------------------------------------

    // Добавление нового значения или изменение существующего
    public void addOrUpdateAppData(AppData.AppDataNames name, String value, Boolean updated) {

        // updated must not be null, because unboxing it for the 1/0 column would throw
        // NullPointerException. Inserting only when no row has this name keeps names unique, as
        // long as rows are added through this method.
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            String selection = DataBaseTables.AppData.Columns.name + " = ?";
            Cursor cursor = db.query(DataBaseTables.AppData.name,
                    new String[]{DataBaseTables.AppData.Columns.name.name(), DataBaseTables.AppData.Columns.value.name(), DataBaseTables.AppData.Columns.updated.name()},
                    selection, new String[]{name.toString()}, null, null, null);
            if (cursor.getCount() == 0) { //элемент не найден, добавим его в таблицу
                ContentValues contentValues = new ContentValues();
                contentValues.put(DataBaseTables.AppData.Columns.name.name(), name.toString());
                contentValues.put(DataBaseTables.AppData.Columns.value.name(), value);
                contentValues.put(DataBaseTables.AppData.Columns.updated.name(), updated ? 1 : 0);
                db.insert(DataBaseTables.AppData.name, null, contentValues);
            } else { // элемент найден, обновим таблицу

                // updateAppData repeats the lookup, then rewrites name, value and updated for
                // every row with this name.
                updateAppData(name, value, updated);

            }
            cursor.close();
        }
    }

    //Обновление существующего значения
    public void updateAppData(AppData.AppDataNames name, String value, Boolean updated) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            String selection = DataBaseTables.AppData.Columns.name + " = ?";
            Cursor cursor = db.query(DataBaseTables.AppData.name,
                    new String[]{DataBaseTables.AppData.Columns.name.name(), DataBaseTables.AppData.Columns.value.name(), DataBaseTables.AppData.Columns.updated.name()},
                    selection, new String[]{name.toString()}, null, null, null);
            // Does nothing when no row has this name; unlike addOrUpdateAppData it never inserts.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(DataBaseTables.AppData.Columns.name.name(), name.toString());
                values.put(DataBaseTables.AppData.Columns.value.name(), value);
                values.put(DataBaseTables.AppData.Columns.updated.name(), updated ? 1 : 0);
                db.update(DataBaseTables.AppData.name, values, selection, new String[]{name.toString()});
            }
            cursor.close();
        }
    }

    //Удаление существующего значения
    public void deleteAppData(AppData.AppDataNames name) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            String selection = DataBaseTables.AppData.Columns.name + " = ?";
            // Removes every row with this name; a missing name deletes nothing and raises no
            // error.
            db.delete(DataBaseTables.AppData.name, selection, new String[]{name.toString()});
        }
    }

    //Получение существующего значения
    public AppData getAppData(AppData.AppDataNames name) {
        try (SQLiteDatabase db = appDataBase.getWritableDatabase()) {
            String selection = DataBaseTables.AppData.Columns.name + " = ?";
            // The projection order (name, value, updated) matches the positions cursorToAppData
            // reads. The result is null when the name is absent.
            Cursor cursor = db.query(DataBaseTables.AppData.name,
                    new String[]{DataBaseTables.AppData.Columns.name.name(), DataBaseTables.AppData.Columns.value.name(), DataBaseTables.AppData.Columns.updated.name()},
                    selection, new String[]{name.toString()}, null, null, null);
            return cursorToAppData(cursor);
        }
    }

    /**
     * Maps the first row to AppData: a stored updated of 1 gives true, and 0 or any other number
     * gives false. The cursor is closed in both branches.
     */
    public AppData cursorToAppData(final Cursor cursor) {
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String name = cursor.getString(0);
            String value = cursor.getString(1);
            int updatedInt = cursor.getInt(2);
            boolean updated = updatedInt == 1;
            cursor.close();
            return new AppData(name, value, updated);
        } else {
            cursor.close();
            return null;
        }
    }

}
