// Host platform stand-in: receipt numbers that match a detail to its voucher.
package kd.ebg.aqap.common.framework.match;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getReceiptNo(String accNo, String date, String json) {
        return Hashing.sha256().hashString(accNo + "\n" + date + "\n" + json, StandardCharsets.UTF_8).toString();
    }
}
