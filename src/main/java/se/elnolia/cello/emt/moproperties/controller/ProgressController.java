package se.elnolia.cello.emt.moproperties.controller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.momodel.MoModel;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.EnumTypeValue;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.neal.cm.NameValue;

/**
 * The Class ProgressController. Polls attribute values of the MO from the node and notifies listeners so that a progress-bar can be shown.
 */
public class ProgressController
{

	/** The configuration for the MO. */
	private Configuration myConfiguration;
	/** The currently presented MO in the mo properties form. */
	private MoModel myMoModel;
	/** The name of the attribute which contain the start number for the progress-bar, or the start number itself. */
	private String	myProgressStartString	= "";
	/** The name of the attribute which contain the end number for the progress-bar, or the end number itself. */
	private String	myProgressTotalString	= "";
	/** The start number for the progress-bar. */
	private int	myProgressStart;
	/** The end number for the progress-bar. */
	private int	myProgressTotal;
	/** The progress display text. (for indeterminate progress-bars) */
	private String	myProgressDisplay;
	/** True if the start number mast be extracted from an progress start attribute. */
	private boolean myProgressStartIsAnAttribute;
	/** True if the end number mast be extracted from an progress end attribute. */
	private boolean myProgressTotalIsAnAttribute;
	/** The name of the attribute who contain the current progress value. (number progress-bars) */
	private String	myProgressCountAttribute;
	/** The name of the attribute who contain the current progress text to display. (indeterminate progress-bars) */
	private String	myProgressDisplayAttribute;
	/** The expressions how to consider if the progress-bar should be stopped. */
	private HashMap<String, ProgressStopExpression> myProgressStopExpressions;
	/** Attributes name for display in the progress bar area. */
	private LinkedList<String> myAttributeNamesForDisplayInProgressArea;
	/** The name and values fetched from the node in the last poll. */
	private LinkedHashMap<String, NameValue> myLastTimeFetchedNameValues;
	/** The changed attributes that should update the user interface. */
	private LinkedHashSet<NameValue> myChangedNameValues;
	/** True if a stop criteria was found in the last poll. */
	private boolean	stopProgressCriteriaFound;
	/** True if the listeners have been told that the progress has started. */
	private boolean	progressStarted		= false;
	/** The progress value read from the node when it was last loop. */
	private int	myFetchedProgress;
	/** List of attributes who should updated from the node. */
	private String[]	myAttributesToPoll;
	/** List of listeners to the progress attribute changes. */
	private Collection<ProgressAttributeChangeListener> myChangeListeners;
	/** True if the progress-bar is number start and a end value. */
	private boolean	preparedForProgressInNumber;
	/** True if the progress-bar is indeterminate */
	private boolean	preparedForProgressIndeterminate;
	
	/** Operator implementation for "==" */
	private String	OP_EQUALS	= "==";
	/** The period time in milliseconds for how oft the attribute poll should be invoked. */
	private int myPollperiod = 15000;
	
	private Timer myAttributePollingTimer;

	/**
	 * A enumeration that represents the different attributes that can be requested for update.
	 */
	private enum NotifyProperty
	{

		/** The Number progress. */
		PROGRESS_COUNT,
		/** The number progress start number. */
		PROGRESS_START,
		/** The number progress total number. */
		PROGRESS_TOTAL,
		/** The progress name values. */
		NAME_VALUES,

		/** The Indeterminate progress name value to display. */
		PROGRESS_DISPLAY,
		/** The Indeterminate progress name value to say stop. */
		PROGRESS_STOP,
	}

	/**
	 * The Constructor.
	 */
	public ProgressController()
	{
	}

	/**
	 * Set the MO configuration.
	 * 
	 * @param configuration
	 *            The configuration of the MO for the page now presented.
	 */
	public void setConfiguration(Configuration configuration)
	{
		MoPropLog.logger().finer("Setting Configuration");
		myConfiguration = configuration;
	}

	/**
	 * Set the MO-models presented now.
	 * 
	 * @param moModel
	 *            The MO-model for the page now presented. The model contains values read from the node and more.
	 */
	public void setMoModel(MoModel moModel)
	{
		MoPropLog.logger().finer("Setting MoModel");
		myMoModel = moModel;
	}

