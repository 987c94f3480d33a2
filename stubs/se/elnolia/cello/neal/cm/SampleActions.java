/*
 * Part of the stand-in for the node access library: the sample node's actions, which the
 * stand-in node carries out itself.
 */
package se.elnolia.cello.neal.cm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The actions of the sample model (stubs/sample/model.xml), each computed as the model's
 * description says. UpgradePackage.install works in the background: state INSTALLING,
 * progressCount rising by 1 a second from progressStart (0) to progressTotal (steps), then state
 * DONE; cancel stops it with state FAILED.
 */
class SampleActions {
	private static final Integer ENABLED = 1, INSTALLING = 1, DONE = 2, FAILED = 3;
	private static final long STEP_MS = 1000;

	private final CmService myCm;
	/** The thread that runs the installation of each UpgradePackage (by LDN). */
	private final Map<String, Thread> myInstalls = new HashMap<String, Thread>();

	SampleActions(CmService cm) {
		myCm = cm;
	}

	/**
	 * Runs the action on the MO with the values of its in and inout parameters (in the model's
	 * order, typed by the model) and gives its result (null for none).
	 */
	Object run(Mo mo, String action, Object[] in) throws CmException {
		String ldn = mo.getLdn();
		synchronized (myCm) {
			switch (mo.getType() + "." + action) {
			case "ManagedElement.add":
				return (long) (Integer) in[0] + (Integer) in[1];
			case "ManagedElement.reverseText":
				return new StringBuilder((String) in[0]).reverse().toString();
			case "ManagedElement.multiply":
				return (Float) in[0] * (Float) in[1];
			case "ManagedElement.splitText":
				return ((String) in[0]).split(Pattern.quote((String) in[1]), -1);
			case "Equipment.countUnits":
				return myCm.getChildren(ldn, "PlugInUnit", "").length;
			case "PlugInUnit.restart":
				myCm.put(ldn, "pmRestarts", (Integer) get(ldn, "pmRestarts") + 1);
				myCm.put(ldn, "operationalState", ENABLED);
				return null;
			case "PlugInUnit.isEnabled":
				return ENABLED.equals(get(ldn, "operationalState"));
			case "PlugInUnit.selfTest":
				int level = (Integer) in[0];
				return new Struct(new NameValue[] { new NameValue("passed", level <= 3), new NameValue("code", level * 10),
						new NameValue("text", "Level " + level + (level <= 3 ? " passed" : " failed")) });
			case "IpInterface.ping":
				return ((String) in[0]).isEmpty() ? 0 : in[1];
			case "UpgradePackage.install":
				install(ldn, (Integer) in[0]);
				return null;
			case "UpgradePackage.cancel":
				boolean running = INSTALLING.equals(get(ldn, "state"));
				if (running) {
					myCm.put(ldn, "state", FAILED);
					myInstalls.remove(ldn);
				}
				return running;
			default:
				throw new CmException("The node cannot carry out " + action + " on " + ldn);
			}
		}
	}

	private Object get(String ldn, String attribute) {
		return myCm.getAttributes(ldn, new String[] { attribute })[0].getValue();
	}

	/** Called with the node locked. */
	private void install(final String ldn, final int steps) throws CmException {
		if (INSTALLING.equals(get(ldn, "state"))) {
			throw new CmException("An installation of " + ldn + " is running already");
		}
		myCm.put(ldn, "state", INSTALLING);
		myCm.put(ldn, "progressStart", 0);
		myCm.put(ldn, "progressTotal", steps);
		myCm.put(ldn, "progressCount", 0);
		myCm.put(ldn, "progressText", "Step 0 of " + steps);
		Thread thread = new Thread("Install " + ldn) {
			@Override
			public void run() {
				for (int step = 1; step <= steps; step++) {
					try {
						Thread.sleep(STEP_MS);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (myCm) {
						if (myInstalls.get(ldn) != this) {
							return;
						}
						myCm.put(ldn, "progressCount", step);
						myCm.put(ldn, "progressText", step < steps ? "Step " + step + " of " + steps : "Done");
						if (step == steps) {
							myCm.put(ldn, "state", DONE);
							myInstalls.remove(ldn);
						}
					}
				}
			}
		};
		thread.setDaemon(true);
		myInstalls.put(ldn, thread);
		thread.start();
	}
}
