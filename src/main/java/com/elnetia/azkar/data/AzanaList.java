/*
 * Holds one package-visible nested string map that starts as null.
 */
package com.elnetia.azkar.data;

import java.util.Map;

public class AzanaList {
	
	Map<String, Map<String, String>> azanList = null;

	
}