	/**
	 * Checks if the MO has progress information to display.
	 * 
	 * @return true, if is initiated successfully. This will check if there is any progress information available that should be shown in the progress-bar.
	 */
	public boolean isInitiatedSuccessfully()
	{
		String methodName = "isInitiatedSuccessfully()";
		MoPropLog.logger().entering(getClass().getName(), methodName);

		// A fresh listener set is made on every call, so listeners added before this call are
		// dropped and addMoAttributeProgressListener fails with a null set if called before it.
		myChangeListeners = new HashSet<ProgressAttributeChangeListener>();

		LinkedList<String> attributesToPoll = new LinkedList<String>();
		if ((null != myConfiguration) && (null != myMoModel))
		{
			// Count progress takes priority: when start, total and count attribute are all
			// configured, the indeterminate settings are never read.
			if (isCountProgress())
			{
				attributesToPoll.addAll(getAttributesToPollForCountProgress());
			}
			else if (isIndeterminateProgress())
			{
				attributesToPoll.addAll(getAttributesToPollForIndeterminateProgress());
			}
			
			// Supervision attributes are polled in both modes, and also when neither mode is
			// prepared, though polling then never starts.
			if (null != myConfiguration.getProgressSupervisionAttributes())
			{
				myAttributeNamesForDisplayInProgressArea = new LinkedList<String>(myConfiguration.getProgressSupervisionAttributes());
				attributesToPoll.addAll(myAttributeNamesForDisplayInProgressArea);
			}
			// The array is built even when no progress mode is prepared, so getMoAttributes always
			// has a non-null list once this method has run.
			myAttributesToPoll = attributesToPoll.toArray(new String[attributesToPoll.size()]);

			// Polling starts only when one of the prepare methods set its flag; for count progress
			// that needs start, total and count attribute all to resolve.
			if (preparedForProgressInNumber || preparedForProgressIndeterminate)
			{
				startTimer(myMoModel.getMoRef().getLdn());
			}		
		}
		MoPropLog.logger().finer("Exiting method " + methodName +". preparedForProgressInNumber is: "+preparedForProgressInNumber  + "  preparedForProgressIndeterminate is: "+preparedForProgressIndeterminate);
		return preparedForProgressInNumber || preparedForProgressIndeterminate;
	}

	/**
	 * Method to prepare for presenting a indeterminate progress-bar.
	 * 
	 * @return A list if property names that should be fetched from the node.
	 */
	private List<String> getAttributesToPollForIndeterminateProgress()
	{
		LinkedList<String> attributesToPoll = new LinkedList<String>();
		List<String> stopAttributeExpressions = myConfiguration.getProgressStopAttributes();
		myProgressStopExpressions = new HashMap<String, ProgressController.ProgressStopExpression>();
		String[] parts;
		String attributeName;
		String value;
		// Only expressions containing "==" are kept; any other operator is skipped without a log
		// line, while "==" expressions that do not split into exactly two parts are logged.
		for(String expression : stopAttributeExpressions)
		{
			if(expression.contains(OP_EQUALS))
			{
				// split takes a regular expression, and "==" has no special characters, so it
				// splits on the literal text, e.g. "state==DONE" gives "state" and "DONE". Spaces
				// around the operator are kept in both the name and the value.
				parts = expression.split(OP_EQUALS);
				if(parts.length == 2)
				{
					attributeName = parts[0];
					value = parts[1];
					// Keyed by attribute name, so a second expression for the same attribute
					// replaces the first.
					myProgressStopExpressions.put(attributeName, new ProgressStopExpression(new Equals(), value));
				}
				else
				{
					MoPropLog.logger().info("Invalid property value for PROGRESS_STOP_ATTRIBUTES: "+ expression);
					continue;
				}
			}
		}
		myProgressDisplayAttribute = myConfiguration.getProgressDisplayAttribute();
		attributesToPoll.addAll(myProgressStopExpressions.keySet());
		attributesToPoll.add(myProgressDisplayAttribute);
		// Set even when no stop expression was valid, so an indeterminate bar can run that never
		// receives a stop.
		preparedForProgressIndeterminate = true;
		return attributesToPoll;
	}

