/*
 * Declares title, content and source strings that an item supplies.
 */
package com.elnetia.azkar.data;

public interface IDataNotification {
	
	public String getTitle();
	public String getContent();
	public String getSource();

}
