// Host platform stand-in: a balance request.
package kd.ebg.aqap.business.balance.bank;

import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.BankHeader;

public class BankBalanceRequest extends BankHeader {

    public BankBalanceRequest(BankAcnt acnt, String bankCurrency) {
        super(acnt, bankCurrency);
    }
}