	/**
	 * Method to prepare for presenting a progress bar that has for values.
	 * 
	 * @return A list if property names that should be fetched from the node.
	 */
	private List<String> getAttributesToPollForCountProgress()
	{
		LinkedList<String> attributesToPoll = new LinkedList<String>();
		boolean startNumberFound = isProgressStartNumberInitiatedSuccessfully();
		// Each step only runs if the previous one succeeded, so a bad start value leaves total and
		// count attribute unresolved and preparedForProgressInNumber false.
		if(startNumberFound)
		{
			if(myProgressStartIsAnAttribute)
			{
				attributesToPoll.add(myProgressStartString);
			}
			boolean totalNumberFound = isProgressTotalNumberInitiatedSuccessfully();
			if(totalNumberFound)
			{
				if(myProgressTotalIsAnAttribute)
				{
					attributesToPoll.add(myProgressTotalString);
				}
				boolean progressCountAttributeFound = isProgressCountInitiatedSuccessfully();
				if(progressCountAttributeFound)
				{
					attributesToPoll.add(myProgressCountAttribute);
					preparedForProgressInNumber = true;
				}
			}
		}
		return attributesToPoll;
	}

	/**
	 * Method that check if the configured progress value attribute is an attribute of the MO class containing a number.
	 * 
	 * @return True when the progress count attribute is defined in the MOM as a long.
	 */
	private boolean isProgressCountInitiatedSuccessfully()
	{
		String methodName = "isProgressCountInitiatedSuccessfully()";
		MoPropLog.logger().entering(getClass().getName(), methodName);
		boolean found = false;
		myProgressCountAttribute = myConfiguration.getProgressCountAttribute();
		MomAttribute progNumberAttribute = myMoModel.getMomClass().getAttribute(myProgressCountAttribute);
		// Only attributes whose MOM type is long are accepted; an int attribute is rejected.
		if((null != progNumberAttribute) && progNumberAttribute.getType().getXmlType().equalsIgnoreCase("long"))
		{
			found = true;
		}
		else
		{
			MoPropLog.logger().info("Missing information necesarry to display progress information: "+myProgressCountAttribute+" is not a name of a "+ myMoModel.getMomClass().getName()+" attribute containing a number (defined in the MOM as a long).");
		}
		MoPropLog.logger().exiting(getClass().getName(), "isProgressCountInitiatedSuccessfully", found);
		return found;
	}

	/**
	 * Method that check if the end number and if its a attribute or a numeric number.
	 * 
	 * @return True attribute name or number if found.
	 */
	private boolean isProgressTotalNumberInitiatedSuccessfully()
	{
		String methodName = "isProgressTotalNumberInitiatedSuccessfully()";
		MoPropLog.logger().entering(getClass().getName(), methodName);
		boolean found = false;
		myProgressTotalString = myConfiguration.getProgressTotal();
		// The configured text is first tried as an attribute name and only then as a literal
		// number, so an attribute named like a number would win.
		MomAttribute progTotalAttribute = myMoModel.getMomClass().getAttribute(myProgressTotalString);
		if((null != progTotalAttribute) && progTotalAttribute.getType().getXmlType().equalsIgnoreCase("long"))
		{
			found = true;
			myProgressTotalIsAnAttribute = true;
			MoPropLog.logger().finer("progress total attribute name is: "+progTotalAttribute.getName());
		}
		else
		{
			try
			{
				// Literal totals must fit in an int; a value outside the int range gives
				// NumberFormatException and counts as not found.
				myProgressTotal = Integer.parseInt(myProgressTotalString);
				found = true;
			}
			catch (NumberFormatException e)
			{
				MoPropLog.logger().info("Missing information necesarry to display progress information: "+myProgressTotalString+" is neither a number, nor a name of an attribute containing a number.");
			}
		}
		MoPropLog.logger().exiting(getClass().getName(), "isProgressTotalNumberInitiatedSuccessfully", found);
		return found;
	}

