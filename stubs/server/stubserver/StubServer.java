/*
 * Stand-in for the two servers the app reads: the prayer-time data files and the khutbah listing.
 * It binds to 127.0.0.1 only and serves
 *   /data/SG/1/{year}.json   each day's six times for Singapore, computed from the sun's position
 *   /hijri/{year}/SG-1.json  each day's Hijri date by the arithmetic (tabular) calendar
 *   /khutbah?page=&lang=     pages of 10 khutbahs of one language, from stubs/khutbahs.tsv
 * and 404 for anything else. Run: java stubs/server/stubserver/StubServer.java [port] [khutbahs.tsv]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final double LAT = 1.3521, LON = 103.8198, TIMEZONE = 8;
    static final Pattern DATA = Pattern.compile("/data/SG/1/(\\d{4})\\.json");
    static final Pattern HIJRI = Pattern.compile("/hijri/(\\d{4})/SG-1\\.json");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : "stubs/khutbahs.tsv");
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on the port (0 for any free one); its address tells the port taken. */
    public static HttpServer start(int port, String khutbahFile) throws IOException {
        List<String[]> khutbahs = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(khutbahFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) khutbahs.add(line.split("\t", -1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher data = DATA.matcher(path), hijri = HIJRI.matcher(path);
            if (data.matches()) {
                send(exchange, 200, year(Integer.parseInt(data.group(1)), false));
            } else if (hijri.matches()) {
                send(exchange, 200, year(Integer.parseInt(hijri.group(1)), true));
            } else if (path.equals("/khutbah")) {
                send(exchange, 200, khutbahPage(khutbahs, exchange.getRequestURI().getQuery()));
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A list of months, each a list of days: prayer times, or Hijri dates. */
    static String year(int year, boolean hijri) {
        StringBuilder json = new StringBuilder("[");
        for (int month = 1; month <= 12; month++) {
            json.append(month > 1 ? ",[" : "[");
            for (int date = 1; date <= LocalDate.of(year, month, 1).lengthOfMonth(); date++) {
                json.append(date > 1 ? "," : "").append("{\"date\":").append(date)
                        .append(",\"month\":").append(month).append(",\"year\":").append(year);
                if (hijri) {
                    int[] h = hijri(LocalDate.of(year, month, date));
                    json.append(",\"hijriDate\":").append(h[0]).append(",\"hijriMonth\":").append(h[1])
                            .append(",\"hijriYear\":").append(h[2]);
                } else {
                    json.append(",\"times\":[");
                    double[] times = prayerTimes(LocalDate.of(year, month, date));
                    for (int i = 0; i < times.length; i++) {
                        int minutes = (int) Math.round(times[i] * 60);
                        json.append(i > 0 ? "," : "").append(String.format("\"%02d:%02d\"", minutes / 60, minutes % 60));
                    }
                    json.append("]");
                }
                json.append("}");
            }
            json.append("]");
        }
        return json.append("]").toString();
    }

    /**
     * Subuh (sun 20 degrees below the horizon), syuruk (sunrise), zuhur (just after noon), asar
     * (shadow as long as the object plus its noon shadow), maghrib (sunset) and isyak (18 degrees),
     * in local hours.
     */
    static double[] prayerTimes(LocalDate day) {
        // Days from J2000.0, at local noon.
        double d = day.toEpochDay() - 10957 + (12 - TIMEZONE) / 24.0 - 0.5;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double declination = Math.asin(Math.sin(e) * Math.sin(l));
        double equationOfTime = q / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);

        double noon = 12 + TIMEZONE - LON / 15 - equationOfTime;
        double lat = Math.toRadians(LAT);
        double asarAltitude = Math.atan(1 / (1 + Math.tan(Math.abs(lat - declination))));
        return new double[] {
                noon - hourAngle(-20, lat, declination),
                noon - hourAngle(-0.833, lat, declination),
                noon + 1 / 60.0,
                noon + hourAngle(Math.toDegrees(asarAltitude), lat, declination),
                noon + hourAngle(-0.833, lat, declination),
                noon + hourAngle(-18, lat, declination)};
    }

    /** Hours from noon until the sun stands at the altitude (degrees). */
    static double hourAngle(double altitude, double lat, double declination) {
        double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        return Math.toDegrees(Math.acos(cos)) / 15;
    }

    /** Day, month and year of the arithmetic Islamic calendar, from the Julian day number. */
    static int[] hijri(LocalDate day) {
        long jd = day.toEpochDay() + 2440588;
        long l = jd - 1948440 + 10632;
        long n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        long j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        long month = (24 * l) / 709;
        long date = l - (709 * month) / 24;
        return new int[] {(int) date, (int) month, (int) (30 * n + j - 30)};
    }

    /** Page (from 1) of the khutbahs in the language, 10 a page; an empty list past the end. */
    static String khutbahPage(List<String[]> khutbahs, String query) {
        int page = 1;
        String lang = "en";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("page")) page = Integer.parseInt(kv[1]);
            if (kv[0].equals("lang")) lang = kv[1];
        }
        StringBuilder json = new StringBuilder("[");
        int index = 0;
        for (String[] k : khutbahs) {
            if (!k[0].equals(lang)) continue;
            if (index >= (page - 1) * 10 && index < page * 10) {
                json.append(json.length() > 1 ? "," : "").append("{\"date\":").append(quote(k[1]))
                        .append(",\"title\":").append(quote(k[2])).append(",\"desc\":").append(quote(k[3]))
                        .append(",\"link\":").append(quote(k[4])).append("}");
            }
            index++;
        }
        return json.append("]").toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
