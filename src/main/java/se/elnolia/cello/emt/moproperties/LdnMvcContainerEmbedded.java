/*
 * Builds and holds one model, controller and embeddable view for a single LDN, and exposes the
 * view's Swing component so a host panel can embed it. The constructor wires the three parts
 * through their factories in a fixed order, so the container is usable as soon as it returns.
 * doStart asks the controller to show the view, destroy tells the view to exit, and a model exit
 * is passed on to the container listener.
 */
package se.elnolia.cello.emt.moproperties;

import javax.swing.JComponent;

import se.elnolia.cello.emt.moproperties.controller.MoPropertiesController;
import se.elnolia.cello.emt.moproperties.controller.MoPropertiesControllerFactory;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModelFactory;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModelListener;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesViewFactory;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.toolservices.ToolServices;
import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class LdnMvcContainerEmbedded implements LdnMvcContainer, MoPropertiesModelListener {
	private String myLdn;
	private ToolServices myToolServices;
	private Configuration myConfiguration;
	
	private MoPropertiesModel myMoPropertiesModel = null;
	private MoPropertiesController myMoPropertiesController = null;
	private MoPropertiesView myMoPropertiesView = null;
	
	private LdnMvcContainerListener myLdnMvcContainerListener = null;

	
	public LdnMvcContainerEmbedded(String anLdn,NodeServices aNodeServices,ToolServices aToolService,Configuration aConfiguration,Launchable parentLaunchble,LauncherInterface theLauncher, LdnMvcContainerListener aListener) {
		
		myLdn = anLdn;
		myConfiguration = aConfiguration;
		myLdnMvcContainerListener = aListener;
		myToolServices=aToolService;

		initModelViewControllerStructure();
	}


	public void activate() {
//		nothing to activate in the embedded variant
	}

	public void doStart() {
		if (null != myMoPropertiesController) {
			myMoPropertiesController.showUIView(true);
		}
	}

	public void doStop() {
//		nothing to stop in the embedded variant
	}

	public String getLdn() {
		return myLdn;
	}

	/**
	 * Each factory call takes objects made by the one before, so the model comes first, then the
	 * controller, then the view; the view builds its UI objects before it is registered with the
	 * model.
	 */
	private void initModelViewControllerStructure() {
		// use factories to create the M,V and C objects
		myMoPropertiesModel = MoPropertiesModelFactory.createMoPropModel(myLdn,
				myToolServices, myConfiguration,this);
		myMoPropertiesController = MoPropertiesControllerFactory
				.createMoPropController(myMoPropertiesModel);
		myMoPropertiesView = MoPropertiesViewFactory
				.createMoPropertiesEmbeddableView(myMoPropertiesController,
						myMoPropertiesModel);
		// connect the C+model to the V
		myMoPropertiesController.setView(myMoPropertiesView);
		
		// Information to the V that it should create its UI-objects
		myMoPropertiesView.initialize();
		
		// connect the M with the V
		myMoPropertiesModel.addUiView(myMoPropertiesView);
		
	}

	@Override
	public void onMoPropertiesModelExit() {
		if (myLdnMvcContainerListener != null) {
			myLdnMvcContainerListener.onLdnMvcContainerExit(this);
		}

	}
	
	public JComponent getComponent() {
		return myMoPropertiesView.getComponent();
	}


	/**
	 * Tears down only through the view's exit; the model and controller are not touched here.
	 */
	public void destroy() {
		myMoPropertiesView.exit();
	}
	
}