	/**
	 * Method that check if the start number and if its a attribute or a numeric number.
	 * 
	 * @return True attribute name or number if found.
	 */
	private boolean isProgressStartNumberInitiatedSuccessfully()
	{
		String methodName = "isProgressStartNumberInitiatedSuccessfully()";
		MoPropLog.logger().entering(getClass().getName(), methodName);
		boolean found = false;
		myProgressStartString = myConfiguration.getProgressStart();
		MomAttribute progStartAttribute = myMoModel.getMomClass().getAttribute(myProgressStartString);
		if((null != progStartAttribute) && progStartAttribute.getType().getXmlType().equalsIgnoreCase("long"))
		{
			found = true;
			myProgressStartIsAnAttribute = true;
			MoPropLog.logger().finer("progress start attribute name is: "+progStartAttribute.getName());
		}
		else
		{
			try
			{
				// Same rule as for the total: attribute name first, then a literal int such as
				// "0".
				myProgressStart = Integer.parseInt(myProgressStartString);
				found = true;
			}
			catch (NumberFormatException e)
			{
				MoPropLog.logger().info("Missing information necesarry to display progress information: "+myProgressStartString+" is neither a number, nor a name of an attribute containing a number (defined in the MOM as a long).");
			}
		}
		MoPropLog.logger().exiting(getClass().getName(), "isProgressStartNumberInitiatedSuccessfully()", found);
		return found;
	}

	/**
	 * Method that stops collecting values from the node and removes all listeners.
	 */
	public synchronized void stop()
	{
		MoPropLog.logger().finer("Will stop getting progress attribute values.");
		if(null != myAttributePollingTimer)
		{
			myAttributePollingTimer.cancel();
		}
		// myChangeListeners is null if isInitiatedSuccessfully was never called, which would make
		// this throw.
		myChangeListeners.clear();
		MoPropLog.logger().exiting(getClass().getName(), "stop()");
	}

	/**
	 * Method that add listeners to notifying of changes to the progress values.
	 * 
	 * @param listener
	 *            The listener to notify about progress changes.
	 */
	public synchronized void addMoAttributeProgressListener(ProgressAttributeChangeListener listener)
	{
		MoPropLog.logger().finer("Adding listener for attribute updates");
		myChangeListeners.add(listener);
	}

	/**
	 * Checks if is we are prepared for a progress-bar presentation.
	 * 
	 * @return true, if is prepared for progress in number progress.
	 */
	public boolean isPreparedForProgressInNumber()
	{
		MoPropLog.logger().finer("preparedForProgressInNumber is: "+preparedForProgressInNumber);
		return preparedForProgressInNumber;
	}

	/**
	 * Get the Start number of the progress-bar.
	 * 
	 * @return the progress start integer number.
	 */
	public int getProgressStartNumber()
	{
		MoPropLog.logger().finer("myProgressStart is: "+myProgressStart);
		return myProgressStart;
	}

	/**
	 * Get the end number of the progress-bar.
	 * 
	 * @return the progress end integer number.
	 */
	public int getProgressTotalNumber()
	{
		MoPropLog.logger().finer("myProgressTotal is: "+myProgressTotal);
		return myProgressTotal;
	}

	/**
	 * Get the name of the attribute that has the progress value.
	 * 
	 * @return the progress count attribute name.
	 */
	public String getProgressCountAttributeName()
	{
		MoPropLog.logger().finer("myProgressCountAttribute is: "+myProgressCountAttribute);
		return myProgressCountAttribute;
	}

	/**
	 * Get the list of attribute names of the attributes the Progress Area shall present if they are changed.
	 * 
	 * @return List of attribute names, or null if there are none.
	 */
	public List<String> getProgressSupervisionAttributes()
	{
		if (null != myAttributeNamesForDisplayInProgressArea)
		{
			MoPropLog.logger().finer("myAttributeNamesForDisplayInProgressArea size is: "+myAttributeNamesForDisplayInProgressArea.size());
		}
		else
		{
			MoPropLog.logger().finer("No progress supervision attributes.");
		}
		return myAttributeNamesForDisplayInProgressArea;
	}

	/**
	 * Start a thread that will do collect values from the node and fire the on change event.
	 * 
	 * @param moLdn
	 *            The Ldn of the MO that this progress bar is connected to.
	 */
	private void startTimer(final String moLdn) 
	{
		MoPropLog.logger().entering(getClass().getName(), "startTimer(String moLdn)", moLdn);

		// A TimerTask can be scheduled only once; each startTimer call makes a new task, which
		// allows actionExecuted to restart polling.
		TimerTask pollingTask = new TimerTask(){
			@Override
			public void run()
			{
				getMoAttributes();
			}
		};
		// The timer is created on the calling thread, so a stop or actionExecuted right after
		// startTimer cancels this timer, not the previous one.
		final Timer timer = new Timer();
		myAttributePollingTimer = timer;
		Runnable poller = new Runnable(){
			public void run()
			{
				// The fetched-value cache is reset on every restart, so supervised attributes that
				// are not null are reported as changed on the first poll after a restart.
				myLastTimeFetchedNameValues = new LinkedHashMap<String, NameValue>();
				// First poll after 100 ms, then every myPollperiod ms (15000 by default).
				timer.schedule(pollingTask, 100, myPollperiod);
			}
		};
		Thread pollingThread = new Thread(poller, "ProgressControllerPollingAttributeValuesFor_"+ moLdn);
		pollingThread.start();
	}

