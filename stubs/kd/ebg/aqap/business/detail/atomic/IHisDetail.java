// Host platform stand-in: marks a detail job that also serves past days.
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail extends IDetail {
}
