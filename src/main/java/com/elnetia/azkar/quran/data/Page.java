/*
 * Holds one page's text and number and an ordered list of ayas; addAya numbers each new Aya by its
 * 1-based position, so the first added gets 1, even after setAyaList swaps the list.
 */
package com.elnetia.azkar.quran.data;

import java.util.ArrayList;
import java.util.List;

public class Page {

	private List<Aya> ayaList = new ArrayList<>();

	String content;
	int pageNum;

	public void addAya(String aya) {
		ayaList.add(new Aya(aya, ayaList.size() + 1));
	}

	public List<Aya> getAyaList() {
		return ayaList;
	}

	public String getContent() {
		return content;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setAyaList(List<Aya> ayaList) {
		this.ayaList = ayaList;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
