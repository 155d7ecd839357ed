// Host platform stand-in: account settings, read from the system property accType.<account>.
package kd.ebg.aqap.common.framework.properties;

public class BankAcntPropertyConfig {

    public static String getAccType(String accNo) {
        return System.getProperty("accType." + accNo);
    }
}
