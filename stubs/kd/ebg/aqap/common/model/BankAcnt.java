// Host platform stand-in: a bank account.
package kd.ebg.aqap.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankAcnt {

    private final String accNo;
}
