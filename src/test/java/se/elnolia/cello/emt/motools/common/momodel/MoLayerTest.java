/*
 * Exercises the MO model layer on a sample node: pushing attribute values, checking parent LDNs,
 * executing actions, and the value types for longs, floats, enums, sequences and structs. Before
 * each test, freshNode loads the launch properties, builds tool services with a StandInLauncher
 * and keeps their node services, so values pushed by one test do not reach the next. The helpers
 * wrap an LDN in a MoModelImpl over that node and its MIM model, read an attribute back straight
 * from the CM service, and pick a named entity or action from a list.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import se.elnolia.cello.emt.mosearch.MoSearchConfigImplFactory;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.CorbaTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.EnumTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.SequenceTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.StructTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValueFactory;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.mimparser.MimParser;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.security.launcher.StandInLauncher;

/**
 * The MO layer on the sample node, reached as the tools reach it (tool services launching node
 * services), and the value-type and model rules it rests on. Each test has a fresh node.
 */
class MoLayerTest {
	/**
	 * Each LDN extends ME with comma-separated RDNs, down to the plug-in unit in slot 1.
	 */
	private static final String ME = "ManagedElement=1";
	private static final String TN = ME + ",TransportNetwork=1";
	private static final String IP1 = TN + ",IpInterface=1";
	private static final String PIU = ME + ",Equipment=1,Slot=1,PlugInUnit=1";

	private NodeServices myNode;

	@BeforeEach
	void freshNode() throws Exception {
		Properties p = new Properties();
		// The path is relative, so it is resolved against the working directory, which must be the
		// project root.
		try (Reader r = new FileReader("stubs/sample/mosearch.launch")) {
			p.load(r);
		}
		myNode = ToolServicesFactory.createToolServices(null, new StandInLauncher(),
				MoSearchConfigImplFactory.createConfigurationHandler(p)).getNodeServices();
	}

	private MoModel mo(String ldn) {
		// A new model is built on each call, so it starts from the node's current values.
		return new MoModelImpl(ldn, myNode.getNode(), myNode.getMimModel());
	}

	private String onNode(String ldn, String attr) throws Exception {
		// Reads through the CM service rather than a MoModel, so assertions see what actually
		// reached the node.
		return myNode.getNode().getCmService().getMo(ldn).getAttribute(attr, null).valueToString();
	}

	private static <T> List<String> names(List<T> list, Function<T, String> name) {
		return list.stream().map(name).collect(Collectors.toList());
	}

	/**
	 * orElseThrow throws NoSuchElementException when no entity has the name, which fails the test.
	 */
	private static <T extends TypeEntity> T find(List<T> list, String name) {
		return list.stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
	}

	private static List<String> values(List<TypeValue> list) {
		return names(list, TypeValue::getValueAsString);
	}

	/**
	 * Values are set by position, so params[i] goes to parameter i; with fewer strings than
	 * parameters, the later parameters keep whatever value they had.
	 */
	private ActionModel action(String ldn, String name, String... params) {
		ActionModel a = mo(ldn).getActionModels().stream().filter(m -> m.getName().equals(name)).findFirst()
				.orElseThrow();
		for (int i = 0; i < params.length; i++) {
			a.getParameterModelAt(i).getTypeValue().setValue(params[i]);
		}
		return a;
	}

	@Test
	void aRefusedValueLeavesTheNodeAsItWas() throws Exception {
		MoModel m = mo(IP1);
		List<AttributeModel> attrs = m.getOrdinaryAttributeModels();
		find(attrs, "prefixLength").getTypeValue().setValue("16");
		find(attrs, "mtu").getTypeValue().setValue("100");
		// mtu 100 is refused, and the push is all or nothing: prefixLength keeps 24 although 16
		// was set with it, and mtu keeps 1500.
		assertThrows(RuntimeException.class, m::pushUpdatedAttributeModelValuesToNode);
		assertEquals("24", onNode(IP1, "prefixLength"));
		assertEquals("1500", onNode(IP1, "mtu"));
	}

