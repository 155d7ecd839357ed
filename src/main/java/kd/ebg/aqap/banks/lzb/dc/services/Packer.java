/*
 * Builds the XML messages sent to the bank's front-end and converts dates between LocalDate values
 * and the bank's text formats. buildHead starts a message: an ap root holding a head with the
 * transaction code and serial number. A caller adds a body to that root, and buildCommonMsg turns
 * the serialized tree into the framed string that goes on the wire.
 */
package kd.ebg.aqap.banks.lzb.dc.services;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer {

    /**
     * Fourteen digits with no separators; for example, 20261201093015 parses to
     * 2026-12-01T09:30:15.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /**
     * Returns the root, not the head, so callers attach body as a sibling of head.
     */
    public static Element buildHead(String trCode, String serialNo) {
        Element root = new Element("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", trCode);
        JDomUtils.addChild(head, "serial_no", serialNo);
        return root;
    }

    // 12-digit zero-padded length of the XML in bytes, then the XML.
    public static String buildCommonMsg(String xml) {
        // Counts bytes in the context charset, not chars. For example, 人民币 is 3 chars but 9 bytes
        // in UTF-8. A 245-byte XML gets the prefix 000000000245.
        Charset charset = Charset.forName(EBContext.getContext().getCharsetName());
        return String.format("%012d", xml.getBytes(charset).length) + xml;
    }

    /**
     * Each call draws a new serial number. The transaction code is chosen by the caller, and the
     * test expects 200108 for an ordinary account and 220203 for a cashpool one.
     */
    public static String packerBalanceXML(BankBalanceRequest request, String trCode) {
        Element root = buildHead(trCode, Sequence.gen16Sequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", request.getBankCurrency());
        return buildCommonMsg(JDomUtils.root2StringWithoutXMLDeclaration(root, EBContext.getContext().getCharsetName()));
    }

    public static String formatDate(LocalDate date) {
        return date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * BASIC_ISO_DATE accepts only yyyyMMdd, so 20261301 fails because it has no month 13.
     */
    public static LocalDate parseDate(String text) {
        return LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
    }

    public static LocalDateTime parseDateTime(String text) {
        return LocalDateTime.parse(text, DATE_TIME);
    }
}
