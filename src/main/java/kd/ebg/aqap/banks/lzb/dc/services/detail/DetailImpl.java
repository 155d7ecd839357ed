/*
 * Fetches account transaction details for a date range. pack writes an XML request with
 * transaction code 200110 and wraps it through Packer.buildCommonMsg, and recv drops the first 12
 * characters of the reply. parse takes the records either from the inline serial_record text or
 * from a file fetched by FileDownLoad, splits them on '|' and maps each fixed-width record to a
 * DetailInfo. Each detail then gets a receipt number from MatchRule, made unique within one
 * response by a counter suffix.
 */
package kd.ebg.aqap.banks.lzb.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.FileDownLoad;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        Element root = Packer.buildHead("200110", Sequence.gen16Sequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", bankDetailRequest.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", bankDetailRequest.getBankCurrency());
        JDomUtils.addChild(body, "start_date", Packer.formatDate(bankDetailRequest.getStartDate()));
        JDomUtils.addChild(body, "end_date", Packer.formatDate(bankDetailRequest.getEndDate()));
        // The XML is serialized without a declaration before Packer.buildCommonMsg adds the common
        // message wrapping.
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, EBContext.getContext().getCharsetName());
        return Packer.buildCommonMsg(xmlStr);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        EBBankDetailResponse response = new EBBankDetailResponse();
        List<DetailInfo> detailList = new ArrayList<>(16);
        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());

        BankResponse rsp = Parser.parseResponeCode(root);
        if (!"0_0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细失败，原因:%1$s，%2$s。", "DetailImpl_7", "ebg-aqap-banks-lzb-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element head = root.getChild("head");
        String file_flag = head.getChildTextTrim("file_flag");//是否使用文件读取 1:是 0:否
        Element body = root.getChild("body");

        String record_num = body.getChildTextTrim("record_num");//记录条数

        String field_num = body.getChildTextTrim("field_num");//每条记录的字段个数

        // A record_num of exactly 0 returns an empty list before file_flag is examined, so no file
        // is downloaded. A missing or non-numeric record_num makes Integer.parseInt throw in the
        // loop condition below.
        if ("0".equals(record_num)) {
            response.setDetails(detailList);
            return response;
        }
        String[] splits;
        // With file_flag 1 the named file is downloaded and its content split; with 0 the inline
        // serial_record is split; any other value stops parsing because there is no source for the
        // records.
        if ("1".equals(file_flag)) {
            String file_name = body.getChildTextTrim("file_name");
            String detailContent = new FileDownLoad().doBiz(file_name);
            splits = StringUtils.split(detailContent, "|");
        } else if ("0".equals(file_flag)) {
            String serial_record = body.getChildTextTrim("serial_record");
            splits = StringUtils.split(serial_record, "|");
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("明细查询失败，原因：银行返回的file_flag字段不正确，银企平台无法获取明细记录。", "DetailImpl_1", "ebg-aqap-banks-lzb-dc"));
        }
        // Counts receipt numbers already issued in this response. The map lives for one parse call
        // only, so repeats across separate calls are not counted here.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);

        // Record i starts at token field_num * (i + 1), so the first field_num tokens are never
        // read as a record. With field_num 40, record 0 reads acno at 41 and acname at 78, and
        // record 1 reads acno at 81. The token array must reach offset field_num * record_num +
        // 38, or ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < Integer.parseInt(record_num); i++) {
            String acno = splits[Integer.parseInt(field_num) * (i + 1) + 1];
            String cur_code = splits[Integer.parseInt(field_num) * (i + 1) + 2];
            String tr_acdt = splits[Integer.parseInt(field_num) * (i + 1) + 3];
            String tr_time = splits[Integer.parseInt(field_num) * (i + 1) + 4];
            String host_serial_no = splits[Integer.parseInt(field_num) * (i + 1) + 5];
            String oppAcntNumber = splits[Integer.parseInt(field_num) * (i + 1) + 7];
            String oppName = splits[Integer.parseInt(field_num) * (i + 1) + 9];
            String oppBank = splits[Integer.parseInt(field_num) * (i + 1) + 10];
            String crdr_flag = splits[Integer.parseInt(field_num) * (i + 1) + 22];
            String amt = splits[Integer.parseInt(field_num) * (i + 1) + 23];
            String balance = splits[Integer.parseInt(field_num) * (i + 1) + 24];
            String postscript = splits[Integer.parseInt(field_num) * (i + 1) + 33];//postscript
            String purpose = splits[Integer.parseInt(field_num) * (i + 1) + 34];//purpose
            String reserved1 = splits[Integer.parseInt(field_num) * (i + 1) + 36];
            String reserved2 = splits[Integer.parseInt(field_num) * (i + 1) + 37];
            String acname = splits[Integer.parseInt(field_num) * (i + 1) + 38];
            /**
             * 拼detail
             */
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acno);
            detail.setAccName(acname);
            detail.setOppAccNo(oppAcntNumber);
            detail.setOppAccName(oppName);
            detail.setOppBankName(oppBank);
            detail.setCurrency(cur_code);
            // bizRefNo is set only when the host serial number is present, whereas setBankDetailNo
            // below stores the same value even when it is empty.
            if (!StringUtils.isEmpty(host_serial_no)) {
                DetailSysFiled.set(detail, "bizRefNo", host_serial_no);
            }
            try {
                // This exception is thrown inside the try, so the catch below rewraps it and its
                // message ends up inside the formatting-error message.
                if (StringUtils.isEmpty(tr_acdt)) {
                    throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的交易日期为空。", "DetailImpl_2", "ebg-aqap-banks-lzb-dc"));
                }
                // The date and time tokens are joined with no separator before
                // Packer.parseDateTime parses them; the date token alone feeds setTransDate.
                detail.setTransTime(Packer.parseDateTime(tr_acdt + tr_time));
                detail.setTransDate(Packer.parseDate(tr_acdt));
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("明细查询失败，原因：交易时间格式化异常.%s。", "DetailImpl_8", "ebg-aqap-banks-lzb-dc"), e.getMessage()), e);
            }
            // An empty balance leaves the detail's balance unset rather than zero.
            if (!StringUtils.isEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            // The flag is trimmed before comparison. The side that does not carry the amount is
            // set to 0.00, and any flag other than C or D ends parsing of the whole response.
            if ("D".equals(crdr_flag.trim())) {
                //==借方
                detail.setDebitAmount(new BigDecimal(amt));
                detail.setCreditAmount(new BigDecimal("0.00"));
            } else if ("C".equals(crdr_flag.trim())) {
                //==贷方
                detail.setDebitAmount(new BigDecimal("0.00"));
                detail.setCreditAmount(new BigDecimal(amt));
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的借贷标志crdr_flag为%s，期待返回C或者D。", "DetailImpl_9", "ebg-aqap-banks-lzb-dc"), crdr_flag));
            }
            detail.setExplanation(purpose);
            detail.setBankDetailNo(host_serial_no);
            // The JSON keeps raw bank fields with the detail and also forms the matching key
            // below, so changing which fields go in here changes every receipt number.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tr_acdt", tr_acdt);
            jsonObject.put("host_serial_no", host_serial_no);
            jsonObject.put("postscript", postscript);
            jsonObject.put("purpose", purpose);
            jsonObject.put("reserved1", reserved1);
            jsonObject.put("reserved2", reserved2);
            // serial_no comes from offset 0 of the record and is added before serialization, so it
            // is part of both the stored JSON and the receipt key.
            String serial_no = splits[Integer.parseInt(field_num) * (i + 1) + 0];
            jsonObject.put("serial_no", serial_no);


            detail.setJsonMap(jsonObject.toJSONString());
            //唯一标记：交易日期 + accNo + 明细字段json
            String transDateStr = LocalDateUtil.formatDate(detail.getTransDate());
            String jsonStr = jsonObject.toJSONString();
            // The receipt number is derived from the header account number, the formatted
            // transaction date and the JSON string.
            String receiptNo = MatchRule.getInstance().getReceiptNo(
                    request.getHeader().getAcnt().getAccNo(),
                    transDateStr,
                    jsonStr
            );
            //相同凭证号处理，主要逻辑就是在凭证号加上 -0001
            if (countMap.containsKey(receiptNo)) {
                int count = countMap.get(receiptNo) + 1;
                countMap.put(receiptNo, count);
                receiptNo = receiptNo + "-" + String.format("%04d", count);
            } else {
                countMap.put(receiptNo, 0);
            }
            detail.setReceiptNo(receiptNo);
            detailList.add(detail);
        }
        response.setDetails(detailList);
        return response;
    }

    @Override
    public String getDeveloper() {
        return "Ivo";
    }

    @Override
    public String getBizCode() {
        // Matches the transaction code that pack writes into the request head.
        return "200110";
    }

    @Override
    public String recv(InputStream inputStream) {
        String recv = super.recv(inputStream);
        // As with the balance reply, a reply shorter than 12 characters makes substring throw.
        return recv.substring(12);//去除报文前12个字符
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("明细查询", "DetailImpl_6", "ebg-aqap-banks-lzb-dc");
    }
}
