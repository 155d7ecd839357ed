// Host platform stand-in: the balance job.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.atomic.IBankService;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

public interface IBalance extends IBankService<BankBalanceRequest, EBBankBalanceResponse> {
}
