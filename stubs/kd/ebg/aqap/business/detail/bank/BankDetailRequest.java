// Host platform stand-in: a detail request for a date range.
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.BankHeader;
import lombok.Getter;

@Getter
public class BankDetailRequest extends BankHeader {

    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankDetailRequest(BankAcnt acnt, String bankCurrency, LocalDate startDate, LocalDate endDate) {
        super(acnt, bankCurrency);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public BankHeader getHeader() {
        return this;
    }
}
