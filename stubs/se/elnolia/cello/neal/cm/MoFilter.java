/*
 * Part of the stand-in for the node access library: the node's search filter.
 */
package se.elnolia.cello.neal.cm;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A search filter as Mo.getChildren takes it: terms "attr op value" with op one of == != > < >= <=,
 * joined by " AND " and " OR " (AND binds first). A string value is quoted with ' (the quotes
 * are dropped; '' is the empty string), an enum is its integer, a boolean TRUE or FALSE (any
 * case), an MO reference its LDN. Numbers compare as numbers, other values as text. A term on an
 * attribute the MO lacks, or with a value that does not fit the attribute, is false. "" passes all.
 */
class MoFilter {
	/** Splits at a separator that stands outside '...' quotes. */
	private static final String OUTSIDE_QUOTES = "(?=(?:[^']*'[^']*')*[^']*$)";
	private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(==|!=|>=|<=|>|<)(.*)");

	private final String[][] myTerms;

	MoFilter(String filter) {
		String[] ors = filter.trim().isEmpty() ? new String[0] : filter.split(" OR " + OUTSIDE_QUOTES);
		myTerms = new String[ors.length][];
		for (int i = 0; i < ors.length; i++) {
			myTerms[i] = ors[i].split(" AND " + OUTSIDE_QUOTES);
		}
	}

	boolean accept(Map<String, Object> attributes) {
		if (myTerms.length == 0) {
			return true;
		}
		for (String[] ands : myTerms) {
			boolean all = true;
			for (String term : ands) {
				all = all && (term.trim().isEmpty() || test(term, attributes));
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static boolean test(String term, Map<String, Object> attributes) {
		Matcher m = TERM.matcher(term);
		if (!m.matches() || !attributes.containsKey(m.group(1))) {
			return false;
		}
		Object value = attributes.get(m.group(1));
		String text = m.group(3).trim();
		if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
			text = text.substring(1, text.length() - 1);
		}
		int order;
		if (value instanceof Number) {
			try {
				order = Double.compare(((Number) value).doubleValue(), Double.parseDouble(text));
			} catch (NumberFormatException e) {
				return false;
			}
		} else if (value instanceof Boolean) {
			if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
				return false;
			}
			order = Boolean.compare((Boolean) value, Boolean.parseBoolean(text));
		} else {
			order = Value.toText(value).compareTo(text);
		}
		switch (m.group(2)) {
		case "==":
			return order == 0;
		case "!=":
			return order != 0;
		case ">":
			return order > 0;
		case "<":
			return order < 0;
		case ">=":
			return order >= 0;
		default:
			return order <= 0;
		}
	}
}
