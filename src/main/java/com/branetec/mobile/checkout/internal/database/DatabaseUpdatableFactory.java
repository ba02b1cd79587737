/*
 * Picks the updater chain for a database version: any version up to 10 gets the version 10 updater
 * built on an empty predecessor, and any higher version gets a bare empty updater.
 */
package com.branetec.mobile.checkout.internal.database;

public class DatabaseUpdatableFactory {

	public static IDatabaseUpdatable createDatabaseUpdater(int version) {
		IDatabaseUpdatable result = null;
		if (10 >= version) {
			result = createV10Updater();
		} else {
			result = createEmptyUpdater();
		}
		return result;
	}

	private static CV10DatabaseUpdater createV10Updater() {
		CEmptyDatabaseUpdater previousUpdater = createEmptyUpdater();
		CV10DatabaseUpdater result = new CV10DatabaseUpdater(previousUpdater);
		return result;
	}
	
	private static CEmptyDatabaseUpdater createEmptyUpdater() {
		CEmptyDatabaseUpdater result = new CEmptyDatabaseUpdater();
		return result;
	}
	
}
