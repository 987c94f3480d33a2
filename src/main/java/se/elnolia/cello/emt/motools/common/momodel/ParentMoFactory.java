package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.emt.nodeservices.NodeServices;

public abstract class ParentMoFactory {

    /**
     * Returns a new ParentMo for objectRef on every call. No instance is shared.
     */
    public static ParentMo createParentMo(NodeServices nodeServices, String objectRef) {
        ParentMo parentMo = new ParentMoImpl(nodeServices, objectRef);

        return parentMo;
    }

}
