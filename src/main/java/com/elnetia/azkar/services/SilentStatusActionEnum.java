package com.elnetia.azkar.services;

/**
 * What updateSilentModeStatus did to the ringer on one tick.
 */
public enum SilentStatusActionEnum {
	NO_ACTION,
	MOVED_TO_SILENT,
	MOVED_TO_ORIGINAL_STATUS
}
