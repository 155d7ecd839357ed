// Host platform stand-in: the details a detail job returns.
package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EBBankDetailResponse {

    private List<DetailInfo> details;
}
