package com.elnetia.azkar.quran.data;

/**
 * One aya's text with its 1-based number in the sura or page that holds it.
 */
public class Aya {
	private String text;
	private int number;

	public Aya(String text, int number) {
		this.text = text;
		this.number = number;
	}
}
