// Host platform stand-in: serial numbers for bank requests.
package kd.ebg.aqap.common.core.utils;

import java.util.UUID;

public class Sequence {

    public static String gen16Sequence() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
