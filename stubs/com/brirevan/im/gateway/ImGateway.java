// Stand-in for the watch's IM gateway (the push server behind the IM domain): a TCP server that
// speaks the client's TLV frames. It hands out an RSA public key, takes the session key, registers
// and logs the watch in, answers alias, account, sync, relay, single-message and mode requests with
// status 200, and delivers the messages given in a file (one "<content type> <JSON>" a line;
// content type 28007 goes to the alias of the watch, any other to its IM account; a line
// "mode <rule name> <push types>" is the IM rule of a mode, which it answers a mode request that
// switches that rule on with, unless the watch already holds it): it tells the
// logged-in watch of them once it names its alias or its account is online, and on each sync
// trigger, and hands them out on the watch's sync requests. The relay forwards the request to its
// URL and returns the answer.
package com.brirevan.im.gateway;

import com.brirevan.i3launcher.EncryptUtil;
import com.brirevan.i3launcher.MD5Util;
import com.brirevan.i3launcher.TlvBuilder;
import com.brirevan.i3launcher.TlvDecodeResult;
import com.brirevan.i3launcher.TlvDecoder;
import com.brirevan.im.core.common.request.EncryptWapper;
import com.brirevan.im.core.common.request.ReqRespRelationship;
import com.brirevan.im.core.common.tlv.TLVByteBuffer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

public class ImGateway {

    /** 三方（别名）消息的内容类型 */
    public static final int THIRD_PUSH_TYPE = 28007;
    private static final int OK = 200;
    /** 服务器 RSA 公钥已过期：客户端重新取公钥 */
    private static final int KEY_EXPIRED = 5200;
    /** 消息同步序号从这里往上数（手表本地序号从 1 起，不大于它的消息算已收到） */
    private static final long BASE_SYNC_KEY = 100;
    /** 发出消息的账号（推给手表的消息不能是它自己发的） */
    private static final long SENDER_ID = 10000;

    private final ServerSocket server;
    private final KeyPair keyPair;
    private final List<Message> thirdMessages = new CopyOnWriteArrayList<>();
    private final List<Message> accountMessages = new CopyOnWriteArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** 各模式的 IM 拦截规则（规则名 -> 逗号分隔的推送类型） */
    private final Map<String, String> modeRules = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicInteger frames = new AtomicInteger();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-gateway-later");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Message {
        final long syncKey;
        final int contentType;
        final String pkgName;
        final byte[] content;
        final long createTime = System.currentTimeMillis();

