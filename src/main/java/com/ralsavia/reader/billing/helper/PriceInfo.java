/*
 * Takes the first number of a localized price as whole and two-digit decimal text. The currency is
 * the rest of the text with digits, dots, commas and spaces removed.
 */
package com.ralsavia.reader.billing.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief Splits a localized price string ("€ 1,99", "$0.99", "2,49 €") into its parts
 */
public class PriceInfo {

	private static final Pattern AMOUNT = Pattern.compile("(\\d+)(?:[.,](\\d{1,2}))?");

	private final String integerPart;
	private final String decimalPart;
	private final String currency;

	private PriceInfo(String integerPart, String decimalPart, String currency) {
		this.integerPart = integerPart;
		this.decimalPart = decimalPart;
		this.currency = currency;
	}

	public static PriceInfo parse(String localized) {
		String text = localized.replace('\u00a0', ' ').trim();
		// Thousands separators are dropped first. For example, "1.299,00 €" becomes "1299,00 €",
		// so the amount is 1299 with decimals "00".
		Matcher m = AMOUNT.matcher(text.replaceAll("(\\d)[.,](\\d{3})(?!\\d)", "$1$2"));
		if (!m.find()) {
			throw new IllegalArgumentException("No amount in price: " + localized);
		}
		// A single decimal digit is padded ("0,5" gives "50"), and no decimals give "00".
		String decimals = m.group(2) == null ? "00" : (m.group(2).length() == 1 ? m.group(2) + "0" : m.group(2));
		String currency = text.replaceAll("[\\d.,\\s]", "");
		return new PriceInfo(m.group(1), decimals, currency);
	}

	public String getIntegerPart() {
		return integerPart;
	}

	public String getDecimalPart() {
		return decimalPart;
	}

	public String getCurrency() {
		return currency;
	}
}
