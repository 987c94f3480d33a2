/*
 * Stand-in for the model library's parser. It reads our own plain XML model format (described at
 * the top of stubs/sample/model.xml) with the JDK's DOM parser.
 */
package se.elnolia.cello.mimparser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses a model file into a MimModel: classes with containment, attributes, actions, and the
 * enums, structs, sequences, MO references and derived types they use.
 */
public class MimParser {
	private static final Map<String, String> JAVA_TYPES = Map.of("string", "String", "wstring", "String",
			"long", "Integer", "longlong", "Long", "float", "Float", "double", "Double", "boolean", "Boolean");

	private final Map<String, ClassEnt> myClasses = new LinkedHashMap<>();
	private final Map<String, EnumEnt> myEnums = new LinkedHashMap<>();
	private final Map<String, StructEnt> myStructs = new LinkedHashMap<>();
	private final Map<String, Element> myDerivedTypes = new LinkedHashMap<>();

	private MimParser() {
	}

	/**
	 * Reads the model file; a file that cannot be read or that breaks the format gives an
	 * IllegalArgumentException.
	 */
	public static MimModel parse(File file) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			return new MimParser().read(root);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Bad model file " + file + ": " + e.getMessage(), e);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read model file " + file, e);
		}
	}

	private MimModel read(Element root) {
		// Names first, so that types and children may refer to items declared further down.
		for (Element e : children(root, "enum")) {
			myEnums.put(e.getAttribute("name"), new EnumEnt(e));
		}
		for (Element e : children(root, "derivedType")) {
			myDerivedTypes.put(e.getAttribute("name"), e);
		}
		for (Element e : children(root, "struct")) {
			myStructs.put(e.getAttribute("name"), new StructEnt(e));
		}
		for (Element e : children(root, "class")) {
			myClasses.put(e.getAttribute("name"), new ClassEnt(e));
		}
		for (StructEnt s : myStructs.values()) {
			for (Element m : children(s.myEl, "member")) {
				s.myMembers.add(new MemberEnt(m, typeOf(m)));
			}
		}
		for (ClassEnt c : myClasses.values()) {
			for (Element a : children(c.myEl, "attribute")) {
				c.myAttributes.put(a.getAttribute("name"), new AttrEnt(a, typeOf(a)));
			}
			for (Element a : children(c.myEl, "action")) {
				ActionEnt action = new ActionEnt(a, children(a, "return").isEmpty() ? null : typeOf(children(a, "return").get(0)));
				for (Element p : children(a, "parameter")) {
					action.myParameters.add(new ParamEnt(p, typeOf(p)));
				}
				c.myActions.add(action);
			}
			for (Element child : children(c.myEl, "child")) {
				c.myChildren.add(classNamed(child.getAttribute("class")));
			}
		}
		return new ModelImpl(myClasses, classNamed(root.getAttribute("root")));
	}

	private MomEntity typeOf(Element el) {
		return typeOf(el, el.getAttribute("type"));
	}

	/** Builds the type entity for one use of a type; the facets (range, unit, default...) are on el. */
	private MomEntity typeOf(Element el, String type) {
		if (type.equals("sequence")) {
			return new SeqEnt(el, typeOf(el, el.getAttribute("of")));
		} else if (type.equals("moRef")) {
			return new MoRefEnt(el, classNamed(el.getAttribute("class")));
		} else if (JAVA_TYPES.containsKey(type)) {
			return new PrimEnt(el, type, type);
		} else if (myDerivedTypes.containsKey(type)) {
			Element def = myDerivedTypes.get(type);
			return new DerivedEnt(el, type, (PrimEnt) typeOf(def, def.getAttribute("base")));
		} else if (myEnums.containsKey(type)) {
			return new EnumRefEnt(el, myEnums.get(type));
		} else if (myStructs.containsKey(type)) {
			return new StructRefEnt(el, myStructs.get(type));
		}
		throw new IllegalArgumentException("unknown type '" + type + "' of " + el.getAttribute("name"));
	}

	private ClassEnt classNamed(String name) {
		ClassEnt c = myClasses.get(name);
		if (c == null) {
			throw new IllegalArgumentException("unknown class '" + name + "'");
		}
		return c;
	}

	private static List<Element> children(Element el, String tag) {
		List<Element> result = new ArrayList<>();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/** The value of an XML attribute, or null when it is not given. */
	private static String attr(Element el, String name) {
		return el.hasAttribute(name) ? el.getAttribute(name) : null;
	}

	/** Common part of all entities: the XML element it comes from and its name. */
	private abstract static class Ent implements MomEntity {
		final Element myEl;
		final String myName;

		Ent(Element el, String name) {
			myEl = el;
			myName = name;
		}

		public String getName() {
			return myName;
		}

		public String getDescription() {
			return attr(myEl, "description");
		}

		public String getExtendedDescription() {
			String facts = facts();
			return getDescription() == null ? facts : facts.isEmpty() ? getDescription() : getDescription() + "\n" + facts;
		}

		/** Readable facts added after the description. */
		String facts() {
			return "";
		}

		/** "\nLabel: value" for an XML attribute that is given, else "". */
		String fact(String name, String label) {
			return attr(myEl, name) == null ? "" : "\n" + label + ": " + attr(myEl, name);
		}

		public String getDeprecated() {
			return attr(myEl, "deprecated");
		}

		public String getObsolete() {
			return attr(myEl, "obsolete");
		}

		public String getDisturbances() {
			return attr(myEl, "disturbances");
		}

		public boolean isInterfaceOnly() {
			return Boolean.parseBoolean(attr(myEl, "interfaceOnly"));
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + " " + myName;
		}
	}

	private static class ModelImpl implements MimModel {
		private final Map<String, ClassEnt> myClasses;
		private final ClassEnt myRoot;

		ModelImpl(Map<String, ClassEnt> classes, ClassEnt root) {
			myClasses = classes;
			myRoot = root;
		}

		public MomClass getClass(String className) {
			return myClasses.get(className);
		}

		public Iterator<MomClass> findClasses(String className) {
			MomClass c = getClass(className);
			return (c == null ? List.<MomClass>of() : List.of(c)).iterator();
		}

		public MomClass getRoot() {
			return myRoot;
		}
	}

	private static class ClassEnt extends Ent implements MomClass {
		final Map<String, MomAttribute> myAttributes = new LinkedHashMap<>();
		final List<MomAction> myActions = new ArrayList<>();
		final List<MomClass> myChildren = new ArrayList<>();

		ClassEnt(Element el) {
			super(el, el.getAttribute("name"));
		}

		public String getXmlType() {
			return "class";
		}

		String facts() {
			List<String> names = new ArrayList<>();
			myChildren.forEach(c -> names.add(c.getName()));
			return "Naming attribute: " + myName + "Id" + (names.isEmpty() ? "" : "\nContains: " + String.join(", ", names));
		}

		public Iterator<MomAttribute> getAttributes() {
			return myAttributes.values().iterator();
		}

		public MomAttribute getAttribute(String attrName) {
			return myAttributes.get(attrName);
		}

		public Iterator<MomAction> getActions() {
			return myActions.iterator();
		}

		public Iterator<MomClass> getContainmentChildren() {
			return myChildren.iterator();
		}
	}

	/** An element that has a type: attribute, parameter or struct member. */
	private abstract static class Typed extends Ent {
		final MomEntity myType;

		Typed(Element el, MomEntity type) {
			super(el, el.getAttribute("name"));
			myType = type;
		}

		public MomEntity getType() {
			return myType;
		}

		public String getXmlType() {
			return myType.getXmlType();
		}

		String facts() {
			return "Type: " + ((TypeEnt) myType).summary() + fact("deprecated", "Deprecated") + fact("obsolete", "Obsolete");
		}
	}

	private static class AttrEnt extends Typed implements MomAttribute {
		AttrEnt(Element el, MomEntity type) {
			super(el, type);
		}

		public String getApplicationTag() {
			return attr(myEl, "applicationTag");
		}

		public boolean isReadOnly() {
			return Boolean.parseBoolean(attr(myEl, "readOnly"));
		}

		public boolean isRestricted() {
			return Boolean.parseBoolean(attr(myEl, "restricted"));
		}

		public boolean isMandatory() {
			return Boolean.parseBoolean(attr(myEl, "mandatory"));
		}

		String facts() {
			return super.facts() + (isMandatory() ? "\nMandatory" : "") + (isReadOnly() ? "\nRead-only" : "")
					+ (isRestricted() ? "\nRestricted: set only when the MO is created" : "")
					+ fact("applicationTag", "Application tag") + fact("disturbances", "Disturbances");
		}
	}

	private static class ParamEnt extends Typed implements MomParameter {
		ParamEnt(Element el, MomEntity type) {
			super(el, type);
		}

		public String getKind() {
			return attr(myEl, "kind");
		}

		String facts() {
			return super.facts() + fact("kind", "Kind");
		}
	}

	private static class MemberEnt extends Typed implements MomStructMember {
		MemberEnt(Element el, MomEntity type) {
			super(el, type);
		}

		public MomEntity getValue() {
			return myType;
		}
	}

	private static class ActionEnt extends Ent implements MomAction {
		final MomEntity myReturnType;
		final List<MomParameter> myParameters = new ArrayList<>();

		ActionEnt(Element el, MomEntity returnType) {
			super(el, el.getAttribute("name"));
			myReturnType = returnType;
		}

		public String getXmlType() {
			return "action";
		}

		String facts() {
			List<String> params = new ArrayList<>();
			myParameters.forEach(p -> params.add(p.getKind() + " " + p.getName() + ": " + ((TypeEnt) p.getType()).summary()));
			return "Parameters: " + (params.isEmpty() ? "none" : String.join("; ", params)) + "\nReturns: "
					+ (myReturnType == null ? "nothing" : ((TypeEnt) myReturnType).summary()) + fact("disturbances", "Disturbances")
					+ fact("deprecated", "Deprecated") + fact("obsolete", "Obsolete");
		}

		public MomEntity getReturnType() {
			return myReturnType;
		}

		public Iterator<MomParameter> getParameters() {
			return myParameters.iterator();
		}
	}

	private static class EnumEnt extends Ent implements MomEnum {
		final List<MomEnumMember> myMembers = new ArrayList<>();

		EnumEnt(Element el) {
			super(el, el.getAttribute("name"));
			for (Element m : children(el, "member")) {
				myMembers.add(new EnumMemberEnt(m));
			}
		}

		public String getXmlType() {
			return "enum";
		}

		String facts() {
			return "Members: " + memberList();
		}

		String memberList() {
			List<String> members = new ArrayList<>();
			myMembers.forEach(m -> members.add(m.getName() + "[" + m.getValue() + "]"));
			return String.join(", ", members);
		}

		public Iterator<MomEnumMember> getMembers() {
			return myMembers.iterator();
		}
	}

	private static class EnumMemberEnt extends Ent implements MomEnumMember {
		EnumMemberEnt(Element el) {
			super(el, el.getAttribute("name"));
		}

		public String getXmlType() {
			return "enumMember";
		}

		String facts() {
			return "Value: " + getValue() + fact("deprecated", "Deprecated") + fact("obsolete", "Obsolete");
		}

		public Integer getValue() {
			return Integer.valueOf(myEl.getAttribute("value"));
		}
	}

	private static class StructEnt extends Ent implements MomStruct {
		final List<MomStructMember> myMembers = new ArrayList<>();

		StructEnt(Element el) {
			super(el, el.getAttribute("name"));
		}

		public String getXmlType() {
			return "struct";
		}

		String facts() {
			List<String> members = new ArrayList<>();
			myMembers.forEach(m -> members.add(m.getName() + ": " + ((TypeEnt) m.getValue()).summary()));
			return "Members: " + String.join("; ", members);
		}

		public Iterator<MomStructMember> getMembers() {
			return myMembers.iterator();
		}
	}

	/** A type entity made for one use of a type; facets such as ranges and defaults come from that use. */
	private abstract static class TypeEnt extends Ent {
		TypeEnt(Element el, String name) {
			super(el, name);
		}

		/** A one-line text about the type, e.g. "long, range 0..100, unit %". */
		abstract String summary();

		String facts() {
			return "Type: " + summary();
		}
	}

	private static class PrimEnt extends TypeEnt implements MomCorbaTypeAttribute {
		final String myXmlType;

		PrimEnt(Element el, String name, String xmlType) {
			super(el, name);
			myXmlType = xmlType;
		}

		/** A facet of the type as written in the file, or null. */
		String facet(String name) {
			return attr(myEl, name);
		}

		public String getXmlType() {
			return myXmlType;
		}

		public String getType() {
			return JAVA_TYPES.get(myXmlType);
		}

		/** The default as the boxed value callers expect: Integer for long, Float for double, Long for longlong. */
		public Object getDefault() {
			String text = facet("default");
			if (text == null || getType().equals("String")) {
				return text;
			}
			switch (getType()) {
			case "Boolean":
				return Boolean.valueOf(text);
			case "Long":
				return Long.valueOf(text);
			case "Integer":
				return Integer.valueOf(text);
			default:
				return Float.valueOf(text);
			}
		}

		public Iterator<MomRange> getRanges() {
			List<MomRange> ranges = new ArrayList<>();
			for (Element r : children(myEl, "range")) {
				ranges.add(new RangeImpl(number(attr(r, "min")), number(attr(r, "max"))));
			}
			return ranges.iterator();
		}

		private Number number(String text) {
			return text == null ? null : getType().equals("Float") || getType().equals("Double") ? (Number) Double.valueOf(text) : Long.valueOf(text);
		}

		public String getUnit() {
			return facet("unit");
		}

		public String getMultiplicationFactor() {
			return facet("multiplicationFactor");
		}

		public String getResolution() {
			return facet("resolution");
		}

		String summary() {
			return myXmlType + ownFacets();
		}

		/** The facets written at this use (or definition) of the type, e.g. ", range 0..100, unit %". */
		String ownFacets() {
			String text = "";
			for (Element r : children(myEl, "range")) {
				text += ", range " + r.getAttribute("min") + ".." + r.getAttribute("max");
			}
			for (String f : new String[] { "unit", "multiplicationFactor", "resolution", "default" }) {
				text += myEl.hasAttribute(f) ? ", " + f + " " + myEl.getAttribute(f) : "";
			}
			return text;
		}
	}

	/**
	 * A derived type: a primitive type whose facets are narrowed by the derived type's definition.
	 * It stays a MomCorbaTypeAttribute (its xml type is the primitive's), so every caller can edit
	 * its values as it edits the base type's; a facet not given at the use comes from the base.
	 */
	private static class DerivedEnt extends PrimEnt implements DerivedDataType {
		final PrimEnt myBase;

		DerivedEnt(Element el, String name, PrimEnt base) {
			super(el, name, base.getXmlType());
			myBase = base;
		}

		public MomEntity getBaseType() {
			return myBase;
		}

		String facet(String name) {
			return attr(myEl, name) != null ? attr(myEl, name) : myBase.facet(name);
		}

		public Iterator<MomRange> getRanges() {
			return children(myEl, "range").isEmpty() ? myBase.getRanges() : super.getRanges();
		}

		String summary() {
			return myName + " (derived from " + myBase.summary() + ")" + ownFacets();
		}
	}

	private static class RangeImpl implements MomRange {
		private final Number myMin;
		private final Number myMax;

		RangeImpl(Number min, Number max) {
			myMin = min;
			myMax = max;
		}

		public Number getMin() {
			return myMin;
		}

		public Number getMax() {
			return myMax;
		}
	}

	private static class EnumRefEnt extends TypeEnt implements MomEnumRef {
		final MomEnum myEnum;

		EnumRefEnt(Element el, MomEnum anEnum) {
			super(el, anEnum.getName());
			myEnum = anEnum;
		}

		public String getXmlType() {
			return "enumRef";
		}

		public MomEnum getEnum() {
			return myEnum;
		}

		/** The default given by member name (or by number) in the file. */
		public Integer getDefault() {
			String text = attr(myEl, "default");
			for (Iterator<MomEnumMember> it = myEnum.getMembers(); text != null && it.hasNext();) {
				MomEnumMember m = it.next();
				if (m.getName().equals(text)) {
					return m.getValue();
				}
			}
			return text == null ? null : Integer.valueOf(text);
		}

		String summary() {
			return "enum " + myName + " (" + ((EnumEnt) myEnum).memberList() + ")" + (myEl.hasAttribute("default") ? ", default " + myEl.getAttribute("default") : "");
		}
	}

	private static class StructRefEnt extends TypeEnt implements MomStructRef {
		final MomStruct myStruct;

		StructRefEnt(Element el, MomStruct struct) {
			super(el, struct.getName());
			myStruct = struct;
		}

		public String getXmlType() {
			return "structRef";
		}

		public MomStruct getStruct() {
			return myStruct;
		}

		String summary() {
			List<String> members = new ArrayList<>();
			myStruct.getMembers().forEachRemaining(m -> members.add(m.getName()));
			return "struct " + myName + " (" + String.join(", ", members) + ")";
		}
	}

	private static class MoRefEnt extends TypeEnt implements MoRef {
		final MomClass myClass;

		MoRefEnt(Element el, MomClass momClass) {
			super(el, momClass.getName());
			myClass = momClass;
		}

		public String getXmlType() {
			return "moRef";
		}

		public MomClass getMomClass() {
			return myClass;
		}

		String summary() {
			return "reference to a " + myName + " MO";
		}
	}

	private static class SeqEnt extends TypeEnt implements MomSequence {
		final MomEntity myElementType;

		SeqEnt(Element el, MomEntity elementType) {
			super(el, "sequence");
			myElementType = elementType;
		}

		public String getXmlType() {
			return "sequence";
		}

		public MomEntity getType() {
			return myElementType;
		}

		/** The maximum number of elements, or -1 for no limit. */
		public int getMaxLength() {
			return myEl.hasAttribute("maxLength") ? Integer.parseInt(myEl.getAttribute("maxLength")) : -1;
		}

		public Iterator<String> getDefaultValues() {
			List<String> values = new ArrayList<>();
			children(myEl, "default").forEach(d -> values.add(d.getTextContent()));
			return values.iterator();
		}

		String summary() {
			List<String> defaults = new ArrayList<>();
			getDefaultValues().forEachRemaining(defaults::add);
			return "sequence of " + ((TypeEnt) myElementType).summary() + (getMaxLength() < 0 ? "" : ", at most " + getMaxLength())
					+ (defaults.isEmpty() ? "" : ", defaults " + defaults);
		}
	}
}
