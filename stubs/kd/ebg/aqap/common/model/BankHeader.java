// Host platform stand-in: the header of a bank request, with its account and currency.
package kd.ebg.aqap.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankHeader {

    private final BankAcnt acnt;
    private final String bankCurrency;
}
