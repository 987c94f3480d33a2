package se.elnolia.cello.emt.mosearch.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.mosearch.MoSearchConfigImplFactory;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.StartMoFactory;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.security.launcher.StandInLauncher;

/**
 * MO Search's model searching the sample node, built as MoSearchToolImpl builds it; the queries are
 * the class and filter that MoSearchGUI.searchForMos passes (strings quoted, enums as integers,
 * booleans TRUE/FALSE).
 */
class MoSearchModelImplTest {
	private static final String PIU = "ManagedElement=1,Equipment=1,Slot=%d,PlugInUnit=1";
	private static final String IP = "ManagedElement=1,TransportNetwork=1,IpInterface=%d";

	private MoSearchModel myModel;

	@BeforeEach
	void model() throws Exception {
		Properties p = new Properties();
		try (Reader r = new FileReader("stubs/sample/mosearch.launch")) {
			p.load(r);
		}
		Configuration c = MoSearchConfigImplFactory.createConfigurationHandler(p);
		StandInLauncher launcher = new StandInLauncher();
		NodeServices ns = ToolServicesFactory.createToolServices(null, launcher, c).getNodeServices();
		myModel = MoSearchModelFactory.createMoSearchModel(
				ToolServicesFactory.createToolServices(null, launcher, c, ns, null), c,
				StartMoFactory.createStartMo(ns, c.getLdn()));
	}

	private List<String> search(String moClass, String filter) {
		return Arrays.stream(myModel.search(moClass, filter)).map(Mo::getLdn).sorted().collect(Collectors.toList());
	}

	@Test
	void searchReturnsExactlyTheMatchingMos() {
		assertEquals(List.of(String.format(PIU, 1), String.format(PIU, 2), String.format(PIU, 3)),
				search("PlugInUnit", ""));
		assertEquals(List.of(String.format(PIU, 1), String.format(PIU, 3)), search("PlugInUnit", "administrativeState==1"));
		assertEquals(List.of(String.format(PIU, 2)), search("PlugInUnit", "powerSaving==TRUE AND maxPower>100"));
		assertEquals(List.of(String.format(IP, 1), String.format(IP, 3)),
				search("IpInterface", "ipAddress=='10.0.0.1' OR vlanId>=20"));
		assertEquals(List.of(), search("PlugInUnit", "serialNumber=='Z9'"));
	}

	@Test
	void searchStaysBelowTheStartLdn() {
		myModel.setLdn("ManagedElement=1,Equipment=1,Slot=2");
		assertEquals(List.of(String.format(PIU, 2)), search("PlugInUnit", ""));
		assertEquals("ManagedElement=1,Equipment=1,Slot=2", myModel.getConfiguration().getLdn());
	}
}
