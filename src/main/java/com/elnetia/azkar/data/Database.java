/*
 * Holds the app's azkar and reminders in static arrays and lookup tables, and answers index,
 * random-pick and title-search queries from them. load must run first: it fills every field, and
 * every other method reads those fields without null checks. The azkar are grouped by time frame
 * and by title, and the reminders by group name. Search normalizes both the query and the stored
 * text through getBasicWord and ArabicNormalizer before comparing.
 */
package com.elnetia.azkar.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Database {
    private static Azkar[] azkarArr;
    private static Reminder[] remindersArr;
    /**
     * Each list keeps the order of azkarArr, and getAzkarIndexInGroupedAzkar reports positions
     * within these lists.
     */
    private static Hashtable<NotificationType, ArrayList<Azkar>> groupedAzkar;
    private static Hashtable<String, ArrayList<Reminder>> groupedReminders;
    /**
     * Insertion order is the order in which titles first appear in azkarArr, and getGroupedTitles
     * returns titles in that order.
     */
    private static LinkedHashMap<String, Integer> titles;

    // Loader
    /**
     * Fills every field: the azkar from azkar.db (filled from the data file when it is created) and
     * the reminders from the same file. Entries of one title stand together, so a title maps to
     * the index of its first entry; the groups keep the array's order.
     */
    public static void load(Context context) {
        AzkarSQLHelper helper = new AzkarSQLHelper(context);
        ArrayList<Azkar> azkarList = helper.getAllAzkar();
        helper.close();
        azkarArr = azkarList.toArray(new Azkar[azkarList.size()]);
        titles = new LinkedHashMap<>();
        groupedAzkar = new Hashtable<>();
        for (Azkar azkar : azkarArr) {
            if (!titles.containsKey(azkar.getTitle()))
                titles.put(azkar.getTitle(), azkar.getId());
            if (!groupedAzkar.containsKey(azkar.getTimeFrame()))
                groupedAzkar.put(azkar.getTimeFrame(), new ArrayList<Azkar>());
            groupedAzkar.get(azkar.getTimeFrame()).add(azkar);
        }

        ArrayList<Reminder> reminderList = new ArrayList<>();
        groupedReminders = new Hashtable<>();
        for (Map.Entry<String, Reminder[]> group : AzkarSQLHelper.readDataFile(context).reminders.entrySet()) {
            ArrayList<Reminder> reminders = new ArrayList<>();
            for (Reminder reminder : group.getValue()) {
                // Each id equals the reminder's position in remindersArr, so
                // getRemindersByIndex(reminder.getId()) returns that same reminder.
                reminder.setId(reminderList.size());
                reminderList.add(reminder);
                reminders.add(reminder);
            }
            groupedReminders.put(group.getKey(), reminders);
        }
        remindersArr = reminderList.toArray(new Reminder[reminderList.size()]);
    }

    // Helper Methods
    public static Azkar[] getAllAzkar() {
        return azkarArr;
    }

    public static Azkar getAzkarByIndex(int index) {
        // An index equal to length passes this check, and the array access then throws; the catch
        // prints the sizes and returns null.
        if (index > azkarArr.length || index < 0) {
            return null;
        }
        try {
            return azkarArr[index];
        } catch (Exception e) {
            System.out.println("length" + azkarArr.length + " " + index);
            return null;
        }
    }

    public static int getAzkarCount() {
        // Returns one less than the number of entries, so 10 azkar give 9.
        return azkarArr.length - 1;
    }

    public static int getAzkarIndexInGroupedAzkar(Azkar azkar) {
        if (groupedAzkar.containsKey(azkar.getTimeFrame())) {
            int index = 0;
            ArrayList<Azkar> azkarArr = groupedAzkar.get(azkar.getTimeFrame());
            for (Azkar azkarItr : azkarArr) {
                // Matching is by id, so the result is the position within the azkar's time-frame
                // list, or -1 if no entry there has that id.
                if (azkarItr.getId() == azkar.getId())
                    return index;
                index++;
            }
        }
        return -1;
    }

    public static String getBasicWord(String word) {
        // The replacements run in sequence, and a leading two-character prefix is then stripped
        // once. The result serves as the common form for comparing queries with titles and
        // content.
        String str = word.replaceAll("أ", "ا").replaceAll("إ", "ا").replaceAll("آ", "ا").replaceAll("ة", "ه").replaceAll("ى", "ا").replaceAll("دعاء", "ادعيه").replaceAll("صوم", "صيام");
        boolean al = str.startsWith("ال");
        if (al)
            str = str.substring(2);
        return str;
    }

    // Getters

    public static ArrayList<Azkar> getGroupedAzkar(NotificationType type) {
        if (groupedAzkar.containsKey(type))
            return groupedAzkar.get(type);
        return null;
    }

    public static ArrayList<Reminder> getGroupedReminders(String groupName) {
        if (groupedReminders.containsKey(groupName))
            return groupedReminders.get(groupName);
        return null;
    }

    public static String[] getGroupedTitles() {
        String[] title = new String[titles.size()];
        Iterator iterator = titles.keySet().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            title[index] = (String) iterator.next();
            index++;
        }
        return title;
    }

    public static String[] getKeyWords(String word) {
        Map<String, String> words = new HashMap<>();
        words.put(word, word);
        // Each replacement is applied to the original word rather than chained, so every variant
        // differs from the input in one kind of letter only. Duplicate variants collapse in the
        // map.
        String str = word.replaceAll("أ", "ا");
        words.put(str, str);
        str = word.replaceAll("إ", "ا");
        words.put(str, str);
        str = word.replaceAll("آ", "ا");
        words.put(str, str);
        str = word.replaceAll("ة", "ه");
        words.put(str, str);
        str = word.replaceAll("ى", "ا");
        words.put(str, str);
        str = word.replaceAll("دعاء", "ادعيه");
        words.put(str, str);

        String[] keyWords = new String[words.size()];
        // The variants come out in HashMap order, which is unspecified.
        keyWords = words.keySet().toArray(keyWords);
        return keyWords;
    }

    public static int getRandomAzkarIndex() {
        Random random = new Random();
        // The result ranges over 0..length-1. For example, 10 entries give 0..9.
        return random.nextInt(azkarArr.length);
    }

    public static int getRandomReminderIndex(int prayIndex, int dayOfWeek, int dayOfMonth, int month) {
        ArrayList<Integer> values = new ArrayList<>();
        int index = 0;
        for (Reminder reminder : remindersArr) {
            // Entries in values are positions in remindersArr, and these also equal the reminder
            // ids.
            if (reminder.isValiedToNow(prayIndex, dayOfWeek, dayOfMonth, month))
                values.add(index);
            index++;
        }
        Random random = new Random();
        // If no reminder is valid now, values is empty and nextInt(0) throws
        // IllegalArgumentException.
        return values.get(random.nextInt(values.size()));
    }

    public static Reminder getRemindersByIndex(int index) {
        if (index >= remindersArr.length || index < 0) {
            return null;
        }
        return remindersArr[index];
    }

    public static int getTitlesIndexByTitle(String title) {
        int index = 0;
        if (titles.containsKey(title))
            return titles.get(title);
        return index;
    }

    private static boolean isToSkipThisWord(String word, String[] words) {
        // The generic words and empty words are skipped only in multi-word queries, so a lone
        // "ادعيه" still matches.
        if (words.length > 1 && (word.isEmpty() || "ادعيه".equalsIgnoreCase(word) || "اذكار".equalsIgnoreCase(word)))
            return true;
        return false;
    }

    public static int getRandomAzkarIndex(NotificationType notificationType) {
        if (groupedAzkar.containsKey(notificationType)) {
            Random random = new Random();
            ArrayList<Azkar> values = groupedAzkar.get(notificationType);
            // Returns the chosen azkar's id, not a list position. A missing type gives 0.
            return values.get(random.nextInt(values.size())).getId();
        }
        return 0;
    }

    public static String[] getGroupedTitles(String word) {
        Map<String, String> words = new LinkedHashMap<>();
        if (word == null)
            return null;
        // Repeated or leading spaces give empty search words, which isToSkipThisWord skips.
        String[] searchWords = word.split(" ");

        // A title is kept if any one search word occurs in its normalized title or in the content
        // of any azkar bearing that title. A query of "" splits to [""]; since that is the only
        // word, it is not skipped, and contains("") matches every title.
        for (String key : titles.keySet()) {
            for (String str : searchWords) {
                str = getBasicWord(new ArabicNormalizer(str).getOutput());
                if (isToSkipThisWord(str, searchWords))
                    continue;
                String title = getBasicWord(key);
                ArabicNormalizer normalizer = new ArabicNormalizer(title);
                if (normalizer.getOutput().contains(str)) {
                    words.put(key, key);
                }
                // The whole array is scanned once per title and search word, with titles compared
                // case-insensitively.
                for (Azkar azkar : azkarArr) {
                    if (key.equalsIgnoreCase(azkar.getTitle())) {
                        ArabicNormalizer contentNormalizer = new ArabicNormalizer(getBasicWord(azkar.getContent()));
                        if (contentNormalizer.getOutput().contains(str)) {
                            words.put(key, key);
                        }
                    }
                }
            }
        }

        String[] keyWords = new String[words.size()];
        // The LinkedHashMap keeps matches in the order of titles, and matching a second time does
        // not add a title again.
        keyWords = words.keySet().toArray(keyWords);
        return keyWords;
    }

}
