/*
 * Contract for a current managed object, picked by ldn, that lists its child or reachable
 * descendant types and creates children below it.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.List;

import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;

public interface StartMo {

	public Mo getMoRef();

	public MomClass getMomClass(String momClass);

	public void setLdn(String Ldn);

	public void updateLdn(String ldn);

	public List<MoTemplate> getSearchableMOs();

	public List<MoTemplate> getPossibleChildrenMOs();

	public Mo createChild(MoTemplate moTemplate, String moToCreateId);

}
