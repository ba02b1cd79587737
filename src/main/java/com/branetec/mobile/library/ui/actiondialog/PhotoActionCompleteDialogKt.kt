/*
 * Catalog category keys and the minimum book page count, exposed to Java through the class
 * PhotoActionCompleteDialogKt.
 */
@file:JvmName("PhotoActionCompleteDialogKt")

package com.branetec.mobile.library.ui.actiondialog

const val CATALOG_CATEGORY_PRINTS = "PRINTS"
const val CATALOG_CATEGORY_CANVAS = "CANVAS"
const val CATALOG_CATEGORY_BOOKS = "BOOKS"

const val BOOK_MIN_PAGE_COUNT = 20
