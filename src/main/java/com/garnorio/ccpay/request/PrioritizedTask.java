/*
 * Gives tasks a natural ordering from an abstract integer priority, so sorted collections can
 * order them.
 */
package com.garnorio.ccpay.request;

public abstract class PrioritizedTask implements Comparable {
	public abstract int getPriority();

	public int compareTo(Object arg0) {
		// Comparing with an object that is not a PrioritizedTask throws ClassCastException.
		PrioritizedTask other = (PrioritizedTask) arg0;
		return compareByPriority(other);
	}

	// higher priority sorts first
	public int compareByPriority(PrioritizedTask other) {
		if (this.getPriority() < other.getPriority()) {
			return 1;
		} else if (this.getPriority() > other.getPriority()) {
			return -1;
		}
		return 0;
	}
}
