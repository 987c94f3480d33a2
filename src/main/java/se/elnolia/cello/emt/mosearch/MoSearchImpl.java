/*
 * Thin adapter that exposes a MoSearchModel through the MoSearch interface, forwarding listener
 * registration and configuration changes to the model given at construction.
 */
package se.elnolia.cello.emt.mosearch;

import se.elnolia.cello.emt.mosearch.model.MoSearchModel;
import se.elnolia.cello.emt.moti.LdnSelectionListener;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;

/**
 * <code>MoSearchImpl</code> is the implementation of the MoSearch interface. It delegates all its
 * responsibilities.
 * 
 * 
 */
public class MoSearchImpl implements MoSearch {

	private MoSearchModel mySearchModel = null;

	public MoSearchImpl(MoSearchModel moSearchModel) {
		mySearchModel = moSearchModel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see se.elnolia.cello.emt.moti
	 * ldnselectionlistener()
	 */
	  @Override
	    public void setLdnSelectionListener(LdnSelectionListener listener) {
	        // The model hands the listener on to its view, so a view must already have been added
	        // to the model.
	        mySearchModel.setLdnSelectionListener(listener);
	    }
	  
	public void init() {
	}

	@Override
	public void modelChanged(ToolServices toolServices, Configuration configuration) {
		// The model takes the new tool services and configuration and moves its start MO to the
		// configuration's LDN.
		mySearchModel.setConfiguration(toolServices, configuration);
	}

}
