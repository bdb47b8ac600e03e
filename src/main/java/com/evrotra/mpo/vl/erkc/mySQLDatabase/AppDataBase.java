/*
 * Creates and migrates the app's local SQLite database of three tables (users, parameters and
 * appData), with table and column names taken from DataBaseTables. SQLiteOpenHelper calls onCreate
 * on a fresh install and onUpgrade when the schema version stored in the file is below VERSION.
 * Both paths must end in the same schema, so a column added in one has to be added in the other
 * too.
 */
package com.evrotra.mpo.vl.erkc.mySQLDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrotra.mpo.vl.erkc.common.Logger;

public class AppDataBase extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open run onUpgrade with the old value.
     */
    private static final int VERSION = 10;
    private static final String NAME = "MobilePrivateOffice.db";

    /**
     * Package-private; DataBaseHelper builds one per helper instance, and the null factory gives
     * default cursors.
     */
    AppDataBase(Context context) {
        super(context,  NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.LogDebug("onCreate called");
        // Builds the current schema in one step; the upgrade steps below must reach the same
        // columns, defaults included.
        db.execSQL("create table " + DataBaseTables.User.name + "( "
                + DataBaseTables.User.Columns._id + " integer primary key autoincrement, "
                + DataBaseTables.User.Columns.phone + " text not null, "
                + DataBaseTables.User.Columns.pass + " text not null, "
                + DataBaseTables.User.Columns.auto + " integer,"
                + DataBaseTables.User.Columns.pinCode + " text );"
        );
        Logger.LogDebug("Таблица User создана!");

        db.execSQL("create table " + DataBaseTables.AppParameters.name + "( "
                + DataBaseTables.AppParameters.Columns.previosVersion + " integer, "
                + DataBaseTables.AppParameters.Columns.offerFingerprintEntry + " integer default 1)"
        );
        Logger.LogDebug("Таблица AppParameters создана!");

        db.execSQL("create table " + DataBaseTables.AppData.name + "( "
                + DataBaseTables.AppData.Columns.name + " text not null,"
                + DataBaseTables.AppData.Columns.value + " text not null,"
                + DataBaseTables.AppData.Columns.updated + " integer default 1)"
        );
        Logger.LogDebug("Таблица AppData создана!");

        Logger.LogDebug("Database CREATED");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Logger.LogDebug("onUpgrade called");
        // These are cumulative checks, not an else-if chain. A database at version 6 runs every
        // block in turn: it creates parameters with only previosVersion, then adds pinCode to
        // users, then adds offerFingerprintEntry to parameters.
        if(oldVersion< 7) {
            db.execSQL("create table " + DataBaseTables.AppParameters.name + "( "
                    + DataBaseTables.AppParameters.Columns.previosVersion + " integer )"
            );
            Logger.LogDebug("Таблица AppParameters создана!");
        }

        if(oldVersion < 8){
            db.execSQL("alter table " + DataBaseTables.User.name + " add column "
                    + DataBaseTables.User.Columns.pinCode + " text"
            );
            Logger.LogDebug("Поле " + DataBaseTables.User.Columns.pinCode + " в таблице " + DataBaseTables.User.name + " создано!");
        }

        // Existing parameters rows get offerFingerprintEntry = 1 from the column default, matching
        // a fresh install.
        if(oldVersion < 9){
            db.execSQL("alter table " + DataBaseTables.AppParameters.name + " add column "
                    + DataBaseTables.AppParameters.Columns.offerFingerprintEntry + " integer default 1"
            );
            Logger.LogDebug("Поле " + DataBaseTables.AppParameters.Columns.offerFingerprintEntry + " в таблице " + DataBaseTables.AppParameters.name + " создано!");
        }

        // The table may already exist; a failure here is ignored
        try{
            // Runs on every upgrade whatever oldVersion is. A database that already has appData,
            // from onCreate or an earlier upgrade, hits the ignored exception and keeps its rows.
            db.execSQL("create table " + DataBaseTables.AppData.name + "( "
                    + DataBaseTables.AppData.Columns.name + " text not null,"
                    + DataBaseTables.AppData.Columns.value + " text not null,"
                    + DataBaseTables.AppData.Columns.updated + " integer default 1)"
            );
        }catch (Exception ignored){ }

        Logger.LogDebug("Database UPGRADED");
    }

}
