// Host platform stand-in: the balances a balance job returns.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EBBankBalanceResponse {

    private final List<BalanceInfo> balances;
}
