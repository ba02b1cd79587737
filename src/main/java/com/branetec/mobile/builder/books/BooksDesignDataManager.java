/*
 * A DesignDataManager for books that adds nothing; its one constructor passes the context to the
 * parent.
 */
package com.branetec.mobile.builder.books;

import android.content.Context;

import androidx.annotation.h0;

import com.branetec.mobile.builder.common.network.DesignDataManager;

public class BooksDesignDataManager extends DesignDataManager {
    public BooksDesignDataManager(@h0 Context context) {
        super(context);
    }
}
