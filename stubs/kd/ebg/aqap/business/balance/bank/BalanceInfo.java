// Host platform stand-in: one account's balance.
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.aqap.common.model.BankAcnt;
import lombok.Getter;
import lombok.Setter;

@Setter
public class BalanceInfo {

    private BankAcnt bankAcnt;
    private String bankCurrency;
    private LocalDateTime balanceDateTime;
    @Getter private BigDecimal currentBalance;
    @Getter private BigDecimal availableBalance;
}
