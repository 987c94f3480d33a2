/*
 * Stand-in for the node access library's CmService (the library is not part of this project).
 * The stand-in node keeps its MOs in memory and types their values by the node's model.
 */
package se.elnolia.cello.neal.cm;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import se.elnolia.cello.mimparser.DerivedDataType;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MoRef;
import se.elnolia.cello.mimparser.MomAction;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.mimparser.MomCorbaTypeAttribute;
import se.elnolia.cello.mimparser.MomEntity;
import se.elnolia.cello.mimparser.MomEnumMember;
import se.elnolia.cello.mimparser.MomEnumRef;
import se.elnolia.cello.mimparser.MomParameter;
import se.elnolia.cello.mimparser.MomRange;
import se.elnolia.cello.mimparser.MomSequence;
import se.elnolia.cello.mimparser.MomStruct;
import se.elnolia.cello.mimparser.MomStructMember;
import se.elnolia.cello.mimparser.MomStructRef;

/**
 * The node's configuration service: its MOs (by LDN) with their attribute values, reads, writes
 * and creations in transactions, searches, and the model's actions. A value is stored as the
 * model types it: long and enum as Integer, longlong as Long, float as Float, boolean, string,
 * struct as Struct, MO reference as Mo, sequence as an array of these; a value the model does
 * not allow is refused with a CmException.
 * <p>
 * The MO data file read at start is described at the top of stubs/sample/modata.xml.
 */
public class CmService {
	private static final String ROOT_LDN = "ManagedElement=1";

	private final se.elnolia.cello.neal.Node myNode;
	private final MimModel myModel;
	private final NameValueFactory myNameValueFactory = new NameValueFactory();
	private final SampleActions myActions = new SampleActions(this);
	/** The MOs by LDN, each with its attribute values by name. */
	private final Map<String, Map<String, Object>> myMos = new LinkedHashMap<String, Map<String, Object>>();

	/**
	 * Creates the service of a node and loads the MOs of the MO data file.
	 */
	public CmService(se.elnolia.cello.neal.Node node, MimModel model, File moDataFile) throws Exception {
		myNode = node;
		myModel = model;
		NodeList mos = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(moDataFile)
				.getElementsByTagName("mo");
		for (int i = 0; i < mos.getLength(); i++) {
			String ldn = ((Element) mos.item(i)).getAttribute("ldn");
			myMos.put(ldn, named(classOf(ldn), ldn.substring(ldn.lastIndexOf('=') + 1)));
		}
		for (int i = 0; i < mos.getLength(); i++) {
			String ldn = ((Element) mos.item(i)).getAttribute("ldn");
			MomClass momClass = classOf(ldn);
			for (Element attr : children((Element) mos.item(i), "attr")) {
				MomAttribute a = attribute(momClass, attr.getAttribute("name"));
				myMos.get(ldn).put(a.getName(), check(parse(attr, a.getType()), a.getType(), a.getName()));
			}
			fill(momClass, myMos.get(ldn));
		}
	}

	/** A handle on the MO with the LDN, also when the node holds no such MO. */
	public Mo getMo(String ldn) {
		return new Mo(this, ldn);
	}

	/** ManagedElement=1. */
	public Mo getRootMo() {
		return getMo(ROOT_LDN);
	}

	public Transaction createTransaction() {
		return new Transaction(this);
	}

	/** A transaction; the stand-in has no time-out. */
	public Transaction createTransaction(int timeoutMs) {
		return createTransaction();
	}

	public NameValueFactory getNameValueFactory() {
		return myNameValueFactory;
	}

	se.elnolia.cello.neal.Node getNode() {
		return myNode;
	}

	synchronized boolean exists(String ldn) {
		return myMos.containsKey(ldn);
	}

	synchronized NameValue[] getAttributes(String ldn, String[] names) {
		Map<String, Object> values = myMos.get(ldn);
		if (values == null) {
			throw new IllegalArgumentException("No MO " + ldn);
		}
		NameValue[] result = new NameValue[names.length];
		for (int i = 0; i < names.length; i++) {
			if (!values.containsKey(names[i])) {
				throw new IllegalArgumentException("No attribute " + names[i] + " in " + ldn);
			}
			result[i] = new NameValue(names[i], copy(values.get(names[i])));
		}
		return result;
	}

