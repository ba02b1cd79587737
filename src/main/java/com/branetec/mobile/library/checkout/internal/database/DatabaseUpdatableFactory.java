/*
 * Chooses the schema updater chain from a version number.
 */
package com.branetec.mobile.library.checkout.internal.database;

public class DatabaseUpdatableFactory {
    public static IDatabaseUpdatable createDatabaseUpdater(int versionNo) {
        // Any value up to 10, including 0 or a negative number, gets the version-10 chain.
        // Anything above 10 gets the empty updater alone.
        if (versionNo <= 10) {
            return createV10Updater();
        }
        return createEmptyUpdater();
    }

    private static CEmptyDatabaseUpdater createEmptyUpdater() {
        return new CEmptyDatabaseUpdater();
    }

    private static CV10DatabaseUpdater createV10Updater() {
        return new CV10DatabaseUpdater(createEmptyUpdater());
    }
}
