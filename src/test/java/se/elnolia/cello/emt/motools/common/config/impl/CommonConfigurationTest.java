/*
 * Checks how CommonConfiguration reads its Properties: the semicolon-separated LDN list, the hyper
 * tools built from each listed key's NAME and CONFIG entries, and the subset of entries passed on
 * as superseding properties. Each test builds its configuration through the config helper from
 * alternating key and value strings, and also checks what an empty configuration gives.
 */
package se.elnolia.cello.emt.motools.common.config.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.motools.common.toolservices.Tool;

/**
 * The configuration rules that the tools rest on.
 */
class CommonConfigurationTest {

	/**
	 * Arguments are read as key, value pairs at i and i + 1, so the count must be even; an odd
	 * count makes keyValues[i + 1] run past the end of the array.
	 */
	private static CommonConfiguration config(String... keyValues) {
		Properties p = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return new CommonConfiguration(p);
	}

	@Test
	void ldnsAreSplitOnSemicolon() {
		// The trailing semicolon adds no empty entry, so the list has exactly two LDNs.
		CommonConfiguration c = config("LDNs", "ManagedElement=1;ManagedElement=1,Equipment=1;");
		assertEquals(List.of("ManagedElement=1", "ManagedElement=1,Equipment=1"), c.getLdns());
		// getLdn gives the first LDN of the list; with no LDNs key the list is empty and getLdn is
		// null.
		assertEquals("ManagedElement=1", c.getLdn());
		assertTrue(config().getLdns().isEmpty());
		assertNull(config().getLdn());
	}

	@Test
	void hyperToolsComeFromTheirKeys() {
		// MOADD has both a NAME and a CONFIG entry, while MOPROP has only a NAME entry.
		CommonConfiguration c = config("HYPER_TOOL_KEYS", "MOADD;MOPROP",
				"MOADD_NAME", "MO Add", "MOADD_CONFIG", "moadd",
				"MOPROP_NAME", "MO Properties");
		List<Tool> tools = c.getHyperTools();
		assertEquals(2, tools.size());
		assertEquals("MO Add", tools.get(0).getName());
		assertEquals("moadd", tools.get(0).getConfigFile());
		assertEquals("MO Properties", tools.get(1).getName());
		// A tool with no CONFIG entry gets a message text as its config file rather than null.
		assertEquals("MOPROP_CONFIG is not defined", tools.get(1).getConfigFile());
		assertTrue(config().getHyperTools().isEmpty());
	}

	@Test
	void supersedingPropertiesCarryListedValuesAddressAndPort() {
		// MISSING is listed but has no value, OTHER has a value but is not listed, and httpPort is
		// not listed.
		CommonConfiguration c = config("SUPERSEDING_PARAMETER_LIST", "NODESERVICES_CONFIG;MISSING;address",
				"NODESERVICES_CONFIG", "nodeservices", "OTHER", "x",
				"address", "localhost", "httpPort", "8080");
		Properties p = c.getSupersedingProperties();
		assertEquals("nodeservices", p.getProperty("NODESERVICES_CONFIG"));
		assertEquals("NODESERVICES_CONFIG;MISSING;address", p.getProperty("SUPERSEDING_PARAMETER_LIST"));
		assertEquals("localhost", p.getProperty("address"));
		// httpPort is carried although it is not in the list.
		assertEquals("8080", p.getProperty("httpPort"));
		assertFalse(p.containsKey("MISSING"));
		assertFalse(p.containsKey("OTHER"));
		// The four entries are NODESERVICES_CONFIG, SUPERSEDING_PARAMETER_LIST, address and
		// httpPort.
		assertEquals(4, p.size());
	}
}
