/*
 * Reads MO-properties tool settings from a Properties object held by the common configuration base
 * class, turning raw strings into a title, flags, attribute lists and an action parameter map.
 * Lists are stored as semicolon-separated strings and split by one shared helper. Boolean flags
 * accept only true or yes, in any case. Every key constant declared here is also listed by
 * getTemporaryPropertyKeys.
 */
package se.elnolia.cello.emt.moproperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import se.elnolia.cello.emt.motools.common.config.impl.CommonConfiguration;

public class MoPropConfiguration extends CommonConfiguration {

	/**
	 * Property keys read by the getters below; all thirteen also appear in
	 * getTemporaryPropertyKeys.
	 */
	private static final String 
	ACTION_NAME_KEY = "MOACTION",
	SELECTED_ATTRIBUTES_NAME_KEY = "SELECTED_ATTRIBUTES",
	PROGRESS_DISPLAY_OF_ACTION_EXECUTION = "PROGRESS_DISPLAY_OF_ACTION_EXECUTION",
	PROGRESS_COUNT_ATTRIBUTE ="PROGRESS_COUNT_ATTRIBUTE",
	PROGRESS_START ="PROGRESS_START",
	PROGRESS_TOTAL = "PROGRESS_TOTAL",
	PROGRESS_SUPERVISION_ATTRIBUTES = "PROGRESS_SUPERVISION_ATTRIBUTES",
	PROGRESS_STOP_ATTRIBUTES = "PROGRESS_STOP_ATTRIBUTES",
	PROGRESS_DISPLAY_ATTRIBUTE = "PROGRESS_DISPLAY_ATTRIBUTE",
	PROGRESS_ADDITIONAL_ACTION = "PROGRESS_ADDITIONAL_ACTION",
	MOACTION_PARAMETER_VALUES ="MOACTION_PARAMETER_VALUES",
	EXPAND_STRUCTS = "EXPAND_STRUCTS",
	EXPAND_SEQUENCES = "EXPAND_SEQUENCES";
	
	public MoPropConfiguration(Properties properties) {
		super(properties);
	}

	@Override
	public String getTitle() {
		// Both parts come from the base class and are joined by " - ".
		return getAddress() + " - "+ getManagerTitle();
	}

	@Override
	public String getSelectedActionName() {
		return properties.getProperty(ACTION_NAME_KEY);
	}

	@Override
	public List<String> getSelectedAttrNames() {
		return getAttributes(SELECTED_ATTRIBUTES_NAME_KEY);
	}
	
	@Override
	public boolean displayActionProgress() {
		boolean display=false;
		String propValue=properties.getProperty(PROGRESS_DISPLAY_OF_ACTION_EXECUTION);  
		// Only "true" or "yes", ignoring case, turn the flag on; a missing key or any other text,
		// such as "1", leaves it false.
		if(null!=propValue && (propValue.equalsIgnoreCase("true")||propValue.equalsIgnoreCase("yes"))){
			display=true;
		}
		return display;
	}

	@Override
	public String getProgressCountAttribute() {
		return properties.getProperty(PROGRESS_COUNT_ATTRIBUTE);
	}

	@Override
	public String getProgressStart() {
		return properties.getProperty(PROGRESS_START);
	}

	@Override
	public String getProgressTotal() {
		return properties.getProperty(PROGRESS_TOTAL);
	}

	@Override
	public List<String> getProgressSupervisionAttributes() {
		return getAttributes(PROGRESS_SUPERVISION_ATTRIBUTES);
	}
	
	@Override
	public String getProgressDisplayAttribute() {
		return properties.getProperty(PROGRESS_DISPLAY_ATTRIBUTE);
	}

	@Override
	public String getProgressAdditionalAction() {
		return properties.getProperty(PROGRESS_ADDITIONAL_ACTION);
	}

	@Override
	public HashMap<String, String> getMoActionParameterValues() {
		// Each ;-separated entry must have the form name=value. Splitting on "=" keeps only
		// two-part entries, so "count=5" maps count to 5, while "a=b=c" and "flag=" are dropped. A
		// repeated name keeps its last value.
		List<String> parameterExpressions = getAttributes(MOACTION_PARAMETER_VALUES);
		HashMap<String, String> result = new HashMap<String, String>();
		for (String parameterExpression : parameterExpressions) {
			String[] nameValuePair = parameterExpression.split("=");
			if (nameValuePair.length == 2) {
				result.put(nameValuePair[0], nameValuePair[1]);
			}
		}
		return result;
	}

	@Override
	public List<String> getProgressStopAttributes() {
		return getAttributes(PROGRESS_STOP_ATTRIBUTES);
	}

	@Override
	public boolean initiallyExpandStructs() {
		boolean expand = false;
		String propValue = properties.getProperty(EXPAND_STRUCTS);
		MoPropLog.logger().finer("EXPAND_STRUCTS is: "+ propValue);
		if (null != propValue && (propValue.equalsIgnoreCase("true") || propValue.equalsIgnoreCase("yes"))) {
			expand = true;
		}
		return expand;
	}
	
	@Override
	public boolean initiallyExpandSequences() {
		boolean expand = false;
		String propValue = properties.getProperty(EXPAND_SEQUENCES);
		MoPropLog.logger().finer("EXPAND_SEQUENCES is: "+ propValue);
		if (null != propValue && (propValue.equalsIgnoreCase("true") || propValue.equalsIgnoreCase("yes"))) {
			expand = true;
		}
		return expand;
	}
	
	/**
	 * Collects every key constant of this class into a new list on each call, so each caller gets
	 * its own copy to change.
	 */
	public static List<String> getTemporaryPropertyKeys() {
		List<String> result = new ArrayList<String>();
		result.add(ACTION_NAME_KEY);
		result.add(SELECTED_ATTRIBUTES_NAME_KEY);
		result.add(PROGRESS_DISPLAY_OF_ACTION_EXECUTION);
		result.add(PROGRESS_COUNT_ATTRIBUTE);
		result.add(PROGRESS_START);
		result.add(PROGRESS_TOTAL);
		result.add(PROGRESS_SUPERVISION_ATTRIBUTES);
		result.add(EXPAND_STRUCTS);
		result.add(EXPAND_SEQUENCES);
		result.add(PROGRESS_DISPLAY_ATTRIBUTE);
		result.add(PROGRESS_STOP_ATTRIBUTES);
		result.add(MOACTION_PARAMETER_VALUES);
		result.add(PROGRESS_ADDITIONAL_ACTION);
		return result;
	}
	
	/**
	 * Splits the property on ";" into a new LinkedList; a missing key gives an empty list, never
	 * null. String.split drops trailing empty entries, so "a;b;" gives [a, b], while ";a" keeps an
	 * empty first entry.
	 */
	private List<String> getAttributes(String property) {
		List<String> attrList = new LinkedList<String>();
		String attributes = properties.getProperty(property);
		if(null!=attributes){
			String [] attributesArray = attributes.split(";");
			attrList.addAll(Arrays.asList(attributesArray));
		}
		return attrList;
	}
}
