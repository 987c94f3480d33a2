/*
 * Contract for a struct-valued attribute, exposing its MOM struct definition and its member
 * TypeValues.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.List;

import se.elnolia.cello.mimparser.MomStruct;

public interface StructTypeValue extends TypeValue {

    MomStruct getMomStruct();

    List<se.elnolia.cello.emt.motools.common.momodel.typevalue.TypeValue> getMembers();

}
