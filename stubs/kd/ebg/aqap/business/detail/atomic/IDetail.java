// Host platform stand-in: the detail job.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.atomic.IBankService;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

public interface IDetail extends IBankService<BankDetailRequest, EBBankDetailResponse> {
}
