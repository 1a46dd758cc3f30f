// Stands in for the heater vendor's HTTP API server (www.heater-api.example) and its SMS gateway:
// it answers every path and method= that app/APIAction calls, keeps users, codes, sessions and
// devices in memory, and "sends" each SMS code by printing it to stdout. Devices come from
// devices.json. A plain socket server: the app's paths start with "//", which
// com.sun.net.httpserver cannot route (it reads "//apiLoginAction.do" as a host).
package com.priteren.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    static class User {
        long id;
        String phone;
        String password;
    }

    static class Device {
        JsonObject vo;
        String owner;
        Map<Integer, JsonObject> params = new LinkedHashMap<>();
    }

    private static final List<String> DEVICE_ACTIONS = Arrays.asList("apiDeviceAction.do?method=getList",
            "apiDeviceAction.do?method=add", "apiDeviceAction.do?method=delete", "apiDeviceAction.do?method=update",
            "apiDeviceParamAction.do?method=getList", "apiDeviceParamAction.do?method=get",
            "apiDeviceCfgAction.do?method=setParam", "apiDeviceSetAction.do?method=checkCommandResult");

    private final ServerSocket serverSocket;
    private final Thread acceptor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> commands = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[api] listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        loadDevices();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "api-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Returns once the acceptor has ended: a blocked accept may still take a connection until then. */
    public void stop() {
        try {
            serverSocket.close();
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** The code last "sent by SMS" to this phone, or null: tests read it as the SMS inbox. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    private void loadDevices() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/devices.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/devices.json");
        }
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement element : data.getAsJsonArray("devices")) {
            Device device = new Device();
            device.vo = element.getAsJsonObject();
            JsonObject values = device.vo.remove("values").getAsJsonObject();
            device.owner = device.vo.has("owner") ? device.vo.remove("owner").getAsString() : null;
            for (JsonElement param : data.getAsJsonArray("params")) {
                JsonObject copy = param.getAsJsonObject().deepCopy();
                String key = copy.get("key").getAsString();
                if (values.has(key)) {
                    copy.add("value", values.get(key));
                }
                device.params.put(Integer.valueOf(key), copy);
            }
            devices.add(device);
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            String target = requestLine[1];
            int query = target.indexOf('?');
            String path = (query < 0 ? target : target.substring(0, query)).replaceAll("/+", "/");
            Map<String, List<String>> params = new HashMap<>();
            parseForm(query < 0 ? "" : target.substring(query + 1), params);
            parseForm(new String(body, StandardCharsets.UTF_8), params);
            String action = path.substring(path.lastIndexOf('/') + 1) + "?method=" + get(params, "method");
            JsonObject answer;
            synchronized (this) {
                answer = handle(action, params, headers.get("jsessionid"));
            }
            System.out.println("[api] " + requestLine[0] + " " + action + " -> " + (answer == null ? "404" : answer));
            byte[] out = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[api] bad request: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString("UTF-8");
    }

    private static void parseForm(String text, Map<String, List<String>> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String get(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(0);
    }

    private static JsonObject answer(boolean success, Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.add("result", result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive((String) result));
        return answer;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private JsonObject handle(String action, Map<String, List<String>> p, String sessionId) throws IOException {
        String username = get(p, "username");
        User found = username == null ? null : users.get(username);
        switch (action) {
            case "apiLoginAction.do?method=sendCode":
                codes.put(username, newCode());
                System.out.println("[sms] " + username + " code " + codes.get(username));
                return answer(true, "success");
            case "apiLoginAction.do?method=register":
                if (found != null) return answer(false, "fail");
                if (!get(p, "authcode").equals(codes.get(username))) return answer(false, "errorcode");
                codes.remove(username);
                User user = new User();
                user.id = users.size() + 1;
                user.phone = username;
                user.password = get(p, "authcode");
                users.put(username, user);
                return answer(true, "register");
            case "apiUserAction.do?method=newPassword":
                if (found == null) return answer(false, "nouser");
                if (!get(p, "authcode").equals(codes.get(username))) return answer(false, "errorauthcode");
                codes.remove(username);
                found.password = get(p, "newpassword");
                return answer(true, "newpassword");
            case "apiLoginAction.do?method=login":
                if (found == null) return answer(false, "usernoexist");
                if (!found.password.equals(get(p, "password"))) return answer(false, "passworderror");
                String newSession = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                sessions.put(newSession, username);
                JsonObject login = answer(true, "success");
                login.addProperty("JSESSIONID", newSession);
                JsonObject userVo = new JsonObject();
                userVo.addProperty("id", found.id);
                userVo.addProperty("username", found.phone);
                login.add("user", userVo);
                return login;
        }
        if (!DEVICE_ACTIONS.contains(action)) return null;
        User me = sessionId == null || !sessions.containsKey(sessionId) ? null : users.get(sessions.get(sessionId));
        if (me == null) return answer(false, "login");
        switch (action) {
            case "apiDeviceAction.do?method=getList": {
                List<Device> mine = new ArrayList<>();
                for (Device device : devices) {
                    if (me.phone.equals(device.owner)) mine.add(device);
                }
                int page = Integer.parseInt(p.containsKey("page") ? get(p, "page") : "1");
                int rows = Integer.parseInt(p.containsKey("rows") ? get(p, "rows") : "20");
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * rows; i < mine.size() && i < page * rows; i++) {
                    list.add(mine.get(i).vo);
                }
                JsonObject answer = answer(true, "success");
                answer.add("rows", list);
                answer.addProperty("total", mine.size());
                return answer;
            }
            case "apiDeviceAction.do?method=add": {
                Device device = null;
                for (Device d : devices) {
                    String hardid = d.vo.get("hardid").getAsString(), guid = d.vo.get("guid").getAsString();
                    if (hardid.equals(get(p, "device.hardid")) || guid.equals(get(p, "device.guid"))) device = d;
                }
                if (device == null) return answer(false, "noexist");
                if (device.owner != null && !device.owner.equals(me.phone)) return answer(false, "used");
                device.owner = me.phone;
                device.vo.addProperty("creatorId", me.id);
                device.vo.addProperty("creatorName", me.phone);
                if (p.containsKey("device.name")) device.vo.addProperty("name", get(p, "device.name"));
                return answer(true, "success");
            }
            case "apiDeviceAction.do?method=delete":
            case "apiDeviceAction.do?method=update": {
                Device device = null;
                for (Device d : devices) {
                    if (d.vo.get("id").getAsString().equals(get(p, "device.id"))) device = d;
                }
                if (device == null) return answer(false, "noexist");
                if (!me.phone.equals(device.owner)) return answer(false, "noauthority");
                if (action.endsWith("delete")) {
                    device.owner = null;
                    device.vo.remove("creatorId");
                    device.vo.remove("creatorName");
                } else {
                    // the app URL-encodes the name itself before the form encodes it again
                    device.vo.addProperty("name", URLDecoder.decode(get(p, "device.name"), "UTF-8"));
                }
                return answer(true, "success");
            }
        }
        Device device = null;
        for (Device d : devices) {
            if (d.vo.get("guid").getAsString().equals(get(p, "deviceGuid"))
                    && d.vo.get("subuid").getAsString().equals(get(p, "deviceSubuid"))) device = d;
        }
        if (device == null) return answer(false, "noexist");
        if (!me.phone.equals(device.owner)) return answer(false, "noauthority");
        switch (action) {
            case "apiDeviceParamAction.do?method=getList": {
                List<Integer> keys = new ArrayList<>();
                for (String joined : p.getOrDefault("deviceParamKeys", Collections.<String>emptyList())) {
                    for (String key : joined.split("&deviceParamKeys=")) keys.add(Integer.valueOf(key.trim()));
                }
                if (keys.isEmpty()) keys.addAll(device.params.keySet());
                JsonArray list = new JsonArray();
                for (Integer key : keys) {
                    if (device.params.containsKey(key)) list.add(wire(device.params.get(key)));
                }
                return answer(true, list);
            }
            case "apiDeviceParamAction.do?method=get": {
                JsonObject param = device.params.get(Integer.valueOf(get(p, "paramKey")));
                return param == null ? answer(false, "noexist") : answer(true, wire(param));
            }
            case "apiDeviceCfgAction.do?method=setParam": {
                String prefix = null;
                for (String name : p.keySet()) {
                    if (name.endsWith(".key")) prefix = name.substring(0, name.length() - 4);
                }
                JsonObject param = prefix == null ? null : device.params.get(Integer.valueOf(get(p, prefix + ".key")));
                String text = prefix == null ? null : get(p, prefix + ".value");
                if (param == null || text == null) return answer(true, "dataerror");
                if (!device.vo.get("online").getAsBoolean()) return answer(true, "offline");
                if (param.get("type").getAsString().equals("TIME")) {
                    String[] parts = text.split(":");
                    JsonObject time = new JsonObject();
                    time.addProperty("hours", Integer.parseInt(parts[0].trim()));
                    time.addProperty("minutes", Integer.parseInt(parts[1].trim()));
                    param.add("value", time);
                } else {
                    double number = Double.parseDouble(text);
                    param.addProperty("value", number == Math.rint(number) ? (Number) (int) number : (Number) number);
                }
                if (param.get("key").getAsInt() == 14) {
                    // power also shows in the device state (bit 0 of its second-to-last byte) and
                    // in bit 8 of the work state list (key 17)
                    boolean on = param.get("value").getAsInt() == 1;
                    int state = device.vo.get("state").getAsInt();
                    device.vo.addProperty("state", on ? state | 0x100 : state & ~0x100);
                    device.params.get(17).getAsJsonArray("value").set(8, new JsonPrimitive(on));
                }
                String commandKey = UUID.randomUUID().toString();
                commands.put(commandKey, "success");
                JsonObject answer = answer(true, "success");
                answer.addProperty("commandKey", commandKey);
                return answer;
            }
            case "apiDeviceSetAction.do?method=checkCommandResult":
                return answer(true, commands.getOrDefault(get(p, "commandKey"), "fail"));
        }
        return null;
    }

    /** A TIME value travels as JSON text ({"hours":6,"minutes":30}), which the app parses again. */
    private static JsonObject wire(JsonObject param) {
        if (!param.get("type").getAsString().equals("TIME")) return param;
        JsonObject copy = param.deepCopy();
        copy.addProperty("value", param.get("value").toString());
        return copy;
    }
}
