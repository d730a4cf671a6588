/*
 * Classifies the default locale's country as European or American by exact match against two fixed
 * lists of codes. Both checks call Locale.getDefault() each time, so a locale change takes effect
 * on the next call. A country found in neither list makes both checks return false.
 */
package com.valvotra.app.deliprinter.ui.components;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RegionUtils {
	private static List<String> europeanCodes = Arrays.asList("FR", "GB", "ES", "IT", "NL", "CH", "DE", "BE", "PT", "AT",
			"CZ", "HU", "PL", "SE", "DK", "NO",
			"GR", "SM",
			"IE", "AD", "GG", "GI", "JE", "VA", "IM", "MC", "LI", "LU",
			"RU", "CY", "MT", "AZ", "AL", "AM", "UA", "EE", "GE", "HR", "SK", "SI", "RS", "BG", "BY", "BA", "MK", "MD", "ME",
			"LV", "LT", "RO", "IS", "AX", "GL", "SJ", "FI", "FO"
	);

	/**
	 * Only the eight listed codes count as American. For example, "CO" returns false.
	 */
	private static List<String> americanCodes = Arrays.asList("US", "CA", /* North America */
			"MX", "AR", "BR", "CL", "VE", "PE"
	);

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static boolean isEuropeanCountry() {
		boolean result = false;
		String countryCode = getCountryCode();

		// Uses case-sensitive equals. Locale country codes are upper-case, which matches the
		// lists.
		for (int i = 0; i < europeanCodes.size(); i++) {
			if (countryCode.equals(europeanCodes.get(i))) {
				result = true;
				break;
			}
		}

		return result;
	}

	public static boolean isAmericanCountry() {
		boolean result = false;
		String countryCode = getCountryCode();

		for (int i = 0; i < americanCodes.size(); i++) {
			if (countryCode.equals(americanCodes.get(i))) {
				result = true;
				break;
			}
		}

		return result;
	}

}