	@Test
	void parentLdnMustFollowTheContainment() {
		ParentMo parent = ParentMoFactory.createParentMo(myNode, ME);
		assertTrue(parent.isValidParentLdn(ME + ",Equipment=1,Slot=1", null));
		// With IP1 as the second argument, TN, the LDN that IP1 extends, is accepted, while
		// Equipment=1 is refused.
		assertTrue(parent.isValidParentLdn(TN, IP1));
		// These are refused: a trailing comma, another ManagedElement, a Slot that skips
		// Equipment, and an RDN with no value. Passing ldn as the message names the failing case.
		for (String ldn : List.of(ME + ",Equipment=1,", "ManagedElement=2", ME + ",Slot=1", "ManagedElement")) {
			assertFalse(parent.isValidParentLdn(ldn, null), ldn);
		}
		assertFalse(parent.isValidParentLdn(ME + ",Equipment=1", IP1));
	}

	@Test
	void executeRefusesAMissingOrOutOfRangeParameter() {
		// The first call sets no parameter; the second sets 6, which the test counts as out of
		// range.
		assertThrows(RuntimeException.class, () -> action(PIU, "selfTest").execute());
		assertThrows(RuntimeException.class, () -> action(PIU, "selfTest", "6").execute());
	}

	// The value-type rules the editors and jobs rest on.

	@Test
	void longRangesComeFromTheModelAndItsDerivedTypes() {
		MoModel m = mo(ME);
		CorbaTypeValue tz = (CorbaTypeValue) m.getAttributeModel("timeZoneOffset").getTypeValue();
		CorbaTypeValue upTime = (CorbaTypeValue) m.getAttributeModel("upTime").getTypeValue();
		CorbaTypeValue fan = (CorbaTypeValue) mo(ME + ",Equipment=1").getAttributeModel("fanSpeed").getTypeValue();
		// The time zone range of -720 to 840 comes from the model, fanSpeed's 0 to 100 comes from
		// a derived type, and upTime has no range, so it gives empty strings rather than null.
		assertEquals(List.of("-720", "840", "0", "100", "", ""), List.of(tz.getMinAsStringValue(),
				tz.getMaxAsStringValue(), fan.getMinAsStringValue(), fan.getMaxAsStringValue(),
				upTime.getMinAsStringValue(), upTime.getMaxAsStringValue()));
	}

	@Test
	void floatValuesAreParsedAndANonNumberIsRejected() {
		CorbaTypeValue power = (CorbaTypeValue) mo(PIU).getAttributeModel("maxPower").getTypeValue();
		// Float bounds are written with one decimal, so 0 becomes "0.0".
		assertEquals(List.of("0.0", "500.0"), List.of(power.getMinAsStringValue(), power.getMaxAsStringValue()));
		power.setValue("120.25");
		assertEquals(120.25f, power.getNameValue().getFloatValue());
		// A comma as the decimal mark is not a number; the earlier value 120.25 stays, as the next
		// line checks.
		assertThrows(NumberFormatException.class, () -> power.setValue("12,5"));
		assertEquals("120.25", power.getValueAsString());
	}

	@Test
	void enumsShowNameAndValueAndTakeOnlyTheirMembers() {
		EnumTypeValue state = (EnumTypeValue) mo(PIU).getAttributeModel("administrativeState").getTypeValue();
		assertEquals("UNLOCKED[1]", state.getValueAsString());
		// Each symbol is the member name followed by its value in brackets; SHUTTING_DOWN comes
		// wrapped in HTML strike tags.
		assertArrayEquals(new String[] { "LOCKED[0]", "UNLOCKED[1]", "<html><strike>SHUTTING_DOWN[2]</strike></html>" },
				state.getAllEnumMemberDisplaySymbols());
		// An unknown symbol throws and leaves the value unmarked as updated; a known one marks it
		// updated and sets its integer, here 0.
		assertThrows(RuntimeException.class, () -> state.setEnumValueByDisplaySymbol("BROKEN[7]"));
		assertFalse(state.isUpdated());
		state.setEnumValueByDisplaySymbol("LOCKED[0]");
		assertTrue(state.isUpdated());
		assertEquals(0, state.getNameValue().getIntValue());
	}

