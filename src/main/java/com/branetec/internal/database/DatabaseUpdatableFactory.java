/*
 * Builds a chain of updaters for a requested database version, nesting each version's updater
 * around a fresh updater for the version below it, down to an empty updater at the bottom. Any
 * version outside 1 to 8, including 0 and negatives, yields only the empty updater.
 */
package com.branetec.internal.database;

/**
 * Factory for Database updaters.
 */
public class DatabaseUpdatableFactory {

	/**
	 * Example: version 3 returns a version 3 updater wrapping version 2, which wraps version 1,
	 * which wraps an empty updater; every call builds new instances.
	 */
	public static IDatabaseUpdatable createDatabaseUpdater(int _version) {
		if (_version == 1) {
			return createV1Updater();
		}
		else if (_version == 2) {
			return createV2Updater();
		}
		else if (_version == 3) {
			return createV3Updater();
		}
		else if (_version == 4) {
			return createV4Updater();
		}
		else if (_version == 5) {
			return createV5Updater();
		}
		else if (_version == 6) {
			return createV6Updater();
		}
		else if(_version==7){
			return createV7Updater();
		}
		else if(_version==8){return createV8Updater();}
		else {
			return createEmptyUpdater();
		}
	}

	private static CEmptyDatabaseUpdater createEmptyUpdater() {
		return (new CEmptyDatabaseUpdater());
	}

	private static CV1DatabaseUpdater createV1Updater() {
		return (new CV1DatabaseUpdater(createEmptyUpdater()));
	}

	private static CV2DatabaseUpdater createV2Updater() {
		return (new CV2DatabaseUpdater(createV1Updater()));
	}

	private static CV3DatabaseUpdater createV3Updater() {
		return (new CV3DatabaseUpdater(createV2Updater()));
	}

	private static CV4DatabaseUpdater createV4Updater() {
		return (new CV4DatabaseUpdater(createV3Updater()));
	}

	private static CV5DatabaseUpdater createV5Updater() {
		return (new CV5DatabaseUpdater(createV4Updater()));
	}

	private static CV6DatabaseUpdater createV6Updater() {
		return (new CV6DatabaseUpdater(createV5Updater()));
	}

	private static CV7DatabaseUpdater createV7Updater() {
		return (new CV7DatabaseUpdater(createV6Updater()));
	}
	private static CV8DatabaseUpdater createV8Updater(){ return(new CV8DatabaseUpdater(createV7Updater())); }
}
