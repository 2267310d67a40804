/*
 * Loads Quran text and index data from app assets and answers lookups over them. getInstance keeps
 * one parser and its asset manager in static fields, so the first call needs a non-null manager.
 * getSura reads a sura's text file once, parses it into name, opening line, content, ayas and
 * pages, and caches the result in the static quran map. getQuranIndex parses the index CSV once
 * and sorts it, and the page-to-sura and page-to-juz lookups scan that sorted list.
 */
package com.elnetia.azkar.quran;

import android.content.res.AssetManager;

import com.elnetia.azkar.quran.data.Page;
import com.elnetia.azkar.quran.data.Quran;
import com.elnetia.azkar.quran.data.QuranIndex;
import com.elnetia.azkar.quran.data.Sura;
import com.elnetia.azkar.quran.ui.fahrast.QuranIndexType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuranParser {

	public static final int SURAT_ALTAWBA = 9;
	/**
	 * Markers placed around aya numbers; parseSura inserts them into sura content and strips them
	 * again from page content.
	 */
	public static final String AYA_NUM_OPEN = "\ufd5e", AYA_NUM_CLOSE = "\ufd5f";

	public static final String USER_QURAN_BOOKMARKS = "bookmarks";

	private static AssetManager assetManager;
	private static final String filePath = "quran/pages/", // file path
			fahrasFilePath = "quran/csv/quran_fahras.csv";

	/**
	 * Built once by getQuranIndex and then returned to every caller.
	 */
	private static ArrayList<QuranIndex> quranList; // fahris list
	private static QuranParser quranParser;

	/**
	 * quran data structure
	 **/
	public static Quran quran = new Quran();

	private QuranParser(AssetManager am) {
		assetManager = am;
	}

	/**
	 * Puts AYA_NUM_OPEN in front of a line that starts with a space followed by an Arabic-Indic
	 * digit; other lines come back unchanged.
	 */
	private String addSpaceToNumbers(String line) {

		String[] num = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" };

		for (int i = 0; i < 10; i++) {
			if (line.startsWith(" " + num[i])) {
				line = AYA_NUM_OPEN + line;
			}
		}
		return line;
	}

	/**
	 * convert western digits to hindy (Arabic) digits
	 * */
	public static String encodeToHindy(int num) {

		String[] hindyNums = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" };
		String result = "";

		// Expects num to be zero or more, since a minus sign has no entry in the table; for
		// example, 25 yields the digit for 2 and then the digit for 5.
		char[] t = (num + "").toCharArray();

		for (int i = 0; i < t.length; i++) {
			int nn = t[i] - '0';
			result += hindyNums[nn];
		}
		return result;
	}

	/**
	 * get instance of parser with asset manager
	 */
	public static QuranParser getInstance(AssetManager am) {
		// Once the instance exists, later calls ignore am.
		if (quranParser == null) {
			if (am == null)
				throw new RuntimeException("Please provide assetManager");
			else {
				quranParser = new QuranParser(am);
			}
		}
		return quranParser;
	}

	private Sura parseSura(String content, int suraNum) {
		// Order matters. A space is first put after newlines that precede a digit, so the next
		// pass also matches line-start numbers. Digits after a space then get AYA_NUM_CLOSE before
		// them, and digits before a space get AYA_NUM_OPEN after them.
		content = replaceNumbers(content, "\n", "\n ", false);
		content = replaceNumbers(content, " ", " " + AYA_NUM_CLOSE, false);
		content = replaceNumbers(content, " ", AYA_NUM_OPEN + " ", true);

		Sura sura = new Sura();
		sura.setNumber(suraNum);

		// lines[0] is the sura name and, except for sura 9, lines[1] is the opening line;
		// partsToContent keeps the remaining lines.
		String[] lines = content.split("\n");
		sura.setName(lines[0]);
		// besm alla is not added to at tawba
		if (suraNum != SURAT_ALTAWBA) {
			sura.setBesmAllah(lines[1]);
		}

		sura.setContent(partsToContent(lines, suraNum));

		// Each piece after the split gets AYA_NUM_OPEN appended again, so aya text keeps its
		// closing marker.
		String[] ayas = sura.getContent().split(AYA_NUM_OPEN);
		for (String aya : ayas)
			sura.addAya(aya + AYA_NUM_OPEN);

		// Pages are separated by blank lines; within each page, the markers next to digits are
		// removed first, so the split that follows finds only markers not directly after a digit.
		String[] pagePartsArray = sura.getContent().split("\n\n");
		for (String pageContent : pagePartsArray) {
			Page page = new Page();
			String pageCont = replaceNumbers(pageContent, AYA_NUM_CLOSE, "",
					false);
			pageCont = replaceNumbers(pageCont, AYA_NUM_OPEN, "", true);
			page.setContent(pageCont);
			ayas = pageCont.split(AYA_NUM_OPEN);

			for (String aya : ayas) {
				page.addAya(aya + AYA_NUM_OPEN);
			}

			sura.addPage(page);
		}
		return sura;
	}

	/**
	 * get page content without sura ame and besm alla
	 * 
	 * @return result String
	 */
	private String partsToContent(String[] parts, int suraNum) {

		StringBuilder sb = new StringBuilder();
		int i = 0;
		// state is the number of leading lines to skip: 2 (name and opening line) normally, and 1
		// for sura 9. Each kept line gets a newline, so blank lines and the "\n\n" page breaks
		// survive.
		int state = suraNum != SURAT_ALTAWBA ? 2 : 1;
		// add line breaks between lines
		for (String s : parts)
			if (i++ >= state) {

				sb.append(addSpaceToNumbers(s) + "\n");
			}

		return sb.toString();
	}

	/**
	 * Swaps replChar for replacement wherever it sits right after (isBefore true) or right before
	 * (false) an Arabic-Indic digit, keeping the digit. For example, ("٣ ", " ", "X ", true) gives
	 * "٣X ". replaceAll reads replChar as a regex.
	 */
	private String replaceNumbers(String line, String replChar,
			String replacement, boolean isBefore) {
		String[] num = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" };
		for (String n : num) {
			String toRepl = isBefore ? n + replChar : replChar + n;
			String repl = isBefore ? n + replacement : replacement + n;
			line = line.replaceAll(toRepl, repl);
		}
		return line;
	}

	/**
	 * 
	 * @param content page normal content.
	 * @return page content with its digits replaced by the font's number
	 *         icons, prepared to use in quran page webview
	 */
	private String replaceNumbersToFont(String content) {
		String[] num = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" };

		String[] numberIcon = { "\uFD50", "\uFD51", "\uFD52", "\uFD53",
				"\uFD54", "\uFD55", "\uFD56", "\uFD57", "\uFD58", "\uFD59" };
		for (int i = 0; i < 10; i++) {
			// Each digit becomes the code point at the same position in numberIcon.
			content = content.replaceAll(num[i], numberIcon[i]);
		}
		return content;
	}

	/**
	 * revers numbers to be as normal text
	 */
	private String reversNums(String content) {
		String[] num = { "٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩" };
		int startItr = 0;
		for (;;) {
			int itrNumber = -1;
			for (int i = 0; i < num.length; i++) {

				itrNumber = content.indexOf(num[i], startItr);
				if (itrNumber >= 0) {
					startItr = itrNumber;
					break;
				}
			}

			if (itrNumber < 0)
				break;

			// The reversed run ends at the next space, else at the next newline, else at the end
			// of content.
			int endItr = content.indexOf(" ", startItr);
			if (endItr < 0)
				endItr = content.indexOf("\n", startItr);
			if (endItr < 0)
				endItr = content.length();

			StringBuilder sb = new StringBuilder(
					content.substring(startItr, endItr));
			content = content.substring(0, startItr)
					.concat(sb.reverse().toString())
					.concat(content.substring(endItr));

		}
		return content;
	}

	public List<QuranIndex> filterByType(QuranIndexType type) {
		List<QuranIndex> quranList = getQuranIndex();
		List<QuranIndex> quranIndexList = new ArrayList<QuranIndex>();
		// Matches the type name ignoring case and keeps the sorted order of the index.
		for (QuranIndex qi : quranList)
			if (type.toString().equalsIgnoreCase(qi.getType()))
				quranIndexList.add(qi);

		return quranIndexList;
	}

	public String getFileContent(String fileName) {
		BufferedReader reader = null;
		String content = "";
		try {
			reader = new BufferedReader(new InputStreamReader(
					assetManager.open(fileName), "UTF-8"));
			// read line by line until end of file
			String mLine;
			// Each line gets "\n" appended, so content ends with a newline. On an IOException the
			// text read so far is returned, possibly empty, and the reader is still closed.
			while ((mLine = reader.readLine()) != null) {
				content += mLine + "\n";
			}
		} catch (IOException e) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		return content;
	}

	public String getJuzaaByPage(int PageNum) {

		String juzaName = "";
		List<QuranIndex> qi = getQuranIndex();
		for (int i = 0; i < qi.size(); i++) {
			QuranIndex quranIndex = qi.get(i);
			// The early break relies on juz entries appearing in rising page order; the result is
			// the last juz entry starting on or before PageNum, or "" if none does.
			if ("juza".equalsIgnoreCase(quranIndex.getType())) {
				if (quranIndex.getPageNumber() > PageNum)
					break;
				juzaName = qi.get(i).getSuraName();
			}
		}
		return juzaName;
	}

	/**
	 * get book fahras by reading the file and parse it.
	 * 
	 * @return List of {@linkplain QuranIndex}
	 */
	public List<QuranIndex> getQuranIndex() {

		if (quranList != null) {
			return quranList;
		}

		String content = getFileContent(fahrasFilePath);
		QuranParser.quranList = new ArrayList<QuranIndex>();
		// Each line needs at least seven comma-separated fields, with fields 0, 1, 3 and 4
		// numeric, or parsing throws; the trailing newline leaves no empty last item because split
		// drops trailing empty strings.
		List<String> items = Arrays.asList(content.split("\n"));
		QuranIndex quranIndex;
		for (int i = 0; i < items.size(); i++) {
			String[] fields = items.get(i).split(",");
			quranIndex = new QuranIndex(Integer.valueOf(fields[0]),
					Integer.valueOf(fields[1]), fields[2], Integer.valueOf(fields[3]),
					fields[5], Integer.valueOf(fields[4]), fields[6]);
			QuranParser.quranList.add(quranIndex);
		}
		Collections.sort(QuranParser.quranList);
		return QuranParser.quranList;
	}

	public String getSuarByPage(int PageNum) {

		List<QuranIndex> qi = getQuranIndex();
		String suarName = "";
		boolean multiSuar = false;
		for (int i = 0; i < qi.size(); i++) {
			QuranIndex quranIndex = qi.get(i);
			// Returns the first sura starting on the page, else the last one starting before it.
			// For example, with suras at pages 1, 2 and 2 and PageNum 2, the first page-2 sura is
			// returned.
			if (QuranIndexType.SURA.toString().equalsIgnoreCase(
					quranIndex.getType())) {
				if (quranIndex.getPageNumber() < PageNum) {
					suarName = qi.get(i).getSuraName();
					multiSuar = true;
				}
				if (quranIndex.getPageNumber() == PageNum) {
					if (multiSuar)
						suarName = "";
					suarName += qi.get(i).getSuraName();
					multiSuar = false;
				}

				if (quranIndex.getPageNumber() >= PageNum)
					break;
			}
		}
		return suarName;
	}

	public int getSuarNumByPage(int pageNum) {

		int suraNum = 0;
		List<QuranIndex> qi = getQuranIndex();
		for (int i = 0; i < qi.size(); i++) {
			QuranIndex quranIndex = qi.get(i);
			if (QuranIndexType.SURA.toString().equalsIgnoreCase(
					quranIndex.getType())) {
				// Same scan as getSuarByPage but returns the number, or 0 when no sura starts on
				// or before the page.
				if (quranIndex.getPageNumber() < pageNum) {
					suraNum = qi.get(i).getSuraNum();
				}
				if (quranIndex.getPageNumber() == pageNum) {
					return qi.get(i).getSuraNum();
				}

				if (quranIndex.getPageNumber() >= pageNum)
					return suraNum;
			}
		}
		return suraNum;
	}

	public Sura getSura(String suraIndex) {
		// The cache key is the string as given. The first call reads filePath + suraIndex +
		// ".txt", so "2" loads quran/pages/2.txt, and suraIndex must parse as an integer.
		if (quran.getSuraMap().containsKey(suraIndex)) {
			return quran.getSuraMap().get(suraIndex);
		}

		String suraContent = getFileContent(filePath + suraIndex + ".txt");

		Sura sura = parseSura(suraContent, Integer.valueOf(suraIndex));
		quran.addSura(suraIndex, sura);

		return quran.getSuraMap().get(suraIndex);
	}

	public String getSuraNameBySuraNum(int suraNum) {

		List<QuranIndex> suarList = filterByType(QuranIndexType.SURA);
		// Linear search over the sura entries; an unknown number gives "".
		for (int i = 0; i < suarList.size(); i++) {
			if (suarList.get(i).getSuraNum() == suraNum)
				return suarList.get(i).getSuraName();
		}
		return "";

	}
}
