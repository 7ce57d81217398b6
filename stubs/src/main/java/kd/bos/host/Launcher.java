// Stand-in for the platform: the launcher; reads commands from stdin and prints the current form's screen after each.
package kd.bos.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.list.ListShowParameter;

/**
 * 用法：Launcher [--user ID] [--org ID] [--sql FILE...]，然后每行一条命令：
 * open FORM [k=v...] | set FIELD VALUE [ROW] | click KEY [ROW] | f7 FIELD | search KEY TEXT | focus KEY
 * | chart KEY ITEM | op KEY | close | webapi CLASS [k=v...] | show | quit
 */
public class Launcher {

    private final Host host = new Host();
    private final Printer printer = new Printer();

    public static void main(String[] args) throws Exception {
        long user = 0L;
        long org = 0L;
        List<String> sqlFiles = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if ("--user".equals(args[i])) {
                user = Long.parseLong(args[++i]);
            } else if ("--org".equals(args[i])) {
                org = Long.parseLong(args[++i]);
            } else if ("--sql".equals(args[i])) {
                while (i + 1 < args.length && !args[i + 1].startsWith("--")) {
                    sqlFiles.add(args[++i]);
                }
            }
        }
        // 首次连接即建库，装入表结构与预置数据
        DB.getConnection();
        for (String file : sqlFiles) {
            DB.runScript(file);
        }
        RequestContext.login(user, org);
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Launcher launcher = new Launcher();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if ("quit".equals(line)) {
                break;
            }
            out.println("> " + line);
            try {
                out.print(launcher.execute(line));
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
    }

    /** 执行一条命令，返回屏幕内容 */
    public String execute(String line) {
        String[] words = line.split("\\s+");
        String command = words[0];
        FormView view = host.current();
        String extra = "";
        switch (command) {
            case "open":
                host.open(words[1], params(words, 2));
                break;
            case "set":
                view.userSetValue(words[1], words[2].equals("null") ? null : words[2], words.length > 3 ? Integer.valueOf(words[3]) : null);
                break;
            case "click":
                view.userClick(words[1], words.length > 2 ? Integer.valueOf(words[2]) : null);
                break;
            case "f7":
                ListShowParameter f7 = view.userF7(words[1]);
                extra = "f7: " + (f7 == null ? "cancelled" : Printer.describe(f7)) + "\n";
                break;
            case "search":
                view.userSearch(words[1], words.length > 2 ? line.substring(line.indexOf(words[2], line.indexOf(words[1]) + words[1].length())) : "");
                break;
            case "focus":
                view.userFocus(words[1]);
                break;
            case "chart":
                view.userChartClick(words[1], words[2]);
                break;
            case "op":
                extra = "operation " + words[1] + ": " + view.invokeOperation(words[1]) + "\n";
                break;
            case "close":
                view.close();
                break;
            case "webapi":
                extra = webApi(words[1], params(words, 2)) + "\n";
                break;
            case "show":
                break;
            default:
                return "unknown command: " + command + "\n";
        }
        return extra + printer.print(host);
    }

    private static String webApi(String className, Map<String, Object> params) {
        try {
            IBillWebApiPlugin api = (IBillWebApiPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            return JSON.toJSONString(api.doCustomService(params));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no web API " + className, e);
        }
    }

    /** k=v 参数；整数值按 Long */
    private static Map<String, Object> params(String[] words, int from) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (String word : Arrays.copyOfRange(words, from, words.length)) {
            String[] kv = word.split("=", 2);
            params.put(kv[0], kv.length < 2 ? "" : kv[1].matches("-?\\d+") ? (Object) Long.valueOf(kv[1]) : kv[1]);
        }
        return params;
    }
}
