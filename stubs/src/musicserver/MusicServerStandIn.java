/*
 * A stand-in for the music server, not the real one (which is neither available nor rebuilt here).
 * It speaks the app's protocol as the app's request builders and reply handlers show it: UTF-8 JSON
 * lines ended by "\r\n" over TCP on 127.0.0.1, one thread per connection, every answer computed from
 * a small state loaded from one data file (stubs/music-server-data.json). A tiny HTTP endpoint
 * beside it serves song covers and takes avatar uploads.
 */
package musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads users, rights, hosts, bind codes and song lists once in the constructor and keeps them in
 * memory. start binds the TCP listener on loopback and starts the HTTP endpoint. Its accept thread
 * starts one reader thread per connection; each reader parses every line as JSON, skips lines that
 * fail to parse without replying, records each request for received(), and sends the replies that
 * handle returns in order. handle and the HTTP handlers lock this instance, so state changes do
 * not interleave. ping is answered before the offline and sign-in checks. The playing point is not
 * advanced by a timer: position works it out from the stored time plus the time elapsed since the
 * last control.
 */
public class MusicServerStandIn {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** The salt that ConnectJSONBuilder and BindAuthorityJSONBuilder put before the saved pwd. */
    private static final String MD5_SALT = "YOUR_MD5_SALT";
    private static final String OFFLINE = "music is offline";
    /** UpdateUserAuthJSONBuilder.PERMANENT_AUTH */
    private static final String PERMANENT = "202001010101";
    /** Play modes in the order of ex_PlayMode (ControlJSONBuilder.playMode(int)). */
    private static final List<String> MODES = Arrays.asList("sxbf", "sjbf", "dqxf", "xfbf");
    /** Requests that the music host itself answers; refused with OFFLINE while offline. */
    private static final List<String> HOST_APIS = Arrays.asList("app_set_sn", "app_get_music_sta",
            "app_get_source_list", "app_get_music_list", "app_music_control", "app_opt_source_list",
            "app_opt_source_music", "app_display_word", "app_voice_cmd", "app_get_cron_list",
            "app_ins_cron_list", "app_upd_cron_list", "app_del_cron_list", "app_download_cron");
    /** Cover colours that tell songs apart. */
    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD};

    static class User { String id, name, pwd, imgurl; }

    /** A user's right on a host. */
    static class Auth { String id, userId, yxrq; long sn; int level; }

    /** A song list: LOCAL (0), SD (1), FAVORITE (6) or a custom list (id above 10, sent as DIR). */
    static class MList { long id; String title, name; List<Long> songs = new ArrayList<>(); }

    static class Host {
        long sn, sourceId, musicId, time, since;
        String name, yxrq;
        boolean playing;
        int vol, volMax, mode;
        /** Songs as in the data file: file_id, title, artist, duration, alumid, _data, cover, lrc. */
        List<JSONObject> songs;
        List<JSONObject> crons = new ArrayList<>();
        List<MList> lists = new ArrayList<>();
    }

    /** A connection: the signed-in user, the host chosen by app_set_sn and the lyric line last sent. */
    static class Conn {
        final Socket socket;
        final Writer out;
        User user;
        Long sn;
        String lyric;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), UTF8);
        }

        synchronized void send(JSONObject reply) {
            try {
                out.write(reply + "\r\n");
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    private final List<User> mUsers = new ArrayList<>();
    private final List<Auth> mAuths = new ArrayList<>();
    private final List<Host> mHosts = new ArrayList<>();
    private final Map<String, Long> mBindCodes = new LinkedHashMap<>();
    /** Avatar uploads by stored file name. */
    private final Map<String, byte[]> mUploads = new LinkedHashMap<>();
    private final List<JSONObject> mReceived = new ArrayList<>();
    private final List<Conn> mConns = new CopyOnWriteArrayList<>();
    private final Random mRandom = new Random(7);
    private volatile boolean mOffline;
    private String mLastUploadName;
    private int mCounter;
    private ServerSocket mServerSocket;
    private HttpServer mHttp;
    private static boolean sVerbose;

    public MusicServerStandIn(File dataFile) {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
            for (JSONObject o : objects(data.getJSONArray("users"))) {
                addUser(o.getString("user_id"), o.getString("name"), o.getString("pwd"), o.optString("imgurl"));
            }
            for (JSONObject o : objects(data.getJSONArray("auths"))) {
                addAuth(o.getString("user_id"), o.getLong("sn"), o.getInt("level"), o.getString("yxrq")).id = o.getString("auth_id");
            }
            JSONObject codes = data.getJSONObject("bind_codes");
            for (Iterator<String> it = codes.keys(); it.hasNext(); ) {
                String code = it.next();
                mBindCodes.put(code, codes.getLong(code));
            }
            for (JSONObject o : objects(data.getJSONArray("hosts"))) {
                mHosts.add(loadHost(o));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load " + dataFile, e);
        }
    }

    private static Host loadHost(JSONObject o) throws JSONException {
        Host h = new Host();
        h.sn = o.getLong("sn");
        h.name = o.getString("music_name");
        h.yxrq = o.getString("yxrq");
        h.songs = objects(o.getJSONArray("songs"));
        for (JSONObject l : objects(o.getJSONArray("lists"))) {
            MList list = new MList();
            list.id = l.getLong("source_id");
            list.title = l.getString("title");
            list.name = list.id > 10 ? "DIR" : l.getString("name");
            JSONArray ids = l.getJSONArray("songs");
            for (int i = 0; i < ids.length(); i++) {
                list.songs.add(ids.getLong(i));
            }
            h.lists.add(list);
        }
        for (JSONObject cron : objects(o.getJSONArray("crons"))) {
            // an empty countdown start means: running since the stand-in loaded
            if (cron.optString("start_time").isEmpty()) {
                cron.put("start_time", String.valueOf(System.currentTimeMillis() / 1000));
            }
            h.crons.add(cron);
        }
        JSONObject status = o.getJSONObject("status");
        h.sourceId = status.getLong("source_id");
        h.musicId = status.getLong("music_id");
        h.playing = status.getInt("playing") == 1;
        h.time = status.getLong("time");
        h.vol = status.getInt("vol");
        h.volMax = status.getInt("vol_max");
        h.mode = status.getInt("mode");
        h.since = System.currentTimeMillis();
        return h;
    }

    // ------------------------------------------------------------------ API for the tests

    public synchronized int start(int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        mServerSocket = serverSocket;
        httpPort();
        Thread accept = new Thread(() -> acceptLoop(serverSocket), "music-server-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    /** Starts the HTTP endpoint on a free port unless it runs, so its port is known also before start. */
    public synchronized int httpPort() {
        if (mHttp == null) {
            try {
                mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mHttp.createContext("/cover/", this::serveCover);
            mHttp.createContext("/upload", this::serveUpload);
            mHttp.start();
        }
        return mHttp.getAddress().getPort();
    }

    public void stop() {
        HttpServer http;
        synchronized (this) {
            close(mServerSocket);
            for (Conn c : mConns) {
                close(c.socket);
            }
            http = mHttp;
            mHttp = null;
        }
        // outside the lock: stopping waits for a request in hand, which may be waiting for the lock
        if (http != null) {
            http.stop(0);
        }
    }

    public List<JSONObject> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    public void setOffline(boolean offline) {
        mOffline = offline;
    }

    public synchronized String knownPwd() {
        return mUsers.get(0).pwd;
    }

    public synchronized String currentSn() {
        return String.valueOf(firstAuth(mUsers.get(0)).sn);
    }

    /** Arguments: port (default 24411), data file (default stubs/music-server-data.json). */
    public static void main(String[] args) throws Exception {
        sVerbose = true;
        MusicServerStandIn server = new MusicServerStandIn(new File(args.length > 1 ? args[1] : "stubs/music-server-data.json"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 24411);
        System.out.println("music server stand-in: tcp 127.0.0.1:" + port + ", http 127.0.0.1:" + server.httpPort());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            try {
                Conn c = new Conn(serverSocket.accept());
                mConns.add(c);
                Thread thread = new Thread(() -> serve(c), "music-server-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), UTF8));
            for (String line; (line = in.readLine()) != null; ) {
                log("<< " + line);
                JSONObject request;
                try {
                    request = new JSONObject(line.trim());
                } catch (JSONException e) {
                    continue;
                }
                synchronized (mReceived) {
                    mReceived.add(request);
                }
                for (JSONObject reply : handle(c, request)) {
                    log(">> " + reply);
                    c.send(reply);
                }
            }
        } catch (IOException ignored) {
        } finally {
            mConns.remove(c);
            close(c.socket);
        }
    }

    private static void log(String text) {
        if (sVerbose) {
            System.out.println(text);
        }
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------ protocol

    synchronized List<JSONObject> handle(Conn c, JSONObject request) {
        List<JSONObject> out = new ArrayList<>();
        String api = request.optString("api");
        JSONObject d = request.optJSONObject("data") != null ? request.optJSONObject("data") : new JSONObject();
        if (api.equals("ping")) {
            // differs from the app's ping text, which its keep-alive filter would take for a request
            out.add(reply("ping", 0, "pong", null));
        } else if (mOffline && HOST_APIS.contains(api)) {
            out.add(reply(api, 1, OFFLINE, null));
        } else if (api.equals("app_client_connect")) {
            c.user = userByPwd(d);
            c.sn = null;
            out.add(c.user == null ? reply(api, 1, "pwd error", null) : snList(c.user));
        } else if (api.equals("app_regist_user")) {
            // the user's pwd is the one the app made (RegisterUserJSONBuilder); the app saves it as key_pwd
            User u = addUser(nextId(mUsers.stream().map(x -> x.id), 1000), d.optString("user_name"),
                    d.optString("pwd").isEmpty() ? md5(d.optString("uuid") + d.optString("timestamp")) : d.optString("pwd"), "");
            out.add(reply(api, 0, "ok", json("pwd", u.pwd, "user_id", u.id)));
        } else if (api.equals("app_bind_auth_qrcode")) {
            User u = userByPwd(d) != null ? userByPwd(d) : c.user;
            Long sn = mBindCodes.get(d.optString("qrcode").replaceFirst("^(app|music)_auth_qrcode=", ""));
            if (u == null) {
                out.add(reply(api, 1, "pwd error", null));
            } else if (sn == null || host(sn) == null) {
                out.add(reply(api, 1, "qrcode error", null));
            } else {
                if (auth(u.id, sn) == null) {
                    addAuth(u.id, sn, manager(sn) == null ? 0 : 1, PERMANENT);
                }
                out.add(reply(api, 0, "ok", json("sn", String.valueOf(sn))));
            }
        } else if (c.user == null) {
            out.add(reply(api, 1, "not connected", null));
        } else {
            signedIn(c, c.user, api, d, out);
        }
        return out;
    }

    private void signedIn(Conn c, User u, String api, JSONObject d, List<JSONObject> out) {
        Host h = currentHost(c);
        if (api.equals("app_set_sn")) {
            Host chosen = host(parseLong(d.optString("sn"), -1));
            if (chosen == null || auth(u.id, chosen.sn) == null) {
                out.add(reply(api, 1, "sn error", null));
            } else if (expired(chosen)) {
                out.add(reply(api, 1, "music expired", null));
            } else {
                c.sn = chosen.sn;
                out.add(reply(api, 0, "ok", json("sn", chosen.sn)));
            }
        } else if (api.equals("app_upd_user_name")) {
            u.name = d.optString("name", u.name);
            out.add(reply(api, 0, "ok", null));
        } else if (api.equals("app_get_upload_file_name")) {
            mLastUploadName = "u" + u.id + "_" + (++mCounter) + "." + d.optString("ext", "png");
            out.add(reply(api, 0, "ok", json("file_name", mLastUploadName)));
        } else if (api.equals("app_upd_user_imgurl")) {
            u.imgurl = d.optString("imgurl");
            out.add(reply(api, 0, "ok", json("imgurl", u.imgurl)));
        } else if (api.equals("app_get_music_pic_url")) {
            String id = d.optString("music_id");
            JSONObject song = mHosts.stream().map(x -> song(x, parseLong(id, -1))).filter(s -> s != null).findFirst().orElse(null);
            String url = song != null && song.optBoolean("cover") ? "http://127.0.0.1:" + httpPort() + "/cover/" + id + ".png" : "none";
            out.add(reply(api, 0, "ok", json("music_id", id, "music_name", d.optString("music_name"), "music_pic_url", url)));
        } else if (h == null) {
            out.add(reply(api, 1, "no music", null));
        } else if (api.equals("app_get_music_sta")) {
            out.add(status(h));
        } else if (api.equals("app_get_source_list")) {
            out.add(sourceList(h));
        } else if (api.equals("app_get_music_list")) {
            String source = d.optString("source").toUpperCase(Locale.ROOT);
            MList l = list(h, parseLong(source, -1));
            for (String name : source.equals("ALL") ? Arrays.asList("LOCAL", "SD", "FAVORITE", "DIR")
                    : Arrays.asList(l != null ? l.name : source)) {
                out.add(musicList(h, name));
            }
        } else if (api.equals("app_music_control")) {
            control(h, d.optString("type"), d.optString("sta"));
            out.add(status(h));
        } else if (api.equals("app_opt_source_list")) {
            String opt = d.optString("opt");
            MList l = list(h, parseLong(d.optString("source_id"), -1));
            if (opt.equals("add")) {
                l = new MList();
                l.id = Math.max(11, h.lists.stream().mapToLong(x -> x.id + 1).max().orElse(0));
                l.title = d.optString("source_name");
                l.name = "DIR";
                h.lists.add(l);
            } else if (l == null || l.id <= 10) {
                out.add(reply(api, 1, "source error", null));
                return;
            } else if (opt.equals("modify")) {
                l.title = d.optString("source_name");
            } else if (opt.equals("delete")) {
                h.lists.remove(l);
            }
            out.add(sourceList(h));
            out.add(musicList(h, "DIR"));
        } else if (api.equals("app_opt_source_music")) {
            MList l = list(h, parseLong(d.optString("source_id"), -1));
            if (l == null || (l.id != 6 && l.id <= 10)) {
                out.add(reply(api, 1, "source error", null));
                return;
            }
            for (String id : d.optString("music_id").split(",")) {
                Long songId = parseLong(id, -1);
                if (d.optString("opt").equals("delete")) {
                    l.songs.remove(songId);
                } else if (song(h, songId) != null && !l.songs.contains(songId)) {
                    l.songs.add(songId);
                }
            }
            out.add(musicList(h, l.name));
        } else if (api.equals("app_display_word")) {
            // word1: the lyric line at the playing point, word2: the next one. first=1 answers at
            // once; later asks answer only once the point has entered another line than the last sent.
            JSONObject song = currentSong(h);
            long point = position(h);
            String word1 = song.optString("title");
            String word2 = song.optString("artist");
            int line = -1;
            JSONArray lrc = song.optJSONArray("lrc") != null ? song.optJSONArray("lrc") : new JSONArray();
            for (int i = 0; i < lrc.length() && lrc.optJSONArray(i).optLong(0) <= point; i++) {
                line = i;
                word1 = lrc.optJSONArray(i).optString(1);
                word2 = i + 1 < lrc.length() ? lrc.optJSONArray(i + 1).optString(1) : "";
            }
            String sent = h.sn + "/" + h.musicId + "/" + line;
            if (d.optString("first").equals("1") || !sent.equals(c.lyric)) {
                c.lyric = sent;
                out.add(reply("music_set_word", 0, "ok", json("word1", word1, "word2", word2, "point", point)));
            }
        } else if (api.equals("app_get_auth_qrcode")) {
            String code = "S" + h.sn + "-" + (++mCounter);
            mBindCodes.put(code, h.sn);
            out.add(reply(api, 0, "ok", json("qrcode", "app_auth_qrcode=" + code)));
        } else if (api.equals("app_get_user_list")) {
            JSONArray users = new JSONArray();
            for (Auth a : mAuths) {
                User user = find(mUsers, x -> x.id.equals(a.userId));
                if (a.sn == h.sn && user != null) {
                    users.put(json("user_id", user.id, "name", user.name, "imgurl", user.imgurl, "auth_id", a.id,
                            "yxrq", a.yxrq, "level", a.level));
                }
            }
            out.add(reply(api, 0, "ok", users));
        } else if (api.equals("app_upd_user_auth")) {
            Auth target = auth(d.optString("user_id"), h.sn);
            // a manager may change rights; so may anyone while the host has no manager (a hand-over)
            if (target == null || (auth(u.id, h.sn).level != 0 && manager(h.sn) != null)) {
                out.add(reply(api, 1, "no auth", null));
            } else {
                target.level = d.optInt("level", target.level);
                target.yxrq = d.optString("yxrq", target.yxrq);
                out.add(reply(api, 0, "ok", null));
            }
        } else if (api.equals("app_upd_music_list")) {
            h.name = d.optString("music_name", h.name);
            out.add(reply(api, 0, "ok", json("sn", h.sn, "music_name", h.name)));
        } else if (api.equals("app_get_cron_list")) {
            out.add(reply(api, 0, "ok", new JSONArray(h.crons)));
        } else if (api.equals("app_ins_cron_list") || api.equals("app_upd_cron_list")
                || (api.equals("app_download_cron") && d.has("cron"))) {
            JSONObject cron = find(h.crons, x -> x.optString("cron_id").equals(d.optString("cron_id")));
            if (cron == null && api.equals("app_upd_cron_list")) {
                out.add(reply(api, 1, "cron not found", null));
                return;
            }
            boolean insert = cron == null;
            if (insert) {
                cron = json("name", "", "type", "DS", "cron", "", "is_enable", 1, "cmd", "", "last", 0, "start_time",
                        d.optString("type").equals("DJS") ? String.valueOf(System.currentTimeMillis() / 1000)
                                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                h.crons.add(cron);
            }
            // the fields present, typed as BaseMusicIoHandler.receivedCronList reads them
            for (String key : Arrays.asList("name", "type", "cron", "cmd", "start_time")) {
                if (d.has(key) && !d.isNull(key)) {
                    put(cron, key, d.optString(key));
                }
            }
            put(cron, "is_enable", d.optInt("is_enable", cron.optInt("is_enable")));
            put(cron, "last", d.optInt("last", cron.optInt("last")));
            if (insert) {
                put(cron, "cron_id", nextId(h.crons.stream().map(x -> x.optString("cron_id")), 0));
            }
            out.add(reply(insert ? "app_ins_cron_list" : "app_upd_cron_list", 0, "ok", json("cron_id", cron.optString("cron_id"))));
        } else if (api.equals("app_download_cron")) {
            out.add(reply(api, 0, "ok", json("count", h.crons.size())));
        } else if (api.equals("app_del_cron_list")) {
            boolean removed = h.crons.removeIf(x -> x.optString("cron_id").equals(d.optString("cron_id")));
            out.add(reply(api, removed ? 0 : 1, removed ? "ok" : "cron not found", null));
        } else if (api.equals("app_voice_cmd")) {
            out.add(reply("music_voice_return", 0, "ok", json("voice_text", "好的，" + d.optString("voice_text"))));
        } else if (api.equals("app_del_user_auth")) {
            Auth a = auth(u.id, parseLong(d.optString("sn"), -1));
            if (a == null) {
                out.add(reply(api, 1, "sn error", null));
                return;
            }
            mAuths.remove(a);
            c.sn = a.sn == h.sn ? null : c.sn;
            out.add(reply(api, 0, "ok", json("sn", String.valueOf(a.sn))));
        } else {
            out.add(reply(api, 1, "unknown api", null));
        }
    }

    private void control(Host h, String type, String sta) {
        h.time = position(h);
        h.since = System.currentTimeMillis();
        if (type.equals("play") && (sta.equals("play") || sta.equals("stop"))) {
            h.playing = sta.equals("play");
        } else if (type.equals("play") && (sta.equals("next") || sta.equals("previous"))) {
            MList l = list(h, h.sourceId);
            List<Long> ids = l == null || l.songs.isEmpty() ? Arrays.asList(h.musicId) : l.songs;
            int step = h.mode == 1 ? 1 + mRandom.nextInt(Math.max(1, ids.size() - 1)) : sta.equals("next") ? 1 : -1;
            h.musicId = ids.get(((ids.indexOf(h.musicId) + step) % ids.size() + ids.size()) % ids.size());
            h.time = 0;
            h.playing = true;
        } else if (type.equals("play") && song(h, parseLong(sta, -1)) != null) {
            h.musicId = parseLong(sta, -1);
            MList l = list(h, h.sourceId);
            MList owner = find(h.lists, x -> x.songs.contains(h.musicId));
            if ((l == null || !l.songs.contains(h.musicId)) && owner != null) {
                h.sourceId = owner.id;
            }
            h.time = 0;
            h.playing = true;
        } else if (type.equals("source") && list(h, parseLong(sta, -1)) != null) {
            MList l = list(h, parseLong(sta, -1));
            h.sourceId = l.id;
            if (!l.songs.contains(h.musicId) && !l.songs.isEmpty()) {
                h.musicId = l.songs.get(0);
                h.time = 0;
            }
        } else if (type.equals("play_mode")) {
            h.mode = MODES.contains(sta) ? MODES.indexOf(sta) : (int) parseLong(sta, h.mode);
        } else if (type.equals("volume")) {
            h.vol = (int) Math.max(0, Math.min(h.volMax, parseLong(sta, h.vol)));
        } else if (type.equals("set_time")) {
            h.time = Math.max(0, Math.min(currentSong(h).optLong("duration"), parseLong(sta, h.time)));
        }
    }

    // ------------------------------------------------------------------ replies

    private static JSONObject reply(String api, int retcode, String retmsg, Object data) {
        return json("app", "music", "co", "KDJ", "api", api, "retcode", retcode, "retmsg", retmsg, "data", data);
    }

    /** What BaseMusicIoHandler.connectSuccess and MusicService's success callback read. */
    private JSONObject snList(User u) {
        JSONArray hosts = new JSONArray();
        for (Auth a : mAuths) {
            Host h = host(a.sn);
            if (a.userId.equals(u.id) && h != null) {
                hosts.put(json("sn", h.sn, "level", a.level, "music_name", h.name, "yxrq", h.yxrq));
            }
        }
        return reply("svr_set_sn_list", 0, "ok", json("music_list", hosts,
                "user_info", json("user_id", u.id, "name", u.name, "imgurl", u.imgurl)));
    }

    private JSONObject status(Host h) {
        JSONObject s = currentSong(h);
        JSONObject sta = json("name", s.optString("title"), "path", s.optString("_data"), "alumid", s.optLong("alumid"),
                "duration", s.optLong("duration"), "musicid", s.optLong("file_id"), "artist", s.optString("artist"),
                "playing", h.playing ? 1 : 0, "time", position(h), "ex_VolumeMax", h.volMax, "ex_PlayMode", h.mode,
                "ex_VolumeCur", h.vol, "ex_FlagLocal", h.sourceId);
        return reply("app_get_music_sta", 0, "ok", json("sn", h.sn, "sta", sta));
    }

    private JSONObject sourceList(Host h) {
        JSONArray lists = new JSONArray();
        for (MList l : h.lists) {
            lists.put(json("source_id", l.id, "title", l.title));
        }
        return reply("app_get_source_list", 0, "ok", json("sn", h.sn, "source_list", lists));
    }

    /** LOCAL, SD, USB, FAVORITE: that list's songs; DIR: the songs of every custom list, each with its source_id. */
    private JSONObject musicList(Host h, String name) {
        JSONArray songs = new JSONArray();
        for (MList l : h.lists) {
            for (Long id : l.name.equals(name) ? l.songs : new ArrayList<Long>()) {
                JSONObject s = song(h, id);
                if (s != null) {
                    songs.put(json("source_id", l.id, "file_id", id, "title", s.optString("title"), "name", s.optString("title"),
                            "artist", s.optString("artist"), "alumid", s.optLong("alumid"),
                            "duration", s.optLong("duration"), "_data", s.optString("_data")));
                }
            }
        }
        return reply("app_get_music_list", 0, "ok", json("sn", h.sn, "music_list", json("name", name, "list", songs)));
    }

    // ------------------------------------------------------------------ state look-ups

    private static <T> T find(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** The user whose saved pwd gives the request's pwd the way ConnectJSONBuilder computes it. */
    private User userByPwd(JSONObject d) {
        return find(mUsers, u -> md5(MD5_SALT + u.pwd + d.optString("timestamp")).equalsIgnoreCase(d.optString("pwd")));
    }

    private User addUser(String id, String name, String pwd, String imgurl) {
        User u = new User();
        u.id = id;
        u.name = name;
        u.pwd = pwd;
        u.imgurl = imgurl;
        mUsers.add(u);
        return u;
    }

    private Auth addAuth(String userId, long sn, int level, String yxrq) {
        Auth a = new Auth();
        a.id = nextId(mAuths.stream().map(x -> x.id), 0);
        a.userId = userId;
        a.sn = sn;
        a.level = level;
        a.yxrq = yxrq;
        mAuths.add(a);
        return a;
    }

    private Auth auth(String userId, long sn) {
        return find(mAuths, a -> a.userId.equals(userId) && a.sn == sn);
    }

    /** The user's first right on a host whose validity date has not passed. */
    private Auth firstAuth(User u) {
        return find(mAuths, a -> a.userId.equals(u.id) && host(a.sn) != null && !expired(host(a.sn)));
    }

    private Auth manager(long sn) {
        return find(mAuths, a -> a.sn == sn && a.level == 0);
    }

    private Host host(long sn) {
        return find(mHosts, h -> h.sn == sn);
    }

    /** The host chosen by app_set_sn, else the user's first valid one, while the user holds a right on it. */
    private Host currentHost(Conn c) {
        Auth first = firstAuth(c.user);
        long sn = c.sn != null ? c.sn : first == null ? -1 : first.sn;
        return auth(c.user.id, sn) == null ? null : host(sn);
    }

    private static boolean expired(Host h) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT).parse(h.yxrq).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }

    private static JSONObject song(Host h, long id) {
        return find(h.songs, s -> s.optLong("file_id") == id);
    }

    private static JSONObject currentSong(Host h) {
        JSONObject s = song(h, h.musicId);
        return s != null ? s : h.songs.get(0);
    }

    private static MList list(Host h, long id) {
        return find(h.lists, l -> l.id == id);
    }

    /** The playing point in ms: the stored time plus the time played since, at most the duration. */
    private static long position(Host h) {
        long elapsed = h.playing ? System.currentTimeMillis() - h.since : 0;
        return Math.min(currentSong(h).optLong("duration"), h.time + elapsed);
    }

    private static String nextId(Stream<String> ids, long min) {
        return String.valueOf(Math.max(min, ids.mapToLong(id -> parseLong(id, 0)).max().orElse(0)) + 1);
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    /** A JSONObject of key, value pairs; a null value leaves its key out. */
    private static JSONObject json(Object... pairs) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP: covers and avatars

    /** GET /cover/<song id>.png: a solid PNG in the song's colour, for songs that have a cover. */
    private void serveCover(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("/cover/(\\d+)\\.png").matcher(exchange.getRequestURI().getPath());
        boolean known;
        synchronized (this) {
            known = m.matches() && mHosts.stream().map(h -> song(h, Long.parseLong(m.group(1))))
                    .anyMatch(s -> s != null && s.optBoolean("cover"));
        }
        if (known) {
            answer(exchange, 200, "image/png", png(PALETTE[(int) (Long.parseLong(m.group(1)) % PALETTE.length)], 64));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * POST /upload: a multipart post (the part with a filename, as main/user/edit/Utils sends it) or a
     * raw one (stored under the last name from app_get_upload_file_name); answers the stored
     * picture's URL, or "0" when nothing came. GET /upload/<name> serves it back.
     */
    private void serveUpload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] stored;
            synchronized (this) {
                stored = mUploads.get(path.substring(path.lastIndexOf('/') + 1));
            }
            answer(exchange, stored == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                    stored == null ? new byte[0] : stored);
            return;
        }
        byte[] file = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String name = null;
        if (type != null && type.contains("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            for (String part : new String(file, LATIN1).split(Pattern.quote(boundary))) {
                Matcher f = Pattern.compile("(?s)^.*?filename=\"([^\"]*)\".*?\r\n\r\n(.*?)(?:\r\n)?\\z").matcher(part);
                if (f.matches()) {
                    name = new String(f.group(1).getBytes(LATIN1), UTF8);
                    file = f.group(2).getBytes(LATIN1);
                }
            }
        }
        String url = "0";
        synchronized (this) {
            name = name == null || name.isEmpty() ? mLastUploadName : name.replaceAll(".*[/\\\\]", "");
            name = name == null ? "upload_" + (++mCounter) + ".jpg" : name.replaceAll("[^A-Za-z0-9._-]", "_");
            if (file.length > 0) {
                mUploads.put(name, file);
                url = "http://127.0.0.1:" + httpPort() + "/upload/" + name;
            }
        }
        answer(exchange, 200, "text/plain; charset=utf-8", url.getBytes(UTF8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A solid size x size (size below 256) RGB PNG, built by hand (no java.awt). */
    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream pixels = new DeflaterOutputStream(deflated);
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        pixels.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(LATIN1);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
