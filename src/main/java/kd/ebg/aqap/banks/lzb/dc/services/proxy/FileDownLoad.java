/*
 * Downloads a named detail file from the bank's front-end. It sends transaction 200111 with the
 * file name in a framed message, reads the reply until the stream ends, checks the head's success
 * code, and returns the file_content text. connect is also used by HostExample.send, so both jobs
 * and this download reach the same host and port.
 */
package kd.ebg.aqap.banks.lzb.dc.services.proxy;

import java.io.IOException;
import java.net.Socket;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class FileDownLoad {

    private static final String TR_CODE = "200111";

    // The bank's front-end, set by the system properties lzb.dc.host and lzb.dc.port.
    public static Socket connect() throws IOException {
        // Defaults to localhost:9001. Integer.getInteger also falls back to 9001 when lzb.dc.port
        // is set but is not a number.
        return new Socket(System.getProperty("lzb.dc.host", "localhost"), Integer.getInteger("lzb.dc.port", 9001));
    }

    public String doBiz(String fileName) {
        String charset = EBContext.getContext().getCharsetName();
        Element root = Packer.buildHead(TR_CODE, Sequence.gen16Sequence());
        JDomUtils.addChild(JDomUtils.addChild(root, "body"), "file_name", fileName);
        String msg = Packer.buildCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(root, charset));
        try (Socket socket = connect()) {
            socket.getOutputStream().write(msg.getBytes(charset));
            // Reads until the front-end closes its side, then drops the 12-digit length prefix.
            // The prefix is ASCII digits, so 12 chars equal 12 bytes.
            String reply = new String(socket.getInputStream().readAllBytes(), charset).substring(12);
            Element rspRoot = JDomUtils.string2Root(reply, charset);
            BankResponse rsp = Parser.parseResponeCode(rspRoot);
            // Only 0_0000 counts as success. Any other pair, such as 1_E102 for an unknown file,
            // becomes a service exception whose message carries both the code and the message.
            if (!"0_0000".equals(rsp.getResponseCode())) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细文件下载失败，原因：%1$s，%2$s。", "FileDownLoad_1", "ebg-aqap-banks-lzb-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
            }
            // getChildText does not trim, so the content comes back exactly as the front-end sent
            // it.
            return rspRoot.getChild("body").getChildText("file_content");
        } catch (IOException e) {
            // Connect, write and read failures become unchecked service exceptions that keep the
            // IOException as their cause.
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
