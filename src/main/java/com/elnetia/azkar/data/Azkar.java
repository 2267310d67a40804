package com.elnetia.azkar.data;

//example: "سبحان الله وبحمده", said 100 times in the morning
public class Azkar implements IDataNotification {
	/**
	 * The entry's index in Database's array, which the screens pass around as "azkarIndex".
	 */
	private int id;
	private String title;
	private String type;
	private NotificationType timeFrame;
	private String content;
	private String source;
	private String hint;
	private int count;

	public Azkar(int id, String title, String type, NotificationType timeFrame, String content, String source, String hint, int count) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.timeFrame = timeFrame;
		this.content = content;
		this.source = source;
		this.hint = hint;
		this.count = count;
	}

	public int getId() {
		return id;
	}
	@Override
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public NotificationType getTimeFrame() {
		return timeFrame;
	}
	@Override
	public String getContent() {
		return content;
	}
	@Override
	public String getSource() {
		return source;
	}
	public String getHint() {
		return hint;
	}
	/**
	 * How many times the entry is said; above 1 the reader shows its counter.
	 */
	public int getCount() {
		return count;
	}

}
