// Stand-in for the bank's front-end server: answers balance, detail and file download requests from a data file.
package bankfront;

import java.io.InputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class BankFrontEnd {

    private static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final int FIELD_NUM = 40;

    private final List<String[]> rows = new ArrayList<>();
    private final Map<String, String> files = new HashMap<>();
    private final int inlineMax;

    // Rows of 4 fields are balances (account, currency, balance, available), rows of 40 are detail records.
    public BankFrontEnd(List<String> lines, int inlineMax) {
        lines.forEach(line -> rows.add(line.split("\\|", -1)));
        this.inlineMax = inlineMax;
    }

    // Arguments: port, data file, most records answered inline.
    public static void main(String[] args) throws Exception {
        new BankFrontEnd(Files.readAllLines(Path.of(args[1])), Integer.parseInt(args[2])).serve(new ServerSocket(Integer.parseInt(args[0])));
    }

    public void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                String request = new String(in.readNBytes(Integer.parseInt(new String(in.readNBytes(12), CHARSET))), CHARSET);
                String reply = new XMLOutputter().outputString(answer(new SAXBuilder().build(new StringReader(request)).getRootElement()));
                socket.getOutputStream().write((String.format("%012d", reply.getBytes(CHARSET).length) + reply).getBytes(CHARSET));
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    private Element answer(Element request) {
        Element body = request.getChild("body");
        String code = request.getChild("head").getChildText("tr_code");
        if (code.equals("200108") || code.equals("220203")) {
            String[] balance = rows.stream().filter(f -> f.length == 4 && f[0].equals(body.getChildText("acno"))).findFirst().orElse(null);
            return balance == null ? reply("1", "E101", "unknown account", "0")
                    : reply("0", "0000", "success", "0", "acno", balance[0], "balance", balance[2], "use_balance", balance[3]);
        }
        if (code.equals("200110")) {
            List<String> tokens = new ArrayList<>(Collections.nCopies(FIELD_NUM, "heading"));
            for (String[] record : rows) {
                if (record.length == FIELD_NUM && record[1].equals(body.getChildText("acno")) && record[3].compareTo(body.getChildText("start_date")) >= 0
                        && record[3].compareTo(body.getChildText("end_date")) <= 0) {
                    tokens.addAll(Arrays.asList(record));
                }
            }
            int records = tokens.size() / FIELD_NUM - 1;
            String count = String.valueOf(records);
            String content = String.join("|", tokens);
            if (records <= inlineMax) {
                return reply("0", "0000", "success", "0", "record_num", count, "field_num", String.valueOf(FIELD_NUM), "serial_record", content);
            }
            String name = "detail" + files.size() + ".txt";
            files.put(name, content);
            return reply("0", "0000", "success", "1", "record_num", count, "field_num", String.valueOf(FIELD_NUM), "file_name", name);
        }
        if (code.equals("200111")) {
            String content = files.get(body.getChildText("file_name"));
            return content == null ? reply("1", "E102", "unknown file", "0") : reply("0", "0000", "success", "0", "file_content", content);
        }
        return reply("1", "E100", "unknown transaction code", "0");
    }

    private static Element reply(String succFlag, String retCode, String retInfo, String fileFlag, String... body) {
        return new Element("ap").addContent(fill(new Element("head"), "succ_flag", succFlag, "ret_code", retCode, "ret_info", retInfo,
                "file_flag", fileFlag)).addContent(fill(new Element("body"), body));
    }

    private static Element fill(Element element, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            element.addContent(new Element(namesAndValues[i]).setText(namesAndValues[i + 1]));
        }
        return element;
    }
}