	/**
	 * Get new progress values from the node.
	 */
	private void getMoAttributes()
	{
		MoPropLog.logger().finer("getMoAttributes called in EventDispathThread is: "+SwingUtilities.isEventDispatchThread());
		// If the node call fails, the empty array skips all processing, so listeners get no
		// notification for that poll.
		NameValue[] attributes = new NameValue[0];
		try
		{
			attributes = myMoModel.getMoRef().getAttributes(myAttributesToPoll, null);
		}
		catch (Exception exep)
		{
			MoPropLog.logger().fine("Exception when calling node to get new attribute values for progress display.\nIs the node restarting?\n"+exep.getMessage());
		}
		if (attributes.length > 0)
		{
			myChangedNameValues = new LinkedHashSet<NameValue>();
			// Reset on every successful poll so a stop seen earlier does not suppress progress
			// text later; the stop is only remembered through progressStarted.
			stopProgressCriteriaFound = false;
			String attrName;
			Object attrValue;
			NotifyProperty attr;
			List<NotifyProperty> attributesToNotify = new ArrayList<ProgressController.NotifyProperty>();
			for (int i = 0; i < attributes.length; i++)
			{
				attrName = attributes[i].getName();
				attrValue = attributes[i].getValue();
				MoPropLog.logger().finer("Fetched attribute: "+attrName+" with the value:"+attrValue);
				attr = null;
				if(preparedForProgressInNumber)
				{
					attr = getAttributeToUpdateForNumberProgress(attributes[i]);
				}
				else if(preparedForProgressIndeterminate)
				{
					attr = getAttributeToUpdateForIndeterminateProgress(attributes[i]);
				}
				if(attr != null)
				{
					attributesToNotify.add(attr);
				}
				if(hasAttributeValueChanged(attributes[i]))
				{
					myChangedNameValues.add(attributes[i]);
					// NAME_VALUES can be added once per changed attribute, so listeners may get
					// updateAttributes several times with the same set in one poll.
					attributesToNotify.add(NotifyProperty.NAME_VALUES);
				}
			}
			notifyListeners(attributesToNotify);
		}
		MoPropLog.logger().exiting(getClass().getName(), "getMoAttributes()");
	}

	/**
	 * Method to update the attributes values for then for determinate progress-bar.
	 * 
	 * @param attribute
	 *            The attribute values.
	 * @return NotifyProperty for attribute to update.
	 */
	private NotifyProperty getAttributeToUpdateForNumberProgress(NameValue attribute)
	{
		String attrName = attribute.getName();
		int progress;
		int progressStart;
		int progressTotal;
		// Names are matched without regard to case. The count attribute is checked first, so if
		// the same attribute is also the start or total attribute, only the count is updated.
		if(attrName.equalsIgnoreCase(myProgressCountAttribute))
		{
			progress = attribute.getIntValue();
			// Only changes since the last poll are reported; myFetchedProgress starts at 0, so a
			// first value of 0 gives no PROGRESS_COUNT.
			if(myFetchedProgress != progress)
			{
				myFetchedProgress = progress;
				return NotifyProperty.PROGRESS_COUNT;
			}
		}
		else if(myProgressStartIsAnAttribute && attrName.equalsIgnoreCase(myProgressStartString))
		{
			progressStart = attribute.getIntValue();
			if(progressStart != myProgressStart)
			{
				myProgressStart = progressStart;
				return NotifyProperty.PROGRESS_START;
			}
		}
		else if(myProgressTotalIsAnAttribute && attrName.equalsIgnoreCase(myProgressTotalString))
		{
			progressTotal = attribute.getIntValue();
			if(progressTotal != myProgressTotal)
			{
				myProgressTotal = progressTotal;
				return NotifyProperty.PROGRESS_TOTAL;
			}
		}
		return null;
	}

