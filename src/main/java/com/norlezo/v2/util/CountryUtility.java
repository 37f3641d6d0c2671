package com.norlezo.v2.util;

import com.norlezo.v2.model.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The countries a weather city search can be limited to: ISO 3166 two-letter codes with their
 * English names.
 */
public class CountryUtility {

	/** Country code to name, e.g. "US" to "United States"; filled by initCountryCodes. */
	public static Map<String, String> countryMap = new HashMap<String, String>();

	public static void initCountryCodes() {
		for (String code : Locale.getISOCountries()) {
			countryMap.put(code, new Locale("", code).getDisplayCountry(Locale.US));
		}
	}

	/**
	 * The countries of countryMap sorted by name.
	 */
	public static List<Country> getCountryList() {
		List<Country> list = new ArrayList<Country>();
		for (Map.Entry<String, String> entry : countryMap.entrySet()) {
			list.add(new Country(entry.getKey(), entry.getValue()));
		}
		Collections.sort(list, new Comparator<Country>() {
			@Override
			public int compare(Country a, Country b) {
				return a.getCountryName().compareTo(b.getCountryName());
			}
		});
		return list;
	}
}
