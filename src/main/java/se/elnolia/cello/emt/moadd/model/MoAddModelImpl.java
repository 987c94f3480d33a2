/*
 * Keeps the tool services, configuration and parent MO given at construction, and creates child
 * MOs through the parent MO on request. When the node's CM service confirms a new MO, it passes
 * the new LDN to any registered LDN selection listener and sends an element manager notification.
 * The view is attached after construction with addUiView and is the target of exit, so exit relies
 * on addUiView having been called first. Node connection events are received but ignored.
 */
package se.elnolia.cello.emt.moadd.model;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import se.elnolia.cello.emt.moadd.MoAddLog;
import se.elnolia.cello.emt.moadd.view.MoAddView;
import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.MoTemplate;
import se.elnolia.cello.emt.motools.common.momodel.ParentMo;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.neal.NodeConnectionEvent;
import se.elnolia.cello.neal.cm.Mo;

/**
 * The Industrial logic of the MoAdd Tool application.
 * 
 * 
 */
public class MoAddModelImpl implements MoAddModel {

	/**
	 * Notification type sent to the element manager each time a created MO is confirmed on the
	 * node.
	 */
	private static final String MO_ADDED_NOTIFICATION = "se.elnolia.cello.emt.moadd.MO_ADDED";

	private ToolServices myToolServices = null;
	private Configuration myConfig = null;
	private ParentMo myParentMo;
	private MoAddView myView = null;
	/**
	 * Stays null until setLdnSelectionListener is called, and creations before then send no
	 * selection.
	 */
	private LdnSelectionListener myLdnSelectionListener = null;

	/**
	 * Creates the Add Mo Model implementation instance.
	 * 
	 * @param ts the tool services instance
	 * @param configuration the configuration instance
	 * @param aParentMo the parent MO instance
	 */
	public MoAddModelImpl(final ToolServices ts, final Configuration configuration,
			ParentMo aParentMo) {

		this.myToolServices = ts;
		this.myConfig = configuration;
		this.myParentMo = aParentMo;

	}

	@Override
	public void addUiView(final MoAddView uiView) {
		this.myView = uiView;
	}

	@Override
	public void exit() {
		myView.exit();
	}

	@Override
	public Configuration getConfiguration() {

		return myConfig;
	}

	@Override
	public String getParentLDN() {

		return this.myConfig.getLdn();
	}

	@Override
	public ParentMo getParentMo() {
		return myParentMo;
	}

	@Override
	public ToolServices getToolServices() {
		return this.myToolServices;
	}

	@Override
	public void connectionLost(final NodeConnectionEvent event) {
		// Nothing to do
	}

	@Override
	public void connectionRestored(final NodeConnectionEvent event) {
		// Nothing to do
	}

	@Override
	public Mo createMO(MoTemplate aTemplate, final String addedMo, final String parentLdn,
			final Mo sourceMo) {

		Mo createdMo = null;

		try {

			MoAddLog.logger()
					.log(Level.FINE, "Creates an " + aTemplate.getMomClass().getName());

			// create the described MOC in the parent LDN.
			createdMo = myParentMo.createChild(aTemplate, addedMo, parentLdn, sourceMo);
			// A null from createChild is logged as a warning and returned to the caller, with no
			// notification sent.
			if (null == createdMo) {

				MoAddLog.logger().log(Level.WARNING,
						"The " + aTemplate.getMomClass().getName() + " MO was not created");

				return null;
			}

			String newLdn = createdMo.getLdn();
			// Only an MO that the node's CM service reports as existing triggers the listener and
			// the notification; otherwise createdMo is still returned, without either.
			if (getToolServices().getNodeServices().getNode().getCmService().getMo(newLdn)
					.exists()) {

				// Notify the LDN selection listener
				MoAddLog.logger().log(Level.FINE,
						"Notifies the Ldn Selection Listener that the MO was created");
				// The listener takes a list, so the single new LDN is wrapped in a one-element
				// list.
				List<String> ldnList = new ArrayList<String>();
				ldnList.add(newLdn);

				if (null != myLdnSelectionListener) {
					myLdnSelectionListener.ldnSelected(ldnList);
				}

				// notify the element manager
				myToolServices.sendEmNotification(MO_ADDED_NOTIFICATION,
						"A new MO has been added: \n" + newLdn, newLdn, 0L, System
								.currentTimeMillis(), this);

				MoAddLog.logger().log(Level.FINE,
						"The MO " + aTemplate.getMomClass().getName() + " was created.");
			}

		} catch (final Exception e) {

			MoAddLog.logger().log(Level.SEVERE,
					"Failed to create the " + aTemplate.getMomClass().getName() + " MO");

			// Any failure, including runtime ones from the node lookup, is logged as severe and
			// rethrown wrapped in a RuntimeException, so callers never see a checked exception.
			throw new RuntimeException(e);
		}

		return createdMo;
	}

	@Override
	public void setLdnSelectionListener(final LdnSelectionListener listener) {
		MoAddLog.logger().log(Level.FINER, "Set the Ldn Selection Listener");
		myLdnSelectionListener = listener;
	}
}