	/**
	 * Method to update the attributes values for then for in-determinate progress-bar.
	 * 
	 * @param attribute
	 *            The attribute values.
	 * @return NotifyProperty for attribute to update.
	 */
	private NotifyProperty getAttributeToUpdateForIndeterminateProgress(NameValue attribute)
	{
		String attrName = attribute.getName();
		String attrValue = attribute.valueToString();
		String displayValue;
		AttributeModel attrModel;
		TypeValue typeValue;
		if (attrName.equalsIgnoreCase(myProgressDisplayAttribute))
		{
			// The display text comes from the MO model, not from the value just fetched, so it
			// only changes if the model itself has been updated.
			attrModel = myMoModel.getAttributeModel(attrName);
			if(attrModel == null)
			{
				return null;
			}
			typeValue = attrModel.getTypeValue();
			if(typeValue instanceof EnumTypeValue)
			{
				EnumTypeValue enumValue = (EnumTypeValue)typeValue;
				// Enum attributes are shown by their member description, not their raw value.
				displayValue = enumValue.getEnumMemberDescription();
			}
			else
			{
				displayValue = attrModel.getTypeValue().getValueAsString();
			}
			if(displayValue != null && !displayValue.equals(myProgressDisplay))
			{
				myProgressDisplay = displayValue;
				return NotifyProperty.PROGRESS_DISPLAY;
			}
		}
		else if(myProgressStopExpressions.containsKey(attrName))
		{
			ProgressStopExpression expression = myProgressStopExpressions.get(attrName);
			if (expression.isValid(attrValue.toString()))
			{
				stopProgressCriteriaFound = true;
				return NotifyProperty.PROGRESS_STOP;
			}
		}
		return null;
	}

	/**
	 * Check if the value of a supervised attribute has changed since the last poll, and remember the fetched value.
	 * 
	 * @param attribute
	 *            The attribute fetched from the node.
	 * @return True if the attribute is supervised and its value has changed.
	 */
	private boolean hasAttributeValueChanged(NameValue attribute)
	{
		String attrName = attribute.getName();
		Object attrValue = attribute.getValue();
		boolean result = false;
		if (null != myAttributeNamesForDisplayInProgressArea && myAttributeNamesForDisplayInProgressArea.contains(attrName))
		{
			// The cache holds every fetched attribute, but only supervised attributes are
			// compared.
			if(null == myLastTimeFetchedNameValues.get(attrName))
			{
				if(null != attrValue)
				{
					MoPropLog.logger().finer("Discovered changed value. From null to: "+attrValue);
					result = true;
				}
			}
			else if (!myLastTimeFetchedNameValues.get(attrName).equals(attribute))
			{
				MoPropLog.logger().finer("Discovered changed value: "+attrValue);
				result = true;
			}
		}
		// Stored for every fetched attribute, including ones that are not supervised.
		myLastTimeFetchedNameValues.put(attrName, attribute);

		return result;
	}

	/**
	 * Notify listeners with changed values.
	 * 
	 * @param notifyAttributes
	 *            Attributes to update in the user-interface.
	 */
	private synchronized void notifyListeners(List<NotifyProperty> notifyAttributes)
	{
		// progressStarted is read once before the loop, so every listener receives the same start
		// or stop, and a stop is not followed by a start in the same call.
		boolean started = progressStarted;
		for (ProgressAttributeChangeListener listener : myChangeListeners)
		{
			for(NotifyProperty notifyProperty : notifyAttributes)
			{
				switch (notifyProperty)
				{				
				case PROGRESS_COUNT:
					listener.updateProgress(myFetchedProgress, "" + myFetchedProgress);
					MoPropLog.logger().finer("Notifying listener about new progress count: "+myFetchedProgress);
					break;				
				case PROGRESS_START:
					listener.updateProgressStartNumber(myProgressStart);
					MoPropLog.logger().finer("Notifying listener about new progress start number: "+myProgressStart);
					break;
				case PROGRESS_TOTAL:
					listener.updateProgressTotalNumber(myProgressTotal);
					MoPropLog.logger().finer("Notifying listener about new progress total number: "+myProgressTotal);
					break;
				case NAME_VALUES:
					listener.updateAttributes(myChangedNameValues);
					MoPropLog.logger().finer("Notifying listener about new name values");
					break;
				case PROGRESS_DISPLAY:
					if (!stopProgressCriteriaFound)
					{
						listener.updateProgressText(myProgressDisplay);
						MoPropLog.logger().finer("Notifying listener about new progress text: "+myProgressDisplay);
					}else
					{
						MoPropLog.logger().finer("New progress text, but progress will/is be stoped: "+myProgressDisplay);
					}
					break;
				case PROGRESS_STOP:
					// A stop is only sent after a start has been sent, so the listener never gets
					// a stop without a matching start.
					if (started)
					{
						listener.progressStop();	
						MoPropLog.logger().finer("Notifying listener to stop progress");
						progressStarted = false;
					}
					break;
				}
			}
			// Any poll without a stop match starts the progress, even for count progress and even
			// with a null display text.
			if ((!stopProgressCriteriaFound) && (!started))
			{
				listener.progressStart(myProgressDisplay);	
				progressStarted = true;
			}
		}
	}

