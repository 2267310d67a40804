/*
 * Stores per-type lists of QuranIndex bookmarks as JSON in the default shared preferences, under
 * the type name followed by "bookmarks". filterByType loads a type's list once and caches it in a
 * static map. bookmark and removebookmark then change that same cached list in place and write it
 * back, so later reads see the change without parsing again. Entries are kept newest first, and
 * suraId is reused as a position number.
 */
package com.elnetia.azkar.quran.ui.fahrast;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.elnetia.azkar.quran.QuranParser;
import com.elnetia.azkar.quran.data.QuranIndex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuranBookmarksManager {

	private static QuranBookmarksManager instance;
	private static Context context;
	/**
	 * Shared by all callers; once loaded, a type's list stays cached here for the life of the
	 * process.
	 */
	private static Map<QuranIndexType, List<QuranIndex>> indexMapByType = new HashMap<QuranIndexType, List<QuranIndex>>();
	public static final String USER_QURAN_BOOKMARKS = "bookmarks";

	private QuranBookmarksManager(Context c) {
		context = c;
	}

	public static void bookmark(Context context, int pageNumber, QuranIndexType type) {
		bookmark(context, pageNumber, type, -1);
	}

	/**
	 * Only the first call needs a non-null context; later calls return the existing instance
	 * whatever is passed.
	 */
	public static QuranBookmarksManager getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				throw new RuntimeException("Context should be provided");
			}
			instance = new QuranBookmarksManager(context);
		}

		return instance;
	}

	public static void removebookmark(Context context, int pageNumber, QuranIndexType type) {
		List<QuranIndex> ayatByTypeIndexList = getInstance(context).filterByType(context, type);

		for (int i = 0; i < ayatByTypeIndexList.size(); i++) {
			if (ayatByTypeIndexList.get(i).getPageNumber() == pageNumber) {
				// Stepping i back after a removal rechecks the element that shifted into slot i,
				// so every entry for the page is removed.
				ayatByTypeIndexList.remove(i--);
			}
		}
		// Renumbers the rest in descending order: with three entries left they get 3, 2 and 1.
		for (int i = 0; i < ayatByTypeIndexList.size(); i++) {
			ayatByTypeIndexList.get(i).setSuraId(ayatByTypeIndexList.size() - i);
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Gson helper = new Gson();
		String json = helper.toJson(ayatByTypeIndexList);
		Editor editor = settings.edit();
		editor.putString(type.name() + USER_QURAN_BOOKMARKS, json).commit();

	}

	public List<QuranIndex> filterByType(Context context, QuranIndexType type) {
		List<QuranIndex> ayatByTypeIndexList = new ArrayList<>();
		List<QuranIndex> ayatFullIndexList = new ArrayList<QuranIndex>();
		// The cached list itself is returned, so a caller that changes it changes the cache.
		if (indexMapByType != null && indexMapByType.containsKey(type)) {
			return indexMapByType.get(type);
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		String stored = settings.getString(type.name() + USER_QURAN_BOOKMARKS, "{}");

		Gson helper = new Gson();
		if (!"{}".equalsIgnoreCase(stored)) {
			try {
				Type t = new TypeToken<List<QuranIndex>>() {
				}.getType();
				ayatFullIndexList = helper.fromJson(stored, t);
			} catch (Exception e) {// the stored string does not have a valid json string
			    Log.e ("Azkar" ,"failed to load json string "+stored,e);
			}
		} else {
			ayatFullIndexList = new ArrayList<QuranIndex>();
		}
		// copy
		for (QuranIndex idx : ayatFullIndexList) {
			// Keeps only entries whose stored type matches this type's name, ignoring case.
			if (type.toString().equalsIgnoreCase(idx.getType())) {
				ayatByTypeIndexList.add(idx);
			}
		}
		indexMapByType.put(type, ayatByTypeIndexList);
		return ayatByTypeIndexList;
	}

	/**
	 * Saves pageNumber as the newest entry of the given type. MANUALLY is the exception: it
	 * removes an existing entry for that page instead of adding one, so a second call toggles it
	 * off.
	 */
	public static void bookmark(Context context, int pageNumber, QuranIndexType type, int offset) {
		List<QuranIndex> ayatByTypeIndexList = getInstance(context).filterByType(context, type);
		// find an existing bookmark for this page
		int index = -1;

		for (int i = 0; i < ayatByTypeIndexList.size(); i++) {
			if (ayatByTypeIndexList.get(i).getPageNumber() == pageNumber) {
				index = i;
			}
		}

		if (QuranIndexType.MANUALLY == type && index > -1) {
			ayatByTypeIndexList.remove(index);
		} else {

			int num = QuranParser.getInstance(context.getAssets()).getSuarNumByPage(pageNumber);

			String name = QuranParser.getInstance(context.getAssets()).getSuraNameBySuraNum(num);

			// bookmark at index zero;
			// update all keys
			QuranIndex t = new QuranIndex(0, num, name, pageNumber, "", -1, type.toString());
			// LAST_READ adds a new front entry only when offset is 0; a negative offset, which the
			// three-argument overload passes, adds nothing.
			if (QuranIndexType.LAST_READ != type || (QuranIndexType.LAST_READ == type && offset == 0)) {
				if (ayatByTypeIndexList.size() == 0) {
					ayatByTypeIndexList.add(0, t);
				} else {
					for (int i = 0; i < ayatByTypeIndexList.size(); i++) {
						// Existing entries get 1..n before the new one goes in front with suraId
						// 0, so the ids match list positions again.
						ayatByTypeIndexList.get(i).setSuraId((i + 1));
					}
					ayatByTypeIndexList.add(0, t);
				}

			}

			else if (QuranIndexType.LAST_READ == type && offset > 0) {
				// Overwrites the newest entry rather than adding one; this needs the list to hold
				// at least one entry.
				ayatByTypeIndexList.set(0, t);
			}
		}
		// Only LAST_READ is trimmed, and only when it holds more than 10 entries: the ten newest,
		// at the front, are kept.
		if (QuranIndexType.LAST_READ == type && ayatByTypeIndexList.size() > 10) {
			for (int i = ayatByTypeIndexList.size() - 1; i >= 10; i--) {
				ayatByTypeIndexList.remove(i);
			}
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		Gson helper = new Gson();
		String json = helper.toJson(ayatByTypeIndexList);
		indexMapByType.put(type, ayatByTypeIndexList);
		Editor editor = settings.edit();
		editor.putString(type.name() + USER_QURAN_BOOKMARKS, json).commit();
	}
}
