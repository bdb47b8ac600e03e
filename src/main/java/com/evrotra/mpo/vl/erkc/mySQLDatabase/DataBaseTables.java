/*
 * Holds the SQLite table names and their columns. Each enum constant's name is the SQL column
 * name, used through name() or string concatenation.
 */
package com.evrotra.mpo.vl.erkc.mySQLDatabase;

public class DataBaseTables {

    static class User {
        static final String name = "users";
        /**
         * Enum order is not column order; readers rely on each query's projection.
         */
        public enum Columns {
            phone,
            pass,
            auto,
            _id,
            pinCode
        }

    }

    static class AppParameters {
        static final String name = "parameters";
        public enum Columns {
            previosVersion,
            offerFingerprintEntry
        }
    }

    // Таблица для хранения данных приложения
    static class AppData {
        static final String name = "appData";

        public enum Columns {
            name,
            value,
            updated
        }

    }

}
