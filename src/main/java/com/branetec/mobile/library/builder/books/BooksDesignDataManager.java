/*
 * Adds nothing to DesignDataManager; it only passes the context to the parent constructor.
 */
package com.branetec.mobile.library.builder.books;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.builder.common.DesignDataManager;

public class BooksDesignDataManager extends DesignDataManager {

  public BooksDesignDataManager(@NonNull Context context) {
    super(context);
  }
}
