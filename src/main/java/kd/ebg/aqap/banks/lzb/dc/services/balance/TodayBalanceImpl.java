/*
 * Queries the current-day balance of one account. pack builds the request through Packer, recv
 * strips a 12-character prefix from the raw reply, and parse turns the remaining XML into a single
 * BalanceInfo. parse throws a service exception if the response code is not a success code, if the
 * echoed account differs from the request, or if the current balance is empty.
 */
package kd.ebg.aqap.banks.lzb.dc.services.balance;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String accType = BankAcntPropertyConfig.getAccType(bankBalanceRequest.getAcnt().getAccNo());
        // Accounts configured with type cashpool get transaction code 220203. Every other type
        // gets 200108, including an unset type, since Objects.equals accepts null.
        String code = Objects.equals(accType, "cashpool") ? "220203" : "200108";
        return Packer.packerBalanceXML(bankBalanceRequest, code);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo());
        Element root = JDomUtils.string2Root(responseStr, EBContext.getContext().getCharsetName());
        BankResponse rsp = Parser.parseResponeCode(root);
        // Any response code other than 0_0000 counts as a failure, and the bank's code and message
        // go into the exception text.
        if (!"0_0000".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败，原因：%1$s，%2$s。", "TodayBalanceImpl_3", "ebg-aqap-banks-lzb-dc"), rsp.getResponseCode(), rsp.getResponseMessage()));
        }
        Element body = root.getChild("body");
        String acno = body.getChildTextTrim("acno");
        // The currency is copied from the request rather than read from the response body.
        String cur_code = request.getBankCurrency();
        String balance = body.getChildTextTrim("balance");
        String use_balance = body.getChildTextTrim("use_balance");

        // The account echoed by the bank must equal the request account, so a reply for a
        // different account never yields a balance.
        if (!request.getAcnt().getAccNo().equals(acno)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败，原因：请求账号与银行响应的账号不一致。", "TodayBalanceImpl_1", "ebg-aqap-banks-lzb-dc"));
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(request.getAcnt());
        balanceInfo.setBankCurrency(cur_code);
        // The balance time is the local clock at the moment of parsing, not a time supplied by the
        // bank.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // The current balance is mandatory and the available balance is optional. use_balance is
        // only read once balance is present, so a reply carrying use_balance without balance still
        // fails.
        if (!StringUtils.isEmpty(balance)) {
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            if (!StringUtils.isEmpty(use_balance)) {
                balanceInfo.setAvailableBalance(new BigDecimal(use_balance));
            }
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空", "TodayBalanceImpl_4", "ebg-aqap-banks-lzb-dc"));
        }
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "TodayBalanceImpl_2", "ebg-aqap-banks-lzb-dc");
    }

    @Override
    public String recv(InputStream inputStream) {
        String recv = super.recv(inputStream);
        // A reply shorter than 12 characters makes substring throw
        // StringIndexOutOfBoundsException.
        return recv.substring(12);//去除报文前12个字符
    }

}
