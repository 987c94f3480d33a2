package se.elnolia.cello.emt.motools.common.momodel;

import se.elnolia.cello.emt.nodeservices.NodeServices;

/**
 * Only entry point given here for building a StartMo; it always returns a StartMoImpl.
 */
public abstract class StartMoFactory {

	/**
	 *
	 * @param nodeServices
	 * reference to NodeServices
	 * @param ldn
	 * ldn for the mo
	 * @return the created StartMo
	 */
	public static StartMo createStartMo(NodeServices nodeServices, String ldn) {
		StartMo startMo = new StartMoImpl(nodeServices, ldn);
		return startMo;
	}
}
