/*
 * Part of the stand-in for the game's server (a local test double, not the real service): the
 * app-level endpoints. The update check (answers the update a test has set, none by default, and
 * serves its APK), the polling config (data/polling_config.json plus test overrides), the user's
 * province and city (data/regions.json), the stats and ad-log sinks, the VIP and ad-shown reports,
 * the kill-sound setting, and the generated images under /static/.
 */
package standin.server;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Raw;
import standin.server.StandInServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppApi {

    private AppApi() {
    }

    static void install(StandInServer s) {
        s.routeIntCode("/androidupdate/android", AppApi::update);
        s.route("/app-control/polling.config", AppApi::polling);
        s.routePlainReply("/zt_userinfo/query/getUserSphereOfActivity", AppApi::region);
        s.route("/gamefunction_logs/snake/dot", AppApi::dot);
        s.route("/topOnLog/sdkbatch", AppApi::adLog);
        s.route("/video/vip", AppApi::videoVip);
        s.route("/video/show", AppApi::videoShow);
        s.route("/kill_audio/save", AppApi::killAudio);
        s.route("/static/", AppApi::staticFile);
    }

    /** Compares dotted versions numerically: "1.10.0" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /** The offered update when it is newer than the caller's appver; otherwise data null ("latest"). */
    private static Object update(Req r) {
        Store st = r.store;
        String appver = r.p("appver");
        if (st.updateVersion == null || (!appver.isEmpty() && compareVersions(st.updateVersion, appver) <= 0)) {
            return StandInServer.ok(null, "已是最新版本");
        }
        return StandInServer.ok(Json.obj(
                "update_type", String.valueOf(st.updateType),
                "versionName", st.updateVersion,
                "title", "发现新版本 v" + st.updateVersion,
                "description", st.updateDescription.isEmpty() ? "修复已知问题，提升游戏体验" : st.updateDescription,
                "imgUrl", StandInServer.UPDATE_HOST + "/static/update/banner.png",
                "downloadUrl", StandInServer.UPDATE_HOST + "/static/apk/snake-" + st.updateVersion + ".apk"));
    }

    @SuppressWarnings("unchecked")
    private static Object polling(Req r) {
        Map<String, Object> config = (Map<String, Object>) r.store.data("polling_config.json");
        config.putAll(r.store.pollingOverrides);
        return StandInServer.ok(config);
    }

    /**
     * The province and city named by the request when data/regions.json knows them; otherwise one
     * chosen from the device id, so a device keeps the same region.
     */
    @SuppressWarnings("unchecked")
    private static Object region(Req r) {
        List<Object> provinces = (List<Object>) r.store.data("regions.json");
        Map<String, Object> province = null;
        Map<String, Object> city = null;
        for (Object p : provinces) {
            Map<String, Object> pm = (Map<String, Object>) p;
            if (!r.p("province").isEmpty() && String.valueOf(pm.get("name")).startsWith(r.p("province"))) {
                province = pm;
            }
        }
        int h = Math.abs(Store.sha256("region|" + r.p("deviceid")).hashCode());
        if (province == null) {
            province = (Map<String, Object>) provinces.get(h % provinces.size());
        }
        List<Object> cities = (List<Object>) province.get("cities");
        for (Object c : cities) {
            Map<String, Object> cm = (Map<String, Object>) c;
            if (!r.p("city").isEmpty() && String.valueOf(cm.get("name")).startsWith(r.p("city"))) {
                city = cm;
            }
        }
        if (city == null) {
            city = (Map<String, Object>) cities.get((h / 7) % cities.size());
        }
        return StandInServer.ok(Json.obj("hispidc", province.get("name"), "hispid", String.valueOf(province.get("id")),
                "hiscidc", city.get("name"), "hiscid", String.valueOf(city.get("id"))));
    }

    private static Object dot(Req r) {
        return StandInServer.ok(Json.obj("received", r.params.size()));
    }

    /** The gzip JSON ad log: {"content": record(s), "param": common params}. */
    private static Object adLog(Req r) {
        Object content = r.content instanceof Map<?, ?> m ? m.get("content") : null;
        int count = content instanceof List<?> list ? list.size() : content == null ? 0 : 1;
        return StandInServer.ok(Json.obj("count", count));
    }

    private static String adType(Req r) {
        String type = r.p("ad_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Fail("1", "ad_type 无效");
        }
        return type;
    }

    /** show "0" (the ad may be skipped) when the account last seen on this device is a VIP. */
    private static Object videoVip(Req r) {
        String type = adType(r);
        String accid = r.store.deviceAccount.get(r.p("deviceid"));
        Store.Account a = accid == null ? null : r.store.byAccid.get(accid);
        boolean vip = a != null && a.vip;
        return StandInServer.ok(Json.obj("show", vip ? "0" : "1", "ad_type", type));
    }

    private static Object videoShow(Req r) {
        String type = adType(r);
        int count = r.store.adShows.merge(r.p("deviceid") + "|" + type, 1, Integer::sum);
        return StandInServer.ok(Json.obj("ad_type", type, "count", count));
    }

    private static Object killAudio(Req r) {
        String type = r.p("audio_type");
        if (!type.matches("\\d+")) {
            throw new Fail("1", "audio_type 无效");
        }
        r.store.deviceKillAudio.put(r.p("deviceid"), type);
        return StandInServer.ok(Json.obj("audio_type", type), "保存成功");
    }

    /** /static/apk/snake-VERSION.apk for the offered update, and a generated PNG for any *.png. */
    private static Object staticFile(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/static/apk/")) {
            Store st = r.store;
            if (st.updateVersion == null || !path.equals("/static/apk/snake-" + st.updateVersion + ".apk")) {
                return new Raw(404, "text/plain; charset=utf-8", "no such update".getBytes(StandardCharsets.UTF_8));
            }
            byte[] apk = st.updateApk != null ? st.updateApk : placeholderApk(st.updateVersion);
            return new Raw(200, "application/vnd.android.package-archive", apk);
        }
        if (path.endsWith(".png")) {
            return new Raw(200, "image/png", png(path));
        }
        return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] placeholderApk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("standin-update.txt"));
            zip.write(("stand-in update package, versionName=" + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * A PNG in one colour taken from its path, so each picture looks different: 32x32, or WxH
     * (each at most 2000) for a name ending in _WxH.png, e.g. a poster background bg_750x1334.png.
     */
    private static byte[] png(String path) throws IOException {
        int rgb = Store.sha256(path).hashCode();
        int width = 32;
        int height = 32;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(path);
        if (m.find() && Integer.parseInt(m.group(1)) <= 2000 && Integer.parseInt(m.group(2)) <= 2000) {
            width = Math.max(1, Integer.parseInt(m.group(1)));
            height = Math.max(1, Integer.parseInt(m.group(2)));
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2);
        chunk(out, "IHDR", header.put(new byte[3]).array());
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
            raw.writeTo(z);
        }
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
