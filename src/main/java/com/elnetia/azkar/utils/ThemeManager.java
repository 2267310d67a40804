package com.elnetia.azkar.utils;

/**
 * Only held as a field type by the qibla screens.
 */
public class ThemeManager {
}