	@Test
	void sequenceEditsAreWrittenBackAsOneArray() throws Exception {
		MoModel m = mo(PIU);
		SequenceTypeValue ports = (SequenceTypeValue) find(m.getOrdinaryAttributeModels(), "allowedPorts")
				.getTypeValue();
		assertEquals(8, ports.getMaxLength());
		// Traced: 1, 2, 3 plus the new 4 gives 1, 2, 3, 4; removing index 0 leaves 2, 3, 4,
		// written as one array.
		assertEquals(List.of("1", "2", "3"), values(ports.getElements()));
		ports.createNewElement().setValue("4");
		ports.removeElement(0);
		m.pushUpdatedAttributeModelValuesToNode();
		assertEquals("[2, 3, 4]", onNode(PIU, "allowedPorts"));
	}

	@Test
	void structMembersAreEditedOneByOneAndWrittenAsOneStruct() throws Exception {
		MoModel m = mo(PIU);
		// temperatureLimits is found among the attributes grouped under Cooling, not among the
		// ordinary ones.
		StructTypeValue limits = (StructTypeValue) find(m.getGroupedAttributeModels("Cooling"), "temperatureLimits")
				.getTypeValue();
		assertEquals(List.of("-10", "70"), values(limits.getMembers()));
		// Member 1 is high, which goes from 70 to 75; low is not edited but still reads -10 after
		// the whole struct is written.
		limits.getMembers().get(1).setValue("75");
		m.pushUpdatedAttributeModelValuesToNode();
		assertEquals("-10", myNode.getNode().getCmService().getMo(PIU).getAttribute("temperatureLimits", null)
				.getStructValue().getMember("low").valueToString());
		assertEquals("75", myNode.getNode().getCmService().getMo(PIU).getAttribute("temperatureLimits", null)
				.getStructValue().getMember("high").valueToString());
	}

	@Test
	void templateDefaultsDoNotDependOnWhatWasAskedFirst() {
		MoTemplate t = new MoTemplateImpl(myNode.getMimModel().getClass("IpInterface"), myNode.getNode().getCmService());
		// The full attribute list is asked for first, and the defaults must still leave out
		// IpInterfaceId.
		assertTrue(names(t.getAttributeModels(), AttributeModel::getName).contains("IpInterfaceId"));
		List<AttributeModel> defaults = t.getDefaultAttributeModels();
		assertFalse(names(defaults, AttributeModel::getName).contains("IpInterfaceId"));
		assertEquals("1500", find(defaults, "mtu").getTypeValue().getValueAsString());
	}

	@Test
	void anEnumValueWithoutAnIntegerHasNoSymbolOrDescription() {
		CmService cm = myNode.getNode().getCmService();
		EnumTypeValue state = (EnumTypeValue) TypeValueFactory.createTypeValue(
				myNode.getMimModel().getClass("PlugInUnit").getAttribute("operationalState"),
				cm.getNameValueFactory().create("operationalState", (String) null), cm);
		assertNull(state.getEnumValueAsDisplaySymbol());
		assertNull(state.getEnumMemberDescription());
	}

	@Test
	void floatSequenceEditsKeepTheirFractions() throws Exception {
		// A one-class model file whose root R has a sequence of floats; it is deleted once parsed,
		// and the later steps use only the parsed attribute.
		Path model = Files.createTempFile("float-sequence", ".xml");
		Files.writeString(model, "<model root=\"R\"><class name=\"R\"><attribute name=\"RId\" type=\"string\"/>"
				+ "<attribute name=\"gains\" type=\"sequence\" of=\"float\"/></class></model>");
		SequenceTypeValue gains = (SequenceTypeValue) TypeValueFactory.createTypeValue(
				MimParser.parse(model.toFile()).getRoot().getAttribute("gains"), null, myNode.getNode().getCmService());
		Files.delete(model);
		gains.createNewElement().setValue("2.5");
		// 2.5 stays 2.5f in the float array, so the fraction survives the write back.
		assertArrayEquals(new float[] { 2.5f }, gains.getNameValue().getFloatArrayValue());
	}
}
