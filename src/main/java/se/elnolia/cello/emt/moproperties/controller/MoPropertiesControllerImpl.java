/*
 * Controller that connects a model and a view and runs three kinds of slow work on short-lived
 * worker threads: reading attribute models, pushing changed attribute values to the node, and
 * executing actions. Each thread is added to a shared synchronized list before it starts. When it
 * finishes, it checks whether it is still listed to decide whether to notify its listener, then
 * removes itself. The last attribute or push thread to leave stops the view's attribute progress
 * monitor. stopOngoingAsynchronousWork empties the attribute list, which silences attribute and
 * push threads that are still running. Workers call the view without a null check, so setView must
 * come before any asynchronous call.
 */
package se.elnolia.cello.emt.moproperties.controller;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.emt.moproperties.MoPropLog;
import se.elnolia.cello.emt.moproperties.model.MoPropertiesModel;
import se.elnolia.cello.emt.moproperties.view.MoPropertiesView;
import se.elnolia.cello.emt.motools.common.config.ifc.Configuration;
import se.elnolia.cello.emt.motools.common.momodel.ActionModel;
import se.elnolia.cello.emt.motools.common.momodel.AttributeModel;
import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;

public class MoPropertiesControllerImpl 
       implements MoPropertiesController
{

  //***************************************************************************
  // Attributes
  //***************************************************************************
  private MoPropertiesModel myMoPropModel = null; 
  /**
   * Stays null until setView is called; initializeView, showUIView and showErrorMessage do nothing
   * while it is null.
   */
  private MoPropertiesView  myMoPropView  = null; 
  /**
   * Cached once from the model at construction; workers read the selected action name from it to
   * decide whether to start the attribute progress monitor.
   */
  private Configuration     myConfiguration  = null;

  // supervises the progress of action execution
  private ProgressController myProgressController  = null;

  //a container for all started worker threads
  private List<Thread>      myOngoingAttrWorkerThreads  = new ArrayList<Thread>(0);
  /**
   * Kept separate from the attribute list, so stopOngoingAsynchronousWork, which clears only the
   * attribute list, does not suppress action notifications.
   */
  private List<Thread>      myOngoingActionWorkerThreads  = new ArrayList<Thread>(0);
  
  
  //***************************************************************************
  // Public Constructors
  //***************************************************************************

  public MoPropertiesControllerImpl(MoPropertiesModel aModel)
  {
    this.myMoPropModel = aModel;
    // aModel must be non-null, because its configuration is read immediately.
    myConfiguration = myMoPropModel.getConfiguration();
  }
  
  //***************************************************************************
  // Public Business Methods
  //***************************************************************************
  @Override
  public void initializeView() 
  {
    if (null != this.myMoPropView)
    {
      this.myMoPropView.initialize();
    }  
  }
  
  @Override
  public MoPropertiesModel getModel()
  {
    return this.myMoPropModel;
  }
  
  @Override
  public void setView(MoPropertiesView moPropView)
  {
    myMoPropView  = moPropView;
  }
  
  @Override
  public void showUIView(boolean visible)
  {
    if (null != this.myMoPropView)
    {
      this.myMoPropView.showUI(visible);
    }  
  }
  
  
  @Override
  public void getAttributeModelsAsynchronous(final String attributeGroupName, final AttributeModelFetcherListener listener)
  {
    MoPropLog.logger().fine("start a worker thread to fetch the attribute models from the MoModel");

    Runnable attrModelFetcherRunner = new Runnable()
    {
      @Override
      public void run()
      {

        // The monitor is started only when no action is selected, but the finally block below
        // stops it whenever the list empties, whatever the selected action.
        if (null == myConfiguration.getSelectedActionName())
        {
          myMoPropView.startAttributeStatusProgressMonitor("Reading attribute values...");
        }

        List<AttributeModel> resultList = null;
        try
        {
          // With a null listener nothing is fetched and nothing is notified, yet the finally block
          // still deregisters the thread.
          if (null != listener)
          {
            // A null group name selects the ordinary attributes; any other value, including an
            // empty string, is passed on as a group name.
            if (null == attributeGroupName)
            {
              MoPropLog.logger().fine("get the ordinary attribute models (no attribute group name is defined)");
              resultList = myMoPropModel.getMoModel().getOrdinaryAttributeModels();
            }
            else
            {
              MoPropLog.logger().fine("get the attribute models for attribute group name :" + attributeGroupName);
              resultList = myMoPropModel.getMoModel().getGroupedAttributeModels(attributeGroupName);
            }
            
            boolean continueWithNotification = false;
            synchronized(myOngoingAttrWorkerThreads)
            {
              // A missing entry means stopOngoingAsynchronousWork cleared the list while this
              // thread was fetching, so the result is dropped instead of reported.
              continueWithNotification = myOngoingAttrWorkerThreads.contains(Thread.currentThread());
            }
            if (continueWithNotification)
            {
              listener.notifyAttributeModelsDone(resultList);
            }
          }
        }
        catch (final Exception e)
        {
          // On failure the listener gets no notification; the error goes to the view, and the
          // finally block still runs after this return.
          MoPropLog.logger().severe("Failed to read attribute information., error: "
                                     + e.getMessage());
          showErrorMessage("Failed to read attribute information.", e);
          return;
        }
        finally
        {
          // Only the last registered attribute or push thread stops the monitor. For example, with
          // two fetches running, the first to finish leaves size 1 and does nothing, and the
          // second leaves size 0 and stops it.
          boolean workIsOngoing = true;
          synchronized(myOngoingAttrWorkerThreads)
          {
            myOngoingAttrWorkerThreads.remove(Thread.currentThread());
            if (myOngoingAttrWorkerThreads.size() <= 0)
            {
              workIsOngoing = false;
            }  
          }
          if (!workIsOngoing)
          {
            myMoPropView.stopAttributeStatusProgressMonitor();
          }  
        }
      }
    };

    Thread attrModelFetcherThread = new Thread(attrModelFetcherRunner, "attrModelFetcherThread");
    
    // The thread is registered before start so that its own contains check can never run before it
    // has been added.
    synchronized(myOngoingAttrWorkerThreads)
    {  
      myOngoingAttrWorkerThreads.add(attrModelFetcherThread);
    }
    attrModelFetcherThread.start();
  }
  
  
  @Override
  public void getAttributeModelsAsynchronousForSelectedAttributes(final String attributeGroupName, final AttributeModelFetcherListener
                                                                  listener, final List<String>listOfAttrNames)
                                                                  {
    MoPropLog.logger().fine("start a worker thread to fetch the attribute models from the MoModel");

    Runnable attrModelFetcherRunner = new Runnable()
    {
      @Override
      public void run()
      {

        if (null == myConfiguration.getSelectedActionName())
        {
          myMoPropView.startAttributeStatusProgressMonitor("Reading attribute values...");
        }

        List<AttributeModel> resultList = null;
        try
        {
          if (null != listener)
          {
            boolean continueWithNotification = false;

            // With a null or empty name list, resultList stays null and the listener is notified
            // with null.
            if ((null != listOfAttrNames) && (listOfAttrNames.size() > 0))
            {
              resultList = myMoPropModel.getMoModel().getAttributeModels(listOfAttrNames);
            }
            synchronized(myOngoingAttrWorkerThreads)
            {
              continueWithNotification = myOngoingAttrWorkerThreads.contains(Thread.currentThread());
            }
            if (continueWithNotification)
            {
              listener.notifyAttributeModelsDone(resultList);
            }
          }
        }
        catch (final Exception e)
        {
          MoPropLog.logger().severe("Failed to read attribute information., error: "
                                     + e.getMessage());
          showErrorMessage("Failed to read attribute information.", e);
          return;
        }
        finally
        {
          boolean workIsOngoing = true;
          synchronized(myOngoingAttrWorkerThreads)
          {
            myOngoingAttrWorkerThreads.remove(Thread.currentThread());
            if (myOngoingAttrWorkerThreads.size() <= 0)
            {
              workIsOngoing = false;
            }  
          }
          if (!workIsOngoing)
          {
            myMoPropView.stopAttributeStatusProgressMonitor();
          }  
        }
      }
    };

    Thread attrModelFetcherThread = new Thread(attrModelFetcherRunner, "attrModelFetcherThread");
    
    synchronized(myOngoingAttrWorkerThreads)
    {  
      myOngoingAttrWorkerThreads.add(attrModelFetcherThread);
    }
    attrModelFetcherThread.start();
  }
  
  @Override
  public void stopOngoingAsynchronousWork()
  {
    synchronized(myOngoingAttrWorkerThreads)
    {  
      // Running threads are not interrupted; they finish their model call, find themselves absent
      // and skip notification. Because cleared threads can no longer reach size 0 themselves, the
      // monitor stops only when a later registered thread finishes.
      myOngoingAttrWorkerThreads.clear();
      if (null != myProgressController)
      {  
        // A progress controller that already exists is stopped too, under the attribute-list lock.
        myProgressController.stop();
      }  
    }  
  }
  
  @Override
  public void showErrorMessage(final String reason, final Exception e)
  {
    if (null != myMoPropView)
    {
      myMoPropView.showErrorMessage(reason, e);
    }
  }
  
  @Override
  public void executeActionAsynchronous(final ActionModel actionModel, final ActionExecutionListener listener)
  {
    MoPropLog.logger().fine("start a worker thread to execute an action");
  
    Runnable executeActionRunner = new Runnable()
    {
       @Override
       public void run()   
       {
          boolean actionSucceeded = true;
          TypeValue actionResultTypeValue = null;
          try
          {
            MoPropLog.logger().fine("before actionModel.execute().");
            // The progress controller, if one exists, is told about success only after execute
            // returns normally.
            actionResultTypeValue = actionModel.execute();
            if (myProgressController != null)
            {
              myProgressController.actionExecuted(true);
            }
          }
          catch(Exception e)
          {
            actionSucceeded = false;
            if (myProgressController != null)
            {
              myProgressController.actionExecuted(false);
            }
            // After this return the finally block still runs, so a registered thread notifies the
            // listener with actionSucceeded false and a null result.
            if (null == actionModel)
            {
              MoPropLog.logger().severe("Failed to execute the action: null :" + e.getMessage());
              showErrorMessage("Could not execute the action", e);
              return;
            }
            else
            {
              MoPropLog.logger().severe("Failed to execute the action: "
                                        +  actionModel.getName()
                                        + ":"
                                        + e.getMessage());
              showErrorMessage("Could not execute the action " + actionModel.getName(), e);
              return;
            }
          }
          finally
          {
            //now the action-thread is done
            
            boolean continueWithNotification = false;
            synchronized(myOngoingActionWorkerThreads)
            {
              // The listener is called without a null check, so callers must pass a non-null
              // ActionExecutionListener.
              continueWithNotification = myOngoingActionWorkerThreads.contains(Thread.currentThread());
            }
            if (continueWithNotification)
            {
              listener.notifyActionIsDone(actionModel, actionResultTypeValue, actionSucceeded);
            }

            boolean workIsOngoing = true;
            synchronized(myOngoingActionWorkerThreads)
            {
              // The thread removes itself so the list holds only actions that are still running.
              myOngoingActionWorkerThreads.remove(Thread.currentThread());
              if (myOngoingActionWorkerThreads.size() <= 0)
              {
                workIsOngoing = false;
              }  
            }
          }
       } 
    };

    // A null actionModel throws NullPointerException here in the calling thread, before any worker
    // is created.
    String actionName = actionModel.getName();
    MoPropLog.logger().fine("About to spawn a worker thread to execute the action: " + actionName);
    Thread executeActionThread = new Thread(executeActionRunner, "executeActionThread");

    synchronized(myOngoingActionWorkerThreads)
    {  
      myOngoingActionWorkerThreads.add(executeActionThread);
    }
    executeActionThread.start();    
  }

  
  @Override
  public void pushUpdatedAttributeModelValuesToNodeAsynchronous(final PushAttributeValueListener listener)
  {
    MoPropLog.logger().fine("start a worker thread to push attribute models from the MoModel");

    Runnable setAttrValueRunner = new Runnable()
    {
      @Override
      public void run()
      {

        if (null == myConfiguration.getSelectedActionName())
        {
          myMoPropView.startAttributeStatusProgressMonitor("Setting attribute values...");
        }

        // Becomes true only when the push returns normally; with a null listener nothing is pushed
        // and no notification is sent.
        boolean result = false;
        try
        {
          if (null != listener)
          {
            MoPropLog.logger().fine("before myMoPropModel.getMoModel().pushUpdatedAttributeModelValuesToNode()");
            myMoPropModel.getMoModel().pushUpdatedAttributeModelValuesToNode();
            result = true;
          }
        }
        catch (final Exception e)
        {
          // The return still leads to the finally block, which reports false to the listener after
          // the error dialog has been shown.
          result = false;
          MoPropLog.logger().severe("Failed to push updated attribute values to the node, error: "
                                     + e.getMessage());
          showErrorMessage("Failed to set attribute values to the node.", e);
          return;
        }
        finally
        {
          boolean continueWithNotification = false;
          synchronized(myOngoingAttrWorkerThreads)
          {
            continueWithNotification = myOngoingAttrWorkerThreads.contains(Thread.currentThread());
          }
          if (continueWithNotification && null != listener)
          {  
            listener.notifyPushAttributeValuesToNodeIsDone(result);
          }  
          boolean workIsOngoing = true;
          synchronized(myOngoingAttrWorkerThreads)
          {
            myOngoingAttrWorkerThreads.remove(Thread.currentThread());
            if (myOngoingAttrWorkerThreads.size() <= 0)
            {
              workIsOngoing = false;
            }  
          }
          if (!workIsOngoing)
          {
            myMoPropView.stopAttributeStatusProgressMonitor();
          }  
        }

      }

    };
    Thread setAttrValueThread = new Thread(setAttrValueRunner, "setAttrValueThread");

    // Push threads share the attribute list and its progress monitor, so
    // stopOngoingAsynchronousWork also silences them, and the monitor stops only when both kinds
    // of thread have finished.
    synchronized(myOngoingAttrWorkerThreads)
    {  
      myOngoingAttrWorkerThreads.add(setAttrValueThread);
    }  
    setAttrValueThread.start();
  }

  @Override
  public MoPropertiesView getView()
  {  
    return myMoPropView;
  }
  
  @Override
  public boolean shouldDisplayAttributesProgressForExecTheAction()
  {
    boolean result = false;
    // As a side effect this may create and cache the progress controller.
    myProgressController = getProgressController();
    if (null != myProgressController)
    {
      List<String> attrList = myProgressController.getProgressSupervisionAttributes();
      if ((null != attrList) && attrList.size() > 0)
      {
         // The result is true only when a controller exists, its supervision attribute list is
         // non-empty and the model reports every listed attribute as valid.
         boolean allAttrExists = myMoPropModel.getMoModel().areAttributesValid(attrList);
         if (allAttrExists)
         {
           result  = true;   
         }  
         else
         {
           result  = false; //MoModel does not contain all of the progress supervision attributes
         }  
      }  
      else
      {
        result  = false; //no progress supervision attributes defined
      }  
    }
    else
    {
      result  = false; //no progress controller defined
    }
    
    return result;
  }
  
  @Override
  public ProgressController getProgressController()
  {
    // Creation is retried on every call until it succeeds, both when initiation fails and when
    // progress display is switched off, because both cases leave the field null.
    if (null == myProgressController)
    {
      ProgressController progContr = null;
      if (myMoPropModel.getConfiguration().displayActionProgress())
      {
        progContr = new ProgressController();
        progContr.setConfiguration(myMoPropModel.getConfiguration());
        progContr.setMoModel(myMoPropModel.getMoModel());
        boolean success = progContr.isInitiatedSuccessfully();
        if (success)
        {
          myProgressController = progContr;
        }    
        else
        {
          myProgressController = null;
        }  
      }  
      else
      {
        myProgressController = null;
      }  
    }
    
    return myProgressController;
  }
  
  @Override
  public boolean shouldDisplayProgressBarForExecTheAction()
  {
    // This reads only the configuration flag, unlike
    // shouldDisplayAttributesProgressForExecTheAction, which also needs a working controller and
    // valid supervision attributes.
    return myMoPropModel.getConfiguration().displayActionProgress();
  }
  
  @Override
  public String getMoActionParameterValue(final String name)
  {
    // A missing name returns null.
    return myMoPropModel.getConfiguration().getMoActionParameterValues().get(name);
  }
}
