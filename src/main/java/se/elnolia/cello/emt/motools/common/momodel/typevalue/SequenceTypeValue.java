/*
 * Contract for an array-valued attribute that is edited as a list of element TypeValues: read its
 * length limits, get elements by position, and append or remove elements.
 */
package se.elnolia.cello.emt.motools.common.momodel.typevalue;

import java.util.List;

import se.elnolia.cello.mimparser.MomSequence;

public interface SequenceTypeValue extends TypeValue {

    MomSequence getMomSequence();

    public int getMaxLength();

    public int getMinLength();

    public int getLength();

    public List<TypeValue> getElements();

    public TypeValue getElementAt(int n);

    public boolean isDynamic();

    public void removeElement();

    public void removeElement(int elementNo);

    public TypeValue createNewElement();
}
