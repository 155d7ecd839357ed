// Host platform stand-in: the base of a balance job.
package kd.ebg.aqap.business.balance.atomic;

public abstract class AbstractBalanceImpl implements IBalance {
}
