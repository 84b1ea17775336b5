// The start's Robolectric entry (the host's part): plays the calls file named by -Dcalls.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Player {
    @Test
    public void play() throws Exception {
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), "UTF-8"));
        Host host = new Host();
        int logged = 0;
        try {
            for (Object step : file.getJSONArray("calls")) {
                int from = host.results.size();
                host.play((JSONObject) step);
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EvviniaPay");
                for (; logged < logs.size(); logged++) {
                    System.out.println("log: " + logs.get(logged).msg);
                }
                for (int i = from; i < host.results.size(); i++) {
                    System.out.println(JSON.toJSONString(host.results.get(i)));
                }
            }
        } finally {
            host.stop();
        }
    }
}
