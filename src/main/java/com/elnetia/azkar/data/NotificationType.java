package com.elnetia.azkar.data;

/**
 * Declaration order fixes the ordinal() values, so inserting an entry shifts every later ordinal.
 */
public enum NotificationType {
	AZKAR_PRAY, //for azkar_pray notification
	NONE,
	REMINDER,
	MORNING,
	NOON,
	EVENING,
	NIGHT,
	FRIDAY_PRAY,
	AZKAR, //for my azkar
	MONDAY_FAST,
	THURSDAY_FAST,
	DUAA,
	WAKEUP
}
