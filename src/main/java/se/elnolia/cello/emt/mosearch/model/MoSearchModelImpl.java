/*
 * Holds the state MO Search works on: tool services, configuration, start MO and one view. search
 * walks the whole subtree under the start MO. setConfiguration and setLdn both move the search to
 * another LDN, the first by updating the existing start MO and the second by building a new one
 * from the node services. showUI and setLdnSelectionListener go to the view, so addView has to
 * come first.
 */
package se.elnolia.cello.emt.mosearch.model;

import se.elnolia.cello.emt.mosearch.view.View;
import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.StartMo;
import se.elnolia.cello.emt.motools.common.momodel.StartMoFactory;
import se.elnolia.cello.emt.motools.common.toolservices.StartFailureException;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.Scope;

/**
 * <code>MoSearchModelImpl</code> is the implementation of the MoSearchModel interface
 * 
 */
public class MoSearchModelImpl implements MoSearchModel {

	private ToolServices myToolServices;
	private StartMo myStartMo;
	private Configuration myConfiguration;
	/**
	 * Only one view is kept; a later addView replaces the earlier one.
	 */
	private View myView;

	public MoSearchModelImpl(ToolServices ts, Configuration configuration,StartMo aStartMo) {
		myToolServices = ts;
		myStartMo=aStartMo;
		myConfiguration = configuration;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#getToolServices()
	 */
	@Override
	public ToolServices getToolServices() {
		return myToolServices;
	}

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#search(java.lang.String, java.lang.String)
	 */
	@Override
	public Mo[] search(String type,String input) {
		// Searches every level below the start MO's managed object, passing type and criteria
		// straight through, with null as the last argument.
		Mo[] mos = myStartMo.getMoRef().getChildren(type, input, Scope.ALL_LEVELS, null); 
		return mos;
	}
	@Override
	public StartMo getStartMo() {
		return myStartMo;
	}
	
	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#getConfiguration()
	 */
	@Override
	public Configuration getConfiguration() {
		return myConfiguration;
	}

    /*(non-Javadoc)
     * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#ldnselectionlistener
     */
    @Override
    public void setLdnSelectionListener(LdnSelectionListener listener) {
        myView.setLdnSelectionListener(listener);
    }

	/* (non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#setConfiguration(se.elnolia.cello.emt.motools.common.toolservices.ToolServices, se.elnolia.cello.emt.motools.common.config.ifc.Configuration)
	 */
	@Override
	public void setConfiguration(ToolServices toolServices,Configuration configuration) {
		myToolServices = toolServices;
		myConfiguration = configuration;		
		// Keeps the same StartMo object and only changes its LDN, unlike setLdn.
		myStartMo.setLdn(configuration.getLdn());
	}

	/*(non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#exit()
	 */
	@Override
	public void exit() {
	}

	/*(non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#showUI()
	 */
	@Override
	public void showUI() {
		myView.showUI(true);
	}
	
	/*(non-Javadoc)
	 * @see se.elnolia.cello.emt.mosearch.model.MoSearchModel#addView(se.elnolia.cello.emt.mosearch.view.View)
	 */
	@Override
	public void addView(View view) {
		myView = view; 
	}

	@Override
	public void setLdn(String ldn) {
		try {
			// A new StartMo replaces the old one, then the configuration's LDN is updated to
			// match; if creation fails, both stay as they were.
			myStartMo = StartMoFactory.createStartMo(myToolServices.getNodeServices(), ldn);
			myConfiguration.setLdn(ldn);
		} catch (StartFailureException e) {			
			// The failure is rethrown as an unchecked exception with a fixed message.
			throw new RuntimeException("Could not start Node Services");
		}
	}

}
