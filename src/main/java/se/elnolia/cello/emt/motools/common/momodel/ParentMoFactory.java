package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.emt.nodeservices.NodeServices;

public abstract class ParentMoFactory {

    /**
     * Returns a new ParentMo for ldn on every call. No instance is shared.
     */
    public static ParentMo createParentMo(NodeServices nodeServices, String ldn) {
        ParentMo parentMo = new ParentMoImpl(nodeServices, ldn);

        return parentMo;
    }

}
