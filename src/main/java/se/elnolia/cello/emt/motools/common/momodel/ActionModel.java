/*
 * Describes one invocable action of a managed object: its name, description, parameter models by
 * index, whether it returns a value, and execute to run it.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.List;

import se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue;
import se.elnolia.cello.mimparser.MomAction;

public interface ActionModel {
	public String getName();
	public MomAction getMomAction();
	public List<ParameterModel> getParameterModels();
	public TypeValue execute();
	public int getNumberOfParameters();
	public ParameterModel getParameterModelAt(int n);
	public boolean isVoidAction();
	public String getDescription();
}
