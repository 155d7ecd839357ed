// Does the host platform's part: packs a request, sends it to the bank's front-end, prints what parse returns.
package host;

import java.io.IOException;
import java.net.Socket;

import kd.ebg.aqap.banks.lzb.dc.services.Packer;
import kd.ebg.aqap.banks.lzb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.lzb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.FileDownLoad;
import kd.ebg.aqap.business.atomic.IBankService;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;

/**
 * Each job runs in one process: the request is packed, sent over a new socket, and the reply is
 * parsed. The same request object is given to both pack and parse.
 */
public class HostExample {

    // balance ACCNO CURRENCY, or detail ACCNO CURRENCY START END (yyyyMMdd).
    public static void main(String[] args) throws IOException {
        // Only EBServiceException is caught and printed. Other failures escape main: a missing
        // argument throws ArrayIndexOutOfBoundsException, a bad date throws
        // DateTimeParseException, and send can throw IOException.
        try {
            // Any first argument other than balance falls through to the detail job, including a
            // mistyped one. That job then reads args[1] to args[4].
            if ("balance".equals(args[0])) {
                BankBalanceRequest request = new BankBalanceRequest(new BankAcnt(args[1]), args[2]);
                TodayBalanceImpl impl = new TodayBalanceImpl();
                // If the reply has no use_balance, the available balance is null, as
                // balanceParseRules expects. String concatenation then prints it as the word null.
                for (BalanceInfo b : impl.parse(request, send(impl, impl.pack(request))).getBalances()) {
                    System.out.println("balance " + b.getCurrentBalance() + " available " + b.getAvailableBalance());
                }
                // Without this return, a balance run would go on into the detail branch and read
                // arguments that are not there.
                return;
            }
            // Both dates must be eight digits with no separators. For example, 20261201 gives
            // 2026-12-01, while 2026-12-01 throws.
            BankDetailRequest request = new BankDetailRequest(new BankAcnt(args[1]), args[2], Packer.parseDate(args[3]), Packer.parseDate(args[4]));
            DetailImpl impl = new DetailImpl();
            for (DetailInfo d : impl.parse(request, send(impl, impl.pack(request))).getDetails()) {
                // %s prints a null amount as null, so each line shows null for whichever of debit
                // or credit the parser left empty.
                System.out.printf("%s %s debit %s credit %s balance %s opposite %s receipt %s%n", d.getAccNo(), d.getTransTime(),
                        d.getDebitAmount(), d.getCreditAmount(), d.getBalance(), d.getOppAccNo(), d.getReceiptNo());
            }
        } catch (EBServiceException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * The message is encoded in the context charset, which is the one Packer used to count its
     * 12-digit length, so the prefix matches the bytes sent. recv reads from the socket inside the
     * try block, before try-with-resources closes it.
     */
    public static String send(IBankService<?, ?> impl, String message) throws IOException {
        try (Socket socket = FileDownLoad.connect()) {
            socket.getOutputStream().write(message.getBytes(EBContext.getContext().getCharsetName()));
            return impl.recv(socket.getInputStream());
        }
    }
}
