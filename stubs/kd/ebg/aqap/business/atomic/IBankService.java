// Host platform stand-in: a bank job as the host calls it: pack, send, recv, parse.
package kd.ebg.aqap.business.atomic;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import kd.ebg.egf.common.context.EBContext;

public interface IBankService<Q, R> {

    String pack(Q request);

    R parse(Q request, String responseStr);

    default String recv(InputStream inputStream) {
        try {
            return new String(inputStream.readAllBytes(), EBContext.getContext().getCharsetName());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
