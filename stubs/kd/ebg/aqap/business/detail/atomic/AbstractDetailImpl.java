// Host platform stand-in: the base of a detail job.
package kd.ebg.aqap.business.detail.atomic;

public abstract class AbstractDetailImpl implements IDetail {
}