	/** Sets attribute values at once; used by the node itself (actions). */
	synchronized void put(String ldn, String name, Object value) {
		myMos.get(ldn).put(name, value);
	}

	synchronized void setAttributes(String ldn, NameValue[] values, Transaction tx) throws CmException {
		if (!exists(ldn)) {
			throw new CmException("No MO " + ldn);
		}
		MomClass momClass = classOf(ldn);
		final Map<String, Object> checked = new LinkedHashMap<String, Object>();
		for (NameValue value : values) {
			MomAttribute a = attribute(momClass, value == null ? null : value.getName());
			if (a.isReadOnly() || a.isRestricted()) {
				throw new CmException("The attribute " + a.getName() + " cannot be set");
			}
			checked.put(a.getName(), check(value.getValue(), a.getType(), a.getName()));
		}
		apply(tx, () -> {
			if (myMos.containsKey(ldn)) {
				myMos.get(ldn).putAll(checked);
			}
		});
	}

	synchronized Mo createChild(String parentLdn, String id, String moClass, NameValue[] attrs, Transaction tx)
			throws CmException {
		String ldn = parentLdn + "," + moClass + "=" + id;
		if (!exists(parentLdn)) {
			throw new CmException("No MO " + parentLdn);
		}
		if (id == null || id.isEmpty() || exists(ldn) || (tx != null && tx.myCreatedLdns.contains(ldn))) {
			throw new CmException("The MO " + ldn + " exists already or has no id");
		}
		MomClass childClass = null;
		for (Iterator<MomClass> it = classOf(parentLdn).getContainmentChildren(); it.hasNext();) {
			MomClass c = it.next();
			childClass = c.getName().equals(moClass) ? c : childClass;
		}
		if (childClass == null) {
			throw new CmException("An MO of class " + moClass + " cannot stand under " + parentLdn);
		}
		final Map<String, Object> values = named(childClass, id);
		for (NameValue value : attrs == null ? new NameValue[0] : attrs) {
			MomAttribute a = attribute(childClass, value == null ? null : value.getName());
			if (a.isReadOnly()) {
				throw new CmException("The attribute " + a.getName() + " is read-only");
			}
			values.put(a.getName(), check(value.getValue(), a.getType(), a.getName()));
		}
		for (Iterator<MomAttribute> it = childClass.getAttributes(); it.hasNext();) {
			MomAttribute a = it.next();
			if (a.isMandatory() && values.get(a.getName()) == null) {
				throw new CmException("The mandatory attribute " + a.getName() + " has no value");
			}
		}
		fill(childClass, values);
		if (tx != null) {
			tx.myCreatedLdns.add(ldn);
		}
		apply(tx, () -> myMos.put(ldn, values));
		return getMo(ldn);
	}

	synchronized Mo[] getChildren(String ldn, String moClass, String filter) {
		MoFilter moFilter = new MoFilter(filter == null ? "" : filter);
		List<Mo> result = new ArrayList<Mo>();
		for (Map.Entry<String, Map<String, Object>> mo : myMos.entrySet()) {
			Mo child = getMo(mo.getKey());
			if (mo.getKey().startsWith(ldn + ",") && child.getType().equals(moClass)
					&& moFilter.accept(mo.getValue())) {
				result.add(child);
			}
		}
		return result.toArray(new Mo[0]);
	}

