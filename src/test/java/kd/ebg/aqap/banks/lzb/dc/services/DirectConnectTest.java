/*
 * Tests the balance and detail jobs in two ways. Helpers called with a null reply run end to end
 * over a loopback socket against a BankFrontEnd server fed from stubs/bankfront/sample.txt.
 * Helpers given hand-built reply XML call parse directly. startFrontEnd runs once before all tests
 * and sets lzb.dc.port, so every connect made through FileDownLoad reaches that server.
 */
package kd.ebg.aqap.banks.lzb.dc.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bankfront.BankFrontEnd;
import host.HostExample;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import kd.ebg.aqap.banks.lzb.dc.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.lzb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.lzb.dc.services.proxy.FileDownLoad;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.BankAcnt;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil.EBServiceException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class DirectConnectTest {

    private static final BankAcnt ACNT = new BankAcnt("6222000011112222");
    private static final String OK = "<succ_flag>0</succ_flag><ret_code>0000</ret_code><file_flag>0</file_flag>";
    /**
     * The failing head; its code and info appear in the exception text as 1_E9，busy.
     */
    private static final String FAIL = "<succ_flag>1</succ_flag><ret_code>E9</ret_code><ret_info>busy</ret_info>";

    @BeforeClass
    public static void startFrontEnd() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        ServerSocket server = new ServerSocket(0);
        // With inlineMax 2, a detail query matching at most two records is answered inline. More
        // than two are stored under a file name that must then be downloaded, which is what
        // separates detailJobInline from detailJobFromFile.
        BankFrontEnd frontEnd = new BankFrontEnd(Files.readAllLines(Path.of("stubs/bankfront/sample.txt")), 2);
        Thread thread = new Thread(() -> frontEnd.serve(server));
        // A daemon thread, so the accept loop does not keep the JVM running after the tests end.
        thread.setDaemon(true);
        thread.start();
        // The server socket is already bound, so a connection made before serve reaches accept
        // waits in the backlog.
        System.setProperty("lzb.dc.port", String.valueOf(server.getLocalPort()));
    }

    // A null reply sends the request to the front-end as the host does.
    private static BalanceInfo balance(String reply) throws Exception {
        BankBalanceRequest request = new BankBalanceRequest(ACNT, "CNY");
        TodayBalanceImpl impl = new TodayBalanceImpl();
        // Only the first balance in the response is checked.
        return impl.parse(request, reply == null ? HostExample.send(impl, impl.pack(request)) : reply).getBalances().get(0);
    }

    private static List<DetailInfo> details(String end, String reply) throws Exception {
        // The start date is fixed at 20261201, so end alone sets the range. The job tests use
        // 20261205 and 20261231.
        BankDetailRequest request = new BankDetailRequest(ACNT, "CNY", Packer.parseDate("20261201"), Packer.parseDate(end));
        DetailImpl impl = new DetailImpl();
        return impl.parse(request, reply == null ? HostExample.send(impl, impl.pack(request)) : reply).getDetails();
    }

    private static String xml(String head, String body) {
        return "<ap><head>" + head + "</head><body>" + body + "</body></ap>";
    }

    // count records of 40 fields after a 40-field heading: 3 date, 4 time, 22 flag, 23 amount.
    private static String records(String date, String flag, int count) {
        // In each repeat, the leading || closes the previous record's last field and leaves field
        // 0 empty. Inside a record, || leaves fields 1 and 2 empty, so the date is field 3 and
        // 120000 is field 4. After that, 18 pipes leave fields 5 to 21 empty, so the flag is field
        // 22 and 5.00 is field 23. The 16 trailing pipes bring the count to 40.
        String record = "||" + date + "|120000" + "|".repeat(18) + flag + "|5.00" + "|".repeat(16);
        return "<record_num>" + count + "</record_num><field_num>40</field_num><serial_record>"
                + "|".repeat(39) + ("||" + record).repeat(count) + "</serial_record>";
    }

    private static void assertFails(String expected, ThrowingRunnable job) {
        // Uses contains, so wrapped messages still match. For example, doBiz's message
        // 明细文件下载失败，原因：1_E102，unknown file。 contains 1_E102，unknown file.
        assertTrue(assertThrows(EBServiceException.class, job).getMessage().contains(expected));
    }

    @Test
    public void balanceJob() throws Exception {
        BalanceInfo info = balance(null);
        // These figures must match the four-field row for ACNT in sample.txt.
        assertEquals("10250.00", info.getCurrentBalance().toString());
        assertEquals("10000.00", info.getAvailableBalance().toString());
    }

    @Test
    public void balancePackFramesBytesAndPicksCodeByAccountType() {
        // 人民币 is multibyte, so the prefix check below fails if the length is counted in chars.
        BankBalanceRequest request = new BankBalanceRequest(ACNT, "人民币");
        String message = new TodayBalanceImpl().pack(request);
        assertEquals(message.substring(12).getBytes(StandardCharsets.UTF_8).length, Integer.parseInt(message.substring(0, 12)));
        assertTrue(message.contains(">200108<"));
        // Setting this property to cashpool changes the account type, and the expected code
        // switches to 220203. It is cleared so that later tests see an ordinary account.
        System.setProperty("accType.6222000011112222", "cashpool");
        assertTrue(new TodayBalanceImpl().pack(request).contains(">220203<"));
        System.clearProperty("accType.6222000011112222");
    }

    @Test
    public void balanceParseRules() throws Exception {
        // A missing use_balance gives a null available balance, not an error. The next lines
        // expect failures for a failed head, an acno different from the request's account, and a
        // missing balance.
        assertNull(balance(xml(OK, "<acno>6222000011112222</acno><balance>1</balance>")).getAvailableBalance());
        assertFails("1_E9，busy", () -> balance(xml(FAIL, "")));
        assertFails("账号不一致", () -> balance(xml(OK, "<acno>6222000033334444</acno><balance>1</balance>")));
        assertFails("当前余额为空", () -> balance(xml(OK, "<acno>6222000011112222</acno><use_balance>1</use_balance>")));
    }

    @Test
    public void detailJobInline() throws Exception {
        // Two or fewer matching records for ACNT in this range keep the answer inline.
        DetailInfo first = details("20261205", null).get(0);
        assertEquals("2026-12-01T09:30:15", first.getTransTime().toString());
        assertEquals("1500.00", first.getDebitAmount().toString());
        assertEquals("8500.00", first.getBalance().toString());
        assertEquals("HS0001", first.getSysFields().get("bizRefNo"));
    }

    @Test
    public void detailJobFromFile() throws Exception {
        // Three records exceed inlineMax 2. The server stores them as detail0.txt, or a later
        // number, and replies with file_flag 1, so the job must download the file.
        List<DetailInfo> details = details("20261231", null);
        assertEquals(3, details.size());
        assertEquals("250.00", details.get(2).getDebitAmount().toString());
        // The server holds no file of this name and answers 1_E102, so doBiz throws.
        assertFails("1_E102，unknown file", () -> new FileDownLoad().doBiz("missing.txt"));
    }

    @Test
    public void detailParseRules() throws Exception {
        // Expects the space-padded flag " C " to be read as credit. The third of three identical
        // records should carry the first one's receipt number plus -0002. An empty balance field
        // should give null, with no system fields set.
        List<DetailInfo> details = details("20261201", xml(OK, records("20261201", " C ", 3)));
        assertEquals(details.get(0).getReceiptNo() + "-0002", details.get(2).getReceiptNo());
        assertEquals("5.00", details.get(0).getCreditAmount().toString());
        assertNull(details.get(0).getBalance());
        assertTrue(details.get(0).getSysFields().isEmpty());
        // Expects file_flag 1 with zero records to yield an empty list.
        assertTrue(details("20261201", xml(OK.replace(">0</file", ">1</file"), "<record_num>0</record_num>")).isEmpty());
        assertFails("1_E9，busy", () -> details("20261201", xml(FAIL, "")));
        // The remaining cases expect errors for file_flag 2, a flag of X, and an empty transaction
        // date.
        assertFails("file_flag", () -> details("20261201", xml(OK.replace(">0</file", ">2</file"), records("20261201", "C", 1))));
        assertFails("crdr_flag为X", () -> details("20261201", xml(OK, records("20261201", "X", 1))));
        assertFails("交易日期为空", () -> details("20261201", xml(OK, records("", "C", 1))));
    }
}
