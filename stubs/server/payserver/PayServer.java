/*
 * Stand-in for the payment platform's server, for the tests and the example: it answers getPayWay,
 * getSignKey and creatWasuPay for the merchants in stubs/merchants.txt, on localhost. No money moves.
 * Run: java stubs/server/payserver/PayServer.java [port] [merchants file]
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class PayServer {
    private record Merchant(String merchantId, String signKey, List<String> channels) {
    }

    /**
     * Keyed by merchantId and businessCode.
     */
    private final Map<String, Merchant> merchants = new HashMap<>();
    private final AtomicLong lastOrderNo = new AtomicLong(System.currentTimeMillis());
    private final HttpServer server;

    private PayServer(int port, Path merchantsFile) throws IOException {
        for (String line : Files.readAllLines(merchantsFile)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] field = line.trim().split("\\s+");
                merchants.put(field[0] + " " + field[1],
                        new Merchant(field[0], field[2], field[3].equals("-") ? List.of() : List.of(field[3].split(","))));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PayServer start(int port, Path merchantsFile) throws IOException {
        return new PayServer(port, merchantsFile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/merchants.txt"));
        System.out.println("payment platform stand-in listening on http://localhost:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        Merchant merchant = merchants.get(form.get("merchantId") + " " + form.get("businessCode"));
        String answer;
        if (merchant == null) {
            answer = refuse("商户不存在或业务编码不正确");
        } else if (exchange.getRequestURI().getPath().equals("/getPayWay")) {
            StringBuilder codes = new StringBuilder();
            merchant.channels().forEach(code -> codes.append(codes.length() == 0 ? "" : ",").append(quote(code)));
            answer = ok("[" + codes + "]");
        } else if (exchange.getRequestURI().getPath().equals("/getSignKey")) {
            answer = ok(quote(merchant.signKey()));
        } else if (exchange.getRequestURI().getPath().equals("/creatWasuPay")) {
            answer = createOrder(merchant, form);
        } else {
            answer = refuse("未知接口");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String createOrder(Merchant merchant, Map<String, String> form) {
        String sign = form.remove("sign");
        if (!sign(form, merchant.signKey()).equals(sign)) {
            return refuse("签名错误");
        }
        String channel = form.get("payChannelCode");
        if (!merchant.channels().contains(channel)) {
            return refuse("该商户不支持此支付通道");
        }
        String tradeMoney = form.get("tradeMoney");
        if (tradeMoney == null || !tradeMoney.matches("[1-9][0-9]{0,15}")) {
            return refuse("订单金额不正确");
        }
        String orderNo = "W" + lastOrderNo.incrementAndGet();
        if (channel.equals("APP_PAY_ALIPAY")) {
            String yuan = new BigDecimal(tradeMoney).movePointLeft(2).toPlainString();
            // This orderInfo carries no sign or sign_type, unlike the order strings that Alipay's
            // app SDK takes.
            return ok("{\"orderInfo\":" + quote("out_trade_no=" + orderNo + "&total_amount=" + yuan
                    + "&subject=" + form.get("subject")) + "}");
        }
        Map<String, String> payReq = new TreeMap<>();
        payReq.put("partnerId", merchant.merchantId());
        // The prepayId is made up locally, whereas WeChat issues prepay ids only through its
        // unified order call.
        payReq.put("prepayId", "wx" + orderNo);
        payReq.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        payReq.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        payReq.put("packageValue", "Sign=WXPay");
        // This sign covers the map without an app id, unlike WeChat's APP pay sign, which also
        // covers appid.
        payReq.put("sign", sign(payReq, merchant.signKey()));
        StringBuilder data = new StringBuilder();
        payReq.forEach((key, value) -> data.append(data.length() == 0 ? "{" : ",").append(quote(key)).append(':').append(quote(value)));
        return ok(data + "}");
    }

    /**
     * The platform's signing rule: sorted keys, empty values skipped, key=value joined with &amp;, then
     * key=signKey; the MD5 of its UTF-8 bytes as 32 lowercase hex digits.
     */
    private static String sign(Map<String, String> fields, String signKey) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(fields).forEach((key, value) -> {
            if (value != null && !value.isEmpty()) {
                text.append(key).append('=').append(value).append('&');
            }
        });
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + "key=" + signKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String refuse(String msg) {
        return "{\"code\":1,\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