	/**
	 * Checks the in and inout parameter values (given in the model's order) against the model,
	 * runs the action and gives its result typed by the model; a void action gives a Value of
	 * type NONE.
	 */
	Value action(Mo mo, String actionName, NameValue[] params) throws CmException {
		if (!mo.exists()) {
			throw new CmException("No MO " + mo.getLdn());
		}
		MomAction action = null;
		for (Iterator<MomAction> it = classOf(mo.getLdn()).getActions(); it.hasNext();) {
			MomAction a = it.next();
			action = a.getName().equals(actionName) ? a : action;
		}
		if (action == null) {
			throw new CmException("No action " + actionName + " in class " + mo.getType());
		}
		List<Object> in = new ArrayList<Object>();
		for (Iterator<MomParameter> it = action.getParameters(); it != null && it.hasNext();) {
			MomParameter p = it.next();
			if ("in".equalsIgnoreCase(p.getKind()) || "inout".equalsIgnoreCase(p.getKind())) {
				NameValue given = params != null && in.size() < params.length ? params[in.size()] : null;
				Object value = given == null ? null : check(given.getValue(), p.getType(), p.getName());
				if (value == null) {
					throw new CmException("The parameter " + p.getName() + " has no value");
				}
				in.add(value);
			}
		}
		Object result = myActions.run(mo, actionName, in.toArray());
		return new Value(action.getReturnType() == null ? null : check(result, action.getReturnType(), actionName));
	}

	private void apply(Transaction tx, Runnable change) {
		if (tx == null) {
			change.run();
		} else {
			tx.stage(change);
		}
	}

	private MomClass classOf(String ldn) throws CmException {
		MomClass momClass = myModel.getClass(getMo(ldn).getType());
		if (momClass == null) {
			throw new CmException("The class of " + ldn + " is not in the model");
		}
		return momClass;
	}

	private static MomAttribute attribute(MomClass momClass, String name) throws CmException {
		MomAttribute a = name == null ? null : momClass.getAttribute(name);
		if (a == null) {
			throw new CmException("No attribute " + name + " in class " + momClass.getName());
		}
		return a;
	}

	/** New attribute values of an MO of the class: the naming attribute (class name + "Id") set to the id. */
	private Map<String, Object> named(MomClass momClass, String id) throws CmException {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		MomAttribute naming = momClass.getAttribute(momClass.getName() + "Id");
		if (naming != null) {
			values.put(naming.getName(), check(parseText(id, naming.getType()), naming.getType(), naming.getName()));
		}
		return values;
	}

	/** Gives each attribute of the class that has no value its initial value. */
	private void fill(MomClass momClass, Map<String, Object> values) throws CmException {
		for (Iterator<MomAttribute> it = momClass.getAttributes(); it.hasNext();) {
			MomAttribute a = it.next();
			if (!values.containsKey(a.getName())) {
				values.put(a.getName(), initial(a.getType(), a.getName()));
			}
		}
	}

	/**
	 * The model's default for the type, else a neutral value: the lowest number of the range (or
	 * 0), false, "", the first enum member, a struct of initial members; null for a reference.
	 */
	private Object initial(MomEntity type, String name) throws CmException {
		MomEntity t = resolve(type);
		if (t instanceof MomStruct) {
			List<NameValue> members = new ArrayList<NameValue>();
			for (Iterator<MomStructMember> it = ((MomStruct) t).getMembers(); it.hasNext();) {
				MomStructMember m = it.next();
				members.add(new NameValue(m.getName(), initial(m.getValue(), name + "." + m.getName())));
			}
			return new Struct(members.toArray(new NameValue[0]));
		}
		if (t instanceof MomSequence) {
			List<Object> items = new ArrayList<Object>();
			for (Iterator<String> it = ((MomSequence) t).getDefaultValues(); it.hasNext();) {
				items.add(parseText(it.next(), ((MomSequence) t).getType()));
			}
			return check(items.toArray(), t, name);
		}
		Object d = t instanceof MomCorbaTypeAttribute ? ((MomCorbaTypeAttribute) t).getDefault()
				: t instanceof MomEnumRef ? ((MomEnumRef) t).getDefault() : null;
		if (d != null) {
			return check("\"\"".equals(d) ? "" : d, t, name);
		}
		if (t instanceof MomEnumRef) {
			return ((MomEnumRef) t).getEnum().getMembers().next().getValue();
		}
		Class<?> kind = kind(t);
		Iterator<MomRange> ranges = t instanceof MomCorbaTypeAttribute ? ((MomCorbaTypeAttribute) t).getRanges() : null;
		Number min = ranges != null && ranges.hasNext() ? ranges.next().getMin() : null;
		min = min == null ? (Number) 0 : min;
		return kind == Integer.class ? (Object) min.intValue() : kind == Long.class ? (Object) min.longValue()
				: kind == Float.class ? (Object) min.floatValue() : kind == Boolean.class ? (Object) false
						: kind == String.class ? "" : null;
	}

