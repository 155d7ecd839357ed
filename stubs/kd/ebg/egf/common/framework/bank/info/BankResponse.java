// Host platform stand-in: a bank's response code and message.
package kd.ebg.egf.common.framework.bank.info;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankResponse {

    private final String responseCode;
    private final String responseMessage;
}
