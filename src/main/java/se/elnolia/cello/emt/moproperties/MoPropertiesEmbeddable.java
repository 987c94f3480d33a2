package se.elnolia.cello.emt.moproperties;

import java.awt.BorderLayout;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServicesFactory;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.cello.emt.utils.guihelper.MessageDialogFactory;
import se.elnolia.cello.emt.utils.guitestsupport.GuiTestEventTypes;
import se.elnolia.cello.nex.DestroyableEmbeddable;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

/**
 * Host tab that shows one MO at a time. Each selection builds a new embedded container, and only
 * the result for the latest request is kept.
 */
public class MoPropertiesEmbeddable implements DestroyableEmbeddable,LdnMvcContainerListener {

	private LauncherInterface myLauncher;
	
	private int myNrOfRunCalls = 0; //counts the init calls, only logged for debug/test purpose
	
	private LdnMvcContainerEmbedded myActiveLdnMvcContainer = null;

	private ToolServices myToolServices=null;
	private NodeServices myNodeServices=null;
	private Configuration myConfigurationHandler=null;

	private Properties myParameters=null;
	
	private Launchable myNexLaunchable=null;
	
	private JPanel myComponent=null;
	
	//used to prevent that multiple selection changes causes multiple call
	//to setLDNs with conflicting order
	private String myCurrentLdn="";
	/**
	 * Volatile because it is written on the caller's thread and read on the event thread in
	 * updateThePanel.
	 */
	private volatile String myLastRequestedLdn ="";
	
	public static final String MO_PROPERTIES_TAB_NAME="MoProperties";

	public MoPropertiesEmbeddable() {
	}
	
	
	/**
	 * Created on first use, so the host may ask for the component before init.
	 */
	public JComponent getComponent() {
		//if component is not created, create it immediately
		if(null==myComponent){
			myComponent= new JPanel();
			myComponent.setName(MO_PROPERTIES_TAB_NAME);
			myComponent.setLayout(new BorderLayout());
		}
		return myComponent;
	}

	public String getName() {
		return "MO Properties"; 
	}

	// configuration and initialization from manager view
	public void init(Properties nexProps,Launchable nex,LauncherInterface theLauncher) {
		if (SwingUtilities.isEventDispatchThread()) {
			MoPropLog.logger().fine("event thread in MoPropertiesEmbeddable");
		}
		
		try {
			// count and log the number of init calls
			myNrOfRunCalls++;
			MoPropLog.logger().log(Level.INFO,"myNrOfRunCalls=" + myNrOfRunCalls);
			
			myLauncher = theLauncher;
			
			
			myParameters = nexProps;
			
			myNexLaunchable=nex;
			// information from properties to configuration
			myConfigurationHandler = MoPropConfigImplFactory.createConfigurationHandler(myParameters);
			
			
			// set up information to the tool
			myToolServices = ToolServicesFactory.createToolServices(nex,myLauncher,myConfigurationHandler,null, null);
			myNodeServices = myToolServices.getNodeServices();
			
		} catch(Exception e) {
			// Checked failures are wrapped so that init keeps its signature with no throws clause.
			throw new RuntimeException(e);
		}
	
	}

	public void destroy() {
		if(null!=myActiveLdnMvcContainer){
			myActiveLdnMvcContainer.destroy();}
		
		// Throws NullPointerException if destroy runs before getComponent has been called, or if
		// it runs twice.
		myComponent.removeAll();
		//release references so they can be garbage collected
		myLauncher=null;
		myActiveLdnMvcContainer=null;
		myToolServices=null;
		myNodeServices=null;
		myConfigurationHandler=null;
		myParameters=null;
		myNexLaunchable=null;
		myComponent=null;
		// After this, setLDNs with a non-empty array would fail on myCurrentLdn.equals.
		myCurrentLdn=null;
		myLastRequestedLdn=null;
	}


	public void onLdnMvcContainerExit(LdnMvcContainer aContainer) {
		// do nothing
		
	}

	/**
	 * Only the first LDN is shown; any further entries are ignored.
	 */
	public void setLDNs(String[] LDNs) {
		// A null array throws NullPointerException here.
		if (0 == LDNs.length) {
			//zero ldns. destroy the active container and take it out of the panel
			if(null!=myActiveLdnMvcContainer){
				myActiveLdnMvcContainer.destroy();}
			myActiveLdnMvcContainer=null;
			myComponent.removeAll();
			myComponent.repaint();
			myCurrentLdn="";
			myLastRequestedLdn="";
			return;
		}
		
		// Recorded before the container is built so that a later request can supersede this one
		// while it is still being built.
		myLastRequestedLdn=LDNs[0];
		
		//can possibly add more lock mechanisms here, but is not expected 
		//to be an issue now	
		
		if(myCurrentLdn.equals(LDNs[0])){
			myToolServices.sendEmNotification(GuiTestEventTypes.MO_PROPERTIES_PANEL_UPDATED,
					"MoPropertiesGui is up to date.No refresh necessary.",
					null,
					GuiTestEventTypes.claimSeqNum(),
					System.currentTimeMillis(),
					this);
			return;
		}	
		
		// Building the container is moved off the event thread; only the panel swap comes back to
		// it, in updateThePanel.
		if (SwingUtilities.isEventDispatchThread()) {
			Runnable runner = new Runnable() {
				public void run() {
					setLdns(LDNs);
				}
			};
			new Thread(runner).start();
		} else {
			setLdns(LDNs);
		}		
	}
	
	private void setLdns(String[] LDNs) {
		String ldn = LDNs[0];
		// The old container is destroyed on the event thread when the new one replaces it, in
		// updateThePanel.
		//when creating component, handle Runtime exceptions
		try {
			LdnMvcContainerEmbedded ldnMvcContainer = new LdnMvcContainerEmbedded(ldn, myNodeServices, myToolServices, myConfigurationHandler,myNexLaunchable, myLauncher, this);
			updateThePanel(ldn, ldnMvcContainer, ldnMvcContainer.getComponent());
		} catch (RuntimeException re) {
			// The dialog is shown on the event thread, as this can run on the background thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					MessageDialogFactory.createMessageDialog("Display of MO Properties failed.", re, false, null).setVisible(true);
				}
			});
		}
	}
	
	private void updateThePanel(final String ldn,
			final LdnMvcContainerEmbedded ldnMvcContainer, final JComponent comp) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateThePanel(ldn, ldnMvcContainer, comp);
				}
			});
		} else {
			// only update the panel if ldn is the current one - otherwise we are already outdated...
			if (ldn.equals(myLastRequestedLdn) && !ldn.equals(myCurrentLdn)) {
				if(null!=myActiveLdnMvcContainer){
					myActiveLdnMvcContainer.destroy();}
				myActiveLdnMvcContainer = ldnMvcContainer;
				myComponent.removeAll();
				myComponent.add(comp);
				myActiveLdnMvcContainer.doStart();
				myComponent.revalidate();
				// Set last, so a repeat request for this LDN arriving before the swap is not
				// treated as up to date.
				myCurrentLdn = ldn;
			} else {
				// superseded by a later request, so it is never shown
				ldnMvcContainer.destroy();
			}
		}
	}
}