	/** Reads a value of the MO data file: sequences as &lt;item&gt;s, structs as &lt;member name&gt;s. */
	private Object parse(Element e, MomEntity type) throws CmException {
		MomEntity t = resolve(type);
		if (t instanceof MomSequence) {
			List<Object> items = new ArrayList<Object>();
			for (Element item : children(e, "item")) {
				items.add(parse(item, ((MomSequence) t).getType()));
			}
			return items.toArray();
		}
		if (t instanceof MomStruct) {
			List<NameValue> members = new ArrayList<NameValue>();
			for (Element member : children(e, "member")) {
				String name = member.getAttribute("name");
				members.add(new NameValue(name, parse(member, memberType((MomStruct) t, name))));
			}
			return new Struct(members.toArray(new NameValue[0]));
		}
		return parseText(e.getTextContent(), t);
	}

	private Object parseText(String text, MomEntity type) {
		MomEntity t = resolve(type);
		Class<?> kind = kind(t);
		if (t instanceof MomEnumRef && !text.trim().matches("-?\\d+")) {
			for (Iterator<MomEnumMember> it = ((MomEnumRef) t).getEnum().getMembers(); it.hasNext();) {
				MomEnumMember member = it.next();
				if (member.getName().equals(text.trim())) {
					return member.getValue();
				}
			}
		}
		return kind == String.class ? text : text.trim().isEmpty() ? null : kind == Mo.class ? getMo(text.trim())
				: kind == Boolean.class ? (Object) Boolean.valueOf(text.trim()) : kind == Long.class
						? (Object) Long.valueOf(text.trim()) : kind == Float.class ? (Object) Float.valueOf(text.trim())
								: (Object) Integer.valueOf(text.trim());
	}

	/**
	 * The value as the model types it (a copy), or a CmException when the model does not allow it:
	 * another type, out of range, not an enum member, too long, an unknown struct member, or a
	 * reference to an MO that is missing or of another class.
	 */
	Object check(Object value, MomEntity type, String name) throws CmException {
		MomEntity t = resolve(type);
		if (value == null) {
			return null;
		}
		if (t instanceof MomSequence) {
			MomSequence s = (MomSequence) t;
			if (!value.getClass().isArray() || (s.getMaxLength() > 0 && Array.getLength(value) > s.getMaxLength())) {
				throw refused(value, name);
			}
			Object result = Array.newInstance(primitive(kind(resolve(s.getType()))), Array.getLength(value));
			for (int i = 0; i < Array.getLength(value); i++) {
				Object item = check(Array.get(value, i), s.getType(), name);
				if (item == null && result.getClass().getComponentType().isPrimitive()) {
					throw refused(value, name);
				}
				Array.set(result, i, item);
			}
			return result;
		}
		Class<?> kind = kind(t);
		if (kind == Struct.class) {
			if (!(value instanceof Struct)) {
				throw refused(value, name);
			}
			Struct given = (Struct) value;
			List<NameValue> members = new ArrayList<NameValue>();
			for (Iterator<MomStructMember> it = ((MomStruct) t).getMembers(); it.hasNext();) {
				MomStructMember m = it.next();
				NameValue member = given.getMember(m.getName());
				if (member != null) {
					members.add(new NameValue(m.getName(), check(member.getValue(), m.getValue(), name + "." + m.getName())));
				}
			}
			if (members.size() != given.getNameValueArray().length) {
				throw refused(value, name);
			}
			return new Struct(members.toArray(new NameValue[0]));
		}
		if (kind == Mo.class) {
			String ldn = value instanceof Mo ? ((Mo) value).getLdn() : null;
			if ("".equals(ldn)) {
				return null;
			}
			if (ldn == null || !exists(ldn)
					|| !(t.getName().equals("ManagedObject") || getMo(ldn).getType().equals(t.getName()))) {
				throw refused(value, name);
			}
			return getMo(ldn);
		}
		if (!(value instanceof Number)) {
			if (!kind.isInstance(value)) {
				throw refused(value, name);
			}
			return value;
		}
		Number n = (Number) value;
		Number result = kind == Integer.class ? (Number) n.intValue() : kind == Long.class ? (Number) n.longValue()
				: kind == Float.class ? (Number) n.floatValue() : null;
		if (result == null || (kind != Float.class
				&& (value instanceof Float || value instanceof Double || result.longValue() != n.longValue()))) {
			throw refused(value, name);
		}
		boolean allowed = true;
		if (t instanceof MomEnumRef) {
			allowed = false;
			for (Iterator<MomEnumMember> it = ((MomEnumRef) t).getEnum().getMembers(); it.hasNext();) {
				allowed |= it.next().getValue().equals(result);
			}
		} else {
			Iterator<MomRange> ranges = ((MomCorbaTypeAttribute) t).getRanges();
			allowed = ranges == null || !ranges.hasNext();
			while (ranges != null && ranges.hasNext()) {
				MomRange r = ranges.next();
				allowed = allowed || ((r.getMin() == null || n.doubleValue() >= r.getMin().doubleValue())
						&& (r.getMax() == null || n.doubleValue() <= r.getMax().doubleValue()));
			}
		}
		if (!allowed) {
			throw refused(value, name);
		}
		return result;
	}

