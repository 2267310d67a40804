/*
 * Removes Arabic marks from a string once at construction and keeps the result for getOutput; main
 * prints a sample before and after.
 */
package com.elnetia.azkar.data;

public final class ArabicNormalizer {

    /**
     * Overwritten by normalize, so after construction it holds the same stripped text as output.
     */
    private String input;
    private final String output;

    public ArabicNormalizer(String input) {
        this.input = input;
        this.output = this.normalize();
    }

    public static void main(String[] args) {
        System.out.println("Before: " + "\u0643\u064e\u0644\u064e\u0651\u0627 \u0644\u064e\u0627 \u062a\u064f\u0637\u0650\u0639\u0652\u0647\u064f \u0648\u064e\u0627\u0633\u0652\u062c\u064f\u062f\u0652 \u0648\u064e\u0627\u0642\u0652\u062a\u064e\u0631\u0650\u0628\u0652 \u06e9");
        System.out.println("After: " + new ArabicNormalizer("\u0643\u064e\u0644\u064e\u0651\u0627 \u0644\u064e\u0627 \u062a\u064f\u0637\u0650\u0639\u0652\u0647\u064f \u0648\u064e\u0627\u0633\u0652\u062c\u064f\u062f\u0652 \u0648\u064e\u0627\u0642\u0652\u062a\u064e\u0631\u0650\u0628\u0652 \u06e9").getOutput());
    }

    public String getOutput() {
        return output;
    }

    // Strips Arabic diacritics, Quranic annotation marks and tatweel
    public String normalize() {
        // Each pass reassigns input, so calling normalize again only re-strips already stripped
        // text and returns the same value; a null input throws here.
        input = input.replaceAll("[\u0610-\u061A]", "");
        input = input.replaceAll("[\u06D6-\u06ED]", "");
        input = input.replaceAll("\u0640", "");
        input = input.replaceAll("[\u064B-\u065F]", "");
        input = input.replaceAll("\u0670", "");
        return input;
    }
}
