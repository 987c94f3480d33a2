/*
 * Declares a parent MO context: resolving an LDN to an Mo, looking up MOM classes, listing child
 * templates, creating a child and validating a parent LDN.
 */
package se.elnolia.cello.emt.motools.common.momodel;

import java.util.List;

import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.neal.cm.Mo;

public interface ParentMo {
    public Mo getMoRef(String ldn);

    public MomClass getMomClass(String mimClass);

    public List<MoTemplate> getPossibleChildrenMOs(String mimClass);

    public Mo createChild(MoTemplate moTemplate, String mimVersion, String mimName, Mo ParentMo);

    public boolean isValidParentLdn(String MimVersion, String mimName);

}
