/*
 * Keeps every added sura twice: in a map keyed by asset name for lookup, and in a list that keeps
 * insertion order.
 */
package com.elnetia.azkar.quran.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Quran {

	private Map<String, Sura> suraMap = new HashMap<>();

	private List<Sura> suraList = new ArrayList<>();

	/**
	 * A repeated asset name replaces the map entry but still appends to the list.
	 */
	public void addSura(String assetName, Sura sura) {
		suraMap.put(assetName, sura);
		suraList.add(sura);
	}

	public List<Sura> getSuraList() {
		return suraList;
	}

	public Map<String, Sura> getSuraMap() {
		return suraMap;
	}

	public void setSuraList(List<Sura> suraList) {
		this.suraList = suraList;
	}

	public void setSuraMap(Map<String, Sura> suraMap) {
		this.suraMap = suraMap;
	}

}
