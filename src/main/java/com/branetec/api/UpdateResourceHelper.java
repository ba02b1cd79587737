package com.branetec.api;

public class UpdateResourceHelper {
  public static interface Updater {
    void merge();
    boolean attempt();
    void postUpdate();
    void refresh();
    void bail();
  }

  private static final int MAX_TRIES = 3;

  // Retries until an attempt succeeds, for at most MAX_TRIES attempts; then calls bail.
  public static void run(Updater u) {
    // Each pass calls merge and then attempt. refresh runs only after a failed attempt, before the
    // next merge.
    for (int i = 0; i < MAX_TRIES; i++) {
      u.merge();
      if (u.attempt()) {
        u.postUpdate();
        return;
      }
      if (i < MAX_TRIES - 1) {
        u.refresh();
      }
    }
    u.bail();
  }
}
