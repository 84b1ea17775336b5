// Stand-in for the payment server (it can't be had here): a small HTTP server on 127.0.0.1 that answers
// the SDK's pay-type list and order creation from the request and paytypes.json, and serves the icons.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class PayServer {
    private final HttpServer server;
    private final JSONObject data;

    public PayServer() throws IOException {
        data = JSON.parseObject(new String(resource("paytypes.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/paytypes", exchange -> answer(exchange, new JSONObject().fluentPut("payTypes", offered(form(exchange)))));
        server.createContext("/sdk/order", exchange -> answer(exchange, order(form(exchange))));
        server.createContext("/", this::icon);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONArray offered(Map<String, String> params) {
        JSONArray codes = data.getJSONObject("merchants").getJSONArray(params.get("cusid"));
        JSONArray list = new JSONArray();
        for (Object item : data.getJSONArray("payTypes")) {
            JSONObject type = (JSONObject) item;
            if (codes != null && codes.contains(type.getString("code"))) {
                JSONObject entry = new JSONObject(new HashMap<>(type));
                entry.put("iconUrl", url() + "/icon/" + entry.remove("icon"));
                list.add(entry);
            }
        }
        return list;
    }

    private JSONObject order(Map<String, String> params) {
        JSONObject answer = new JSONObject();
        String amount = params.get("trxamt");
        String reqsn = params.get("reqsn");
        JSONObject type = null;
        for (Object item : offered(params)) {
            if (((JSONObject) item).getString("code").equals(params.get("paytype"))) {
                type = (JSONObject) item;
            }
        }
        if (amount == null || !amount.matches("[1-9][0-9]*")) {
            answer.put("trxStatus", "3045");
            answer.put("errMsg", "交易金额trxamt必须是正整数");
        } else if (reqsn == null || reqsn.isEmpty()) {
            answer.put("trxStatus", "3046");
            answer.put("errMsg", "缺少商户订单号reqsn");
        } else if (type == null) {
            answer.put("trxStatus", "3047");
            answer.put("errMsg", "商户未开通该支付方式");
        } else {
            String orderId = "EV" + params.get("cusid") + reqsn;
            answer.put("orderId", orderId);
            answer.put("trxStatus", "0000");
            answer.put("payInfo", type.getString("targetUrl") + "pay?orderId=" + orderId + "&amount=" + amount);
        }
        return answer;
    }

    private void icon(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.startsWith("/icon/") || path.endsWith("/yinlian.png")
                ? resource("icons/" + path.substring(path.lastIndexOf('/') + 1)) : null;
        send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = PayServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
