/*
 * Declares static slots for the current, next and previous page views and the current page number.
 */
package com.elnetia.azkar.quran;

import android.app.Activity;

class QuranPageFactory {

	private static QuranPageWebView currentPage, nextPage, previousPage;
	private static int currentPageNumber;
	Activity context = null;
}
