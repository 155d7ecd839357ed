// Host platform stand-in: one transaction detail.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
public class DetailInfo {

    @Getter private String accNo;
    private String accName;
    @Getter private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private String currency;
    @Getter private LocalDateTime transTime;
    @Getter private LocalDate transDate;
    @Getter private BigDecimal balance;
    @Getter private BigDecimal debitAmount;
    @Getter private BigDecimal creditAmount;
    private String explanation;
    private String bankDetailNo;
    private String jsonMap;
    @Getter private String receiptNo;
    @Getter private final Map<String, String> sysFields = new HashMap<>();
}
