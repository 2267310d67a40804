/*
 * Builds one sura from text: ayas are appended with 1-based numbers, and pages are appended with
 * numbers from a running counter. The pages can then be read back as HTML or as newline-free
 * strings.
 */
package com.elnetia.azkar.quran.data;

import java.util.ArrayList;
import java.util.List;

public class Sura {

	/**
	 * Next page number addPage hands out; after n pages it holds n + 1.
	 */
	private int page = 1;
	private String name;
	private int number;
	private String besmAllah;

	private String content;

	private List<Page> pageList = new ArrayList<>();

	private List<Aya> ayaList = new ArrayList<>();

	public void addAya(String aya) {
		ayaList.add(new Aya(aya, ayaList.size() + 1));
	}

	public void addPage(Page page) {
		// Assigns before incrementing: the first page added gets 1, the second 2.
		page.setPageNum(this.page++);
		pageList.add(page);
	}

	public List<Aya> getAyaList() {
		return ayaList;
	}

	public String getBesmAllah() {
		return besmAllah;
	}

	public String getContent() {
		return content;
	}

	public String getFormatedPages() {
		String ret = "";
		for (Page p : pageList) {
			// Each page becomes a div holding an h3 of its content; with no pages the result is an
			// empty string.
			ret += new StringBuffer("<div>\n").append("\t\t<h3>").append(p.getContent()).append("</h3>\n\t</div>");
		}

		return ret;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public int getPage() {
		return page;
	}

	public List<Page> getPageList() {
		return pageList;
	}

	public String[] getPageListAsStringArray() {
		String[] ret = new String[pageList.size()];

		int i = 0;

		for (Page s : pageList) {
			// Only newlines are removed, so a page "a\nb" becomes "ab".
			ret[i++] = s.getContent().replaceAll("\n", "");
		}

		return ret;
	}

	public void setBesmAllah(String besmAllah) {
		this.besmAllah = besmAllah;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageList(List<Page> pageList) {
		this.pageList = pageList;
	}

}
