// Host platform stand-in: the context of the current bank call.
package kd.ebg.egf.common.context;

public class EBContext {

    private static final EBContext CONTEXT = new EBContext();

    public static EBContext getContext() {
        return CONTEXT;
    }

    public String getCharsetName() {
        return "UTF-8";
    }
}
