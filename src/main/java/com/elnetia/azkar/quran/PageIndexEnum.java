/*
 * Tags a page view as holding the previous, next or current page, or none.
 */
package com.elnetia.azkar.quran;

enum PageIndexEnum {
	PREVIOUS, NEXT, CURRENT, NONE
}