	private static CmException refused(Object value, String name) {
		return new CmException("The value " + Value.toText(value) + " is not allowed for " + name);
	}

	/** A copy of a stored value, so that a caller's changes do not reach the node. */
	static Object copy(Object value) {
		if (value instanceof Struct) {
			NameValue[] members = ((Struct) value).getNameValueArray().clone();
			for (int i = 0; i < members.length; i++) {
				members[i] = new NameValue(members[i].getName(), copy(members[i].getValue()));
			}
			return new Struct(members);
		}
		if (value instanceof Struct[]) {
			Struct[] structs = ((Struct[]) value).clone();
			for (int i = 0; i < structs.length; i++) {
				structs[i] = (Struct) copy(structs[i]);
			}
			return structs;
		}
		return value != null && value.getClass().isArray() ? cloneArray(value) : value;
	}

	private static Object cloneArray(Object array) {
		Object result = Array.newInstance(array.getClass().getComponentType(), Array.getLength(array));
		System.arraycopy(array, 0, result, 0, Array.getLength(array));
		return result;
	}

	/** The type under struct and class references and derived types (unless these carry their own facets). */
	static MomEntity resolve(MomEntity type) {
		while (type instanceof DerivedDataType && !(type instanceof MomCorbaTypeAttribute)) {
			type = ((DerivedDataType) type).getBaseType();
		}
		return type instanceof MomStructRef ? ((MomStructRef) type).getStruct()
				: type instanceof MoRef ? ((MoRef) type).getMomClass() : type;
	}

	/** The Java class of a value of the (resolved) type; null for a sequence. */
	static Class<?> kind(MomEntity t) {
		if (t instanceof MomStruct || t instanceof MomClass) {
			return t instanceof MomStruct ? Struct.class : Mo.class;
		}
		if (!(t instanceof MomCorbaTypeAttribute)) {
			return t instanceof MomEnumRef ? Integer.class : null;
		}
		switch (t.getXmlType().toLowerCase()) {
		case "longlong":
			return Long.class;
		case "float":
		case "double":
			return Float.class;
		case "boolean":
			return Boolean.class;
		case "string":
		case "wstring":
			return String.class;
		default:
			return Integer.class;
		}
	}

	private static Class<?> primitive(Class<?> kind) {
		return kind == Integer.class ? int.class : kind == Long.class ? long.class : kind == Float.class ? float.class
				: kind == Boolean.class ? boolean.class : kind;
	}

	private static MomEntity memberType(MomStruct struct, String name) throws CmException {
		for (Iterator<MomStructMember> it = struct.getMembers(); it.hasNext();) {
			MomStructMember m = it.next();
			if (m.getName().equals(name)) {
				return m.getValue();
			}
		}
		throw new CmException("No member " + name + " in struct " + struct.getName());
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
