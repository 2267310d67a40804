/*
 * Describes one row of a Quran index, either a sura, a juz or a saved bookmark, with its numbers,
 * name, start page, place text, aya count, type string and creation time. The type string holds a
 * QuranIndexType name, which the adapter and the bookmark manager match ignoring case.
 */
package com.elnetia.azkar.quran.data;

public class QuranIndex implements Comparable<QuranIndex> {

	private int suraId;
	private int suraNum;
	private String suraName;
	private int pageNumber;
	private String suraPlace;
	private int countAyat;
	private String type;
	
	private long dateTimestamp;

	public QuranIndex(int suraId, int suraNum, String suraName, int pageNumber, String suraPlace, int countAyat,
			String type) {
		this.suraId = suraId;
		this.suraNum = suraNum;
		this.suraName = suraName;
		this.pageNumber = pageNumber;
		this.suraPlace = suraPlace;
		this.countAyat = countAyat;
		this.type = type;
		// Creation time in epoch milliseconds, which the bookmark rows show as the entry's date.
		this.dateTimestamp = System.currentTimeMillis();
	}

	public int getCountAyat() {
		return countAyat;
	}

	public long getDateTimestamp() {
		return dateTimestamp;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getSuraId() {
		return suraId;
	}

	public String getSuraName() {
		return suraName;
	}

	public int getSuraNum() {
		return suraNum;
	}

	public String getSuraPlace() {
		return suraPlace;
	}

	public String getType() {
		return type;
	}

	public void setCountAyat(int countAyat) {
		this.countAyat = countAyat;
	}

	public void setDateTimestamp(long dateTimestamp) {
		this.dateTimestamp = dateTimestamp;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setSuraId(int suraId) {
		this.suraId = suraId;
	}

	public void setSuraName(String suraName) {
		this.suraName = suraName;
	}

	public void setSuraNum(int suraNum) {
		this.suraNum = suraNum;
	}

	public void setSuraPlace(String suraPlace) {
		this.suraPlace = suraPlace;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int compareTo(QuranIndex another) {
		// Orders ascending by suraId by subtraction: ids 3 and 5 give -2, so 3 sorts first.
		return this.getSuraId() - another.getSuraId();
	}

}
