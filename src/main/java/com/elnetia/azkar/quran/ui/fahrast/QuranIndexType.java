/*
 * Index entry kinds; names serve as stored types and preference key prefixes.
 */
package com.elnetia.azkar.quran.ui.fahrast;

public enum QuranIndexType {
	SURA, AYA, JUZA, PAGE, BOOKMARK, MANUALLY,LAST_READ
}