        Message(long syncKey, int contentType, String pkgName, byte[] content) {
            this.syncKey = syncKey;
            this.contentType = contentType;
            this.pkgName = pkgName;
            this.content = content;
        }
    }

    /**
     * Listens on 127.0.0.1 (port 0: a free port) and queues the messages of the file, if any.
     */
    public ImGateway(int port, File messages) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        if (messages != null) {
            for (String line : Files.readAllLines(messages.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.startsWith("mode ")) {
                    String[] rule = line.split("\\s+", 3);
                    modeRules.put(rule[1], rule[2]);
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    int space = line.indexOf(' ');
                    push(Integer.parseInt(line.substring(0, space)), line.substring(space + 1).trim());
                }
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "im-gateway");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on 127.0.0.1:" + getPort() + ", " + (thirdMessages.size() + accountMessages.size())
                + " messages queued");
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The frames the watches have sent so far. */
    public int getFrames() {
        return frames.get();
    }

    /**
     * Queues one message and tells every logged-in watch that it is there.
     */
    public synchronized void push(int contentType, String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        String pkgName = object.has("pkgName") ? object.get("pkgName").getAsString() : null;
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        boolean third = contentType == THIRD_PUSH_TYPE;
        List<Message> list = third ? thirdMessages : accountMessages;
        list.add(new Message(BASE_SYNC_KEY + list.size() + 1, contentType, pkgName, content));
        for (Session session : sessions) {
            if (third) {
                session.informThird();
            } else {
                session.informAccount();
            }
        }
    }

    private void accept() {
        while (true) {
            try {
                Session session = new Session(server.accept());
                sessions.add(session);
                Thread reader = new Thread(session::read, "im-gateway-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                log("accept failed: " + e);
                return;
            }
        }
    }

    private static void log(String message) {
        System.out.println("im gateway: " + message);
    }

    /** 一条 TCP 连接：会话密钥、注册与登录状态、别名与 IM 账号 */
    private final class Session {
        private final Socket socket;
        private byte[] secretKey;
        private boolean loggedIn;
        private String alias;
        private long imAccountId;

        Session(Socket socket) {
            this.socket = socket;
            log("watch connected from port " + socket.getPort());
        }

        void read() {
            TLVByteBuffer buffer = new TLVByteBuffer();
            byte[] chunk = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                    while (buffer.hasNextTLVData()) {
                        onFrame(buffer.cutNextTLVData());
                    }
                }
            } catch (Throwable e) {
                log("session ended: " + e);
            }
            sessions.remove(this);
        }

        /**
         * One request frame: a nested node tagged with the command, whose fields are numbered from
         * 1 (RID) in the order the client's request classes declare them.
         */
        private void onFrame(byte[] frame) throws Throwable {
            TlvDecodeResult node = TlvDecoder.decode(frame);
            if (node.getTagValue() == EncryptWapper.COMMAND) {
                node = TlvDecoder.decode(EncryptUtil.xorDecrypt(bytes(node, 1), secretKey));
            }
            frames.incrementAndGet();
            int command = node.getTagValue();
            int rid = (int) number(node, 1);
            log("<- command " + command + ", RID " + rid);
            switch (command) {
                case 22:
                    String pem = "-----BEGIN PUBLIC KEY-----\n"
                            + Base64.getMimeEncoder().encodeToString(keyPair.getPublic().getEncoded())
                            + "\n-----END PUBLIC KEY-----\n";
                    send(frame(23, rid, OK).addBytes(4, pem.getBytes(StandardCharsets.UTF_8)));
                    break;
                case 33:
                    try {
                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                        byte[] key = cipher.doFinal(bytes(node, 3));
                        send(frame(34, rid, OK));
                        secretKey = key;
                    } catch (Exception e) {
                        send(frame(34, rid, KEY_EXPIRED));
                    }
                    break;
                case 1:
                    long registId = ids.incrementAndGet();
                    send(frame(2, rid, OK).addLong(4, registId).addString(5, "token-" + registId));
                    break;
                case 3:
                    send(frame(4, rid, OK));
                    loggedIn = true;
                    break;
                case 7:
                    send(frame(8, rid, OK).addLong(4, 0).addLong(5, 0));
                    break;
                case 5:
                    String businessId = string(node, 3);
                    imAccountId = 20000 + Math.abs(String.valueOf(businessId).hashCode() % 10000);
                    log("account " + businessId + " online as IM account " + imAccountId);
                    send(frame(6, rid, OK).addLong(4, imAccountId).addString(5, "im-token-" + imAccountId));
                    // As a server does after the account is taken, not in the same breath as the answer.
                    later.schedule(this::informAccount, 300, TimeUnit.MILLISECONDS);
                    break;
                case 108:
                    alias = string(node, 2);
                    log("alias " + alias);
                    send(frame(109, rid, OK));
                    informThird();
                    break;
                case 110:
                    alias = string(node, 3);
                    send(frame(111, rid, OK));
                    informThird();
                    break;
                case 25:
                    send(frame(26, rid, OK));
                    informAccount();
                    break;
                case 113:
                    String syncAlias = string(node, 3);
                    long thirdKey = number(node, 4);
                    for (Message m : thirdMessages) {
                        if (m.syncKey > thirdKey) {
                            send(frame(114, rid, OK).addString(4, m.pkgName).addString(5, syncAlias)
                                    .addLong(6, m.syncKey).addString(7, "third-" + m.syncKey)
                                    .addLong(8, m.createTime).addBytes(9, m.content));
                        }
                    }
                    send(frame(115, rid, OK).addString(4, syncAlias).addLong(5, imAccountId)
                            .addLong(6, lastKey(thirdMessages)));
                    break;
                case 12:
                    long accountKey = number(node, 3);
                    for (Message m : accountMessages) {
                        if (m.syncKey > accountKey) {
                            send(frame(13, rid, OK).addLong(4, SENDER_ID).addLong(5, SENDER_ID)
                                    .addLong(6, m.syncKey).addString(7, "account-" + m.syncKey).addLong(8, 1)
                                    .addLong(9, m.contentType).addLong(10, number(node, 4))
                                    .addLong(11, m.createTime).addBytes(12, m.content));
                        }
                    }
                    send(frame(14, rid, OK).addLong(4, number(node, 2)).addLong(5, lastKey(accountMessages)));
                    break;
                case 40:
                    send(frame(10, rid, OK).addLong(4, ids.incrementAndGet()).addString(5, string(node, 4)));
                    break;
                case 44:
                    // 模式状态（JSON：mode、whiteListMD5、status）：开启时回该模式的规则，手表存的规则 MD5 相同则不带
                    JsonObject state = JsonParser.parseString(string(node, 5)).getAsJsonObject();
                    String rule = "on".equals(text(state, "status")) ? modeRules.get(String.valueOf(text(state, "mode"))) : null;
                    if (rule != null && MD5Util.md5Half(rule).equals(text(state, "whiteListMD5"))) {
                        rule = null;
                    }
                    send(frame(45, rid, OK).addString(4, rule));
                    break;
                case 20:
                    relay(rid, string(node, 2), bytes(node, 4), bytes(node, 5));
                    break;
                case 15:
                case 36:
                case 116:
                    break; // 确认帧，不回复
                default:
                    Integer answer = ReqRespRelationship.REQUEST_RESPONSE_COMMAND_MAP.get(command);
                    send(frame(answer != null ? answer : command + 1, rid, OK));
                    break;
            }
        }

        /** HTTP 转发：按请求的 URL 发出，原样带回状态码和内容；头部是 JSON 对象时逐个带上 */
        private void relay(int rid, String url, byte[] header, byte[] body) {
            int status;
            byte[] answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (header != null && header.length > 0) {
                    try {
                        JsonObject headers = JsonParser.parseString(
                                new String(header, StandardCharsets.UTF_8)).getAsJsonObject();
                        for (String name : headers.keySet()) {
                            connection.setRequestProperty(name, headers.get(name).getAsString());
                        }
                    } catch (RuntimeException e) {
                        log("relay header is no JSON object, sent without it");
                    }
                }
                if (body != null && body.length > 0) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) != -1; ) {
                        bytes.write(chunk, 0, n);
                    }
                    in.close();
                }
                answer = bytes.toByteArray();
            } catch (IOException e) {
                log("relay to " + url + " failed: " + e);
                status = 502;
                answer = new byte[0];
            }
            log("relayed " + url + ": " + status);
            send(frame(21, rid, OK).addLong(4, status).addBytes(5, answer));
        }

        /** 告诉手表它的别名下有新的三方消息 */
        synchronized void informThird() {
            if (loggedIn && alias != null && !thirdMessages.isEmpty()) {
                Message last = thirdMessages.get(thirdMessages.size() - 1);
                send(frame(112, 0, OK).addString(4, last.pkgName).addString(5, alias).addLong(6, last.syncKey));
            }
        }

        /** 告诉手表它的 IM 账号下有新消息 */
        synchronized void informAccount() {
            if (loggedIn && imAccountId != 0 && !accountMessages.isEmpty()) {
                send(frame(11, 0, OK).addLong(4, imAccountId).addLong(5, lastKey(accountMessages)));
            }
        }

        /** 响应帧的公共字段：RID、结果码（tag 1、2；3 是描述，子类字段从 4 起） */
        private Frame frame(int command, int rid, int code) {
            return new Frame(command).addLong(1, rid).addLong(2, code);
        }

        private synchronized void send(Frame frame) {
            try {
                byte[] data = new TlvBuilder().addNested(frame.command, frame.fields).toByteArray();
                log("-> command " + frame.command);
                if (secretKey != null) {
                    TlvBuilder wrapper = new TlvBuilder().addBytes(1, EncryptUtil.xorEncrypt(data, secretKey));
                    data = new TlvBuilder().addNested(EncryptWapper.COMMAND, wrapper).toByteArray();
                }
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                log("send failed: " + e);
            }
        }
    }

    private static long lastKey(List<Message> messages) {
        return BASE_SYNC_KEY + messages.size();
    }

    private static TlvDecodeResult field(TlvDecodeResult node, int tag) {
        return node.getDataType() == 32 && node.getValue() != null ? node.findByTag(tag) : null;
    }

    private static long number(TlvDecodeResult node, int tag) {
        TlvDecodeResult field = field(node, tag);
        return field == null ? 0 : field.getLongValue();
    }

    private static String string(TlvDecodeResult node, int tag) {
        TlvDecodeResult field = field(node, tag);
        return field == null ? null : new String((byte[]) field.getValue(), StandardCharsets.UTF_8);
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static byte[] bytes(TlvDecodeResult node, int tag) {
        TlvDecodeResult field = field(node, tag);
        return field == null ? null : (byte[]) field.getValue();
    }

    /** 一个响应帧：命令字与按 tag 编号的字段 */
    private static final class Frame {
        final int command;
        final TlvBuilder fields = new TlvBuilder();

        Frame(int command) {
            this.command = command;
        }

        Frame addLong(int tag, long value) {
            try {
                fields.addLong(tag, value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Frame addString(int tag, String value) {
            if (value != null) {
                try {
                    fields.addString(tag, value);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return this;
        }

        Frame addBytes(int tag, byte[] value) {
            try {
                fields.addBytes(tag, value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