	/**
	 * Method to check if we have all necessary values to present the count progress.
	 * 
	 * @return True progress start, end and count value can be presents to the end user.
	 */
	private boolean isCountProgress()
	{
		return (null != myConfiguration.getProgressStart() && !myConfiguration.getProgressStart().isEmpty()) 
		     && (null != myConfiguration.getProgressTotal() && !myConfiguration.getProgressTotal().isEmpty()) 
		     && (null != myConfiguration.getProgressCountAttribute() && !myConfiguration.getProgressCountAttribute().isEmpty());
	}

	/**
	 * Method to check if we have the values necessary to present an indeterminate progress.
	 * 
	 * @return True if stop attributes and a display attribute are configured.
	 */
	private boolean isIndeterminateProgress()
	{
		return (myConfiguration.getProgressStopAttributes() != null) && (myConfiguration.getProgressDisplayAttribute() != null && !myConfiguration.getProgressDisplayAttribute().isEmpty() );
	}

	/**
	 * Class holding condition expression to evaluate
	 */
	private class ProgressStopExpression
	{
		/** Operator to be used when expression is evaluated */
		private Operator	operator;

		/** Value shich operator should be applied on */
		private String		value;

		/**
		 * Constructor to initialize the ProgressStopExpression class
		 * @param operator operator to apply when evaluating
		 * @param value value the operator is applied on
		 */
		public ProgressStopExpression(Operator operator, String value)
		{
			this.operator = operator;
			this.value = value;
		}

		/**
		 * Evaluates value wrapped in this class on the value received
		 * as a parameter using operator.
		 * @param otherAttributeValue value to be evaluated against the value wrapped in the instance of ProgressStopExpression
		 * @return true if condition is evaluated to be true and false otherwise
		 */
		public boolean isValid(String otherAttributeValue)
		{
			return operator.evaluate(value, otherAttributeValue);
		}
	}

	/**
	 * Defines interface to be implemented by operators that will be used as a part of expression  
	 */
	private interface Operator
	{
		boolean evaluate(String value1, String value2);
	}

	/**
	 * Operator implementation which implements "equals" operator (== stands for equals here)
	 */
	private class Equals implements Operator
	{
		/**
		 * Implementation of "equals" for string values
		 * @return true if string values are equal and false otherwise
		 */
		@Override
		public boolean evaluate(String value1, String value2)
		{
			// An exact, case-sensitive string compare of the configured value and the fetched
			// value.
			return value1.equals(value2);
		}
	}

	/**
	 * Restarts the attribute polling after an action has been executed, and stops the progress if the action failed.
	 * 
	 * @param actionSucceded
	 *            True if the action done successfully.
	 */
	public synchronized void actionExecuted(boolean actionSucceded)
	{
		if(myAttributePollingTimer != null)
		{
			myAttributePollingTimer.cancel();
		}
		// Polling is restarted on the MO in every case, so a failed action still leaves the timer
		// running.
		startTimer(myMoModel.getMoRef().getLdn());
		if (!actionSucceded)
		{
			// A stop is forced because no attribute has signalled one; it only reaches listeners
			// if progress was started.
			List<NotifyProperty> notifyType = new ArrayList<NotifyProperty>(1);
			notifyType.add(NotifyProperty.PROGRESS_STOP);
			notifyListeners(notifyType);
		}
	}
}
