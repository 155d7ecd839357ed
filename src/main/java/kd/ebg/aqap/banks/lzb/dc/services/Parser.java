package kd.ebg.aqap.banks.lzb.dc.services;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

public class Parser {

    // The code is succ_flag and ret_code joined by '_', so a success reads 0_0000.
    public static BankResponse parseResponeCode(Element root) {
        Element head = root.getChild("head");
        return new BankResponse(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"), head.getChildTextTrim("ret_info"));
    }
}
