// Host platform stand-in: string helpers.
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator), -1);
    }
}
