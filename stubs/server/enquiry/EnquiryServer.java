// Stand-in for the train enquiry server (enquiry.indianrail.gov.in/mntes/) and the "more apps"
// host (status.example), which can't be had here. HTTPS on port 443, HTTP on port 80 of this
// machine; stubs/hosts points both host names here. Station lists and running status are computed
// from the timetable in stubs/data/trains.txt, the request and the time now.
package enquiry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EnquiryServer {
    /** The service path segment after /mntes/; the site moves it now and then. */
    public static volatile String path = "q";

    private static final DateTimeFormatter JOURNEY_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm dd-MMM", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE", Locale.US);
    private static boolean started;

    static class Train {
        String number, name, days;
        int delay;
        List<String[]> stations = new ArrayList<>();
    }

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/mntes/", EnquiryServer::enquiry);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/mntes/", EnquiryServer::homePage);
        http.createContext("/android/homeads/", EnquiryServer::homeAds);
        http.start();
        started = true;
    }

    static Map<String, Train> timetable() throws IOException {
        Map<String, Train> trains = new HashMap<>();
        Train train = null;
        for (String line : Files.readAllLines(Paths.get("stubs/data/trains.txt"))) {
            String[] f = line.split(";");
            if (line.startsWith("#")) {
                continue;
            } else if (f.length == 4) {
                train = new Train();
                train.number = f[0];
                train.name = f[1];
                train.days = f[2];
                train.delay = Integer.parseInt(f[3]);
                trains.put(train.number, train);
            } else {
                train.stations.add(f);
            }
        }
        return trains;
    }

    static void enquiry(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        if (!exchange.getRequestURI().getPath().equals("/mntes/" + path) || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "Not Found", "text/html");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Train train = timetable().get(form.get("trainNo"));
        String page;
        if (train == null) {
            page = "<p>Invalid Train No</p>";
        } else if (query.contains("subOpt=FindStationList")) {
            page = stationList(train);
        } else if (query.contains("subOpt=ShowRunC")) {
            page = runningStatus(train, form.get("jStation").split("#")[0], LocalDate.parse(form.get("jDate"), JOURNEY_DATE));
        } else {
            send(exchange, 404, "Not Found", "text/html");
            return;
        }
        send(exchange, 200, "<html><body>" + page + "</body></html>", "text/html");
    }

    /** The days, as "Daily" or "Mon,Thu", on which the train is at a station of the given day of its run. */
    static String daysAt(Train train, String[] station) {
        if (train.days.equals("Daily")) {
            return "Daily";
        }
        List<String> days = new ArrayList<>();
        for (String day : train.days.split(",")) {
            DayOfWeek atStation = DayOfWeek.from(DAY.parse(day)).plus(Integer.parseInt(station[4]) - 1);
            days.add(atStation.getDisplayName(TextStyle.SHORT, Locale.US));
        }
        return String.join(",", days);
    }

    static String stationList(Train train) {
        StringBuilder page = new StringBuilder("<select id=\"jStation\"><option value=\"\">Select Station</option>");
        for (String[] station : train.stations) {
            page.append("<option value=\"").append(station[0]).append("#false\" title=\"").append(daysAt(train, station))
                    .append("\">").append(station[1]).append("</option>");
        }
        return page.append("</select>").toString();
    }

    static LocalDateTime at(LocalDate origin, String[] station, String time) {
        return time.equals("--") ? null
                : LocalDateTime.of(origin.plusDays(Integer.parseInt(station[4]) - 1), LocalTime.parse(time));
    }

    static String runningStatus(Train train, String code, LocalDate journeyDate) {
        String[] station = null;
        for (String[] s : train.stations) {
            if (s[0].equals(code)) {
                station = s;
            }
        }
        String days = station == null ? "" : daysAt(train, station);
        if (!days.equals("Daily") && !days.contains(DAY.format(journeyDate))) {
            return "<p>Train does not run at this station on " + JOURNEY_DATE.format(journeyDate) + "</p>";
        }
        LocalDate origin = journeyDate.minusDays(Integer.parseInt(station[4]) - 1);
        LocalDateTime now = LocalDateTime.now();
        Map<String, String> rows = new LinkedHashMap<>();
        rows.put("Train Name", train.number + " " + train.name);
        rows.put("Journey Station", station[1] + " (" + station[0] + ")");
        rows.put("Journey Date", JOURNEY_DATE.format(journeyDate));
        String[] kinds = {"Arrival", "Departure"};
        for (int k = 0; k < 2; k++) {
            LocalDateTime scheduled = at(origin, station, station[2 + k]);
            if (scheduled == null) {
                rows.put("Scheduled " + kinds[k], "--");
                rows.put("Expected " + kinds[k], "--");
                rows.put("Delay " + kinds[k], "--");
            } else {
                // Each train has one fixed delay from the timetable, added at every station and
                // never changing. The live service reports delays as the train actually runs.
                LocalDateTime expected = scheduled.plusMinutes(train.delay);
                rows.put("Scheduled " + kinds[k], TIME.format(scheduled));
                rows.put((expected.isAfter(now) ? "Expected " : "Actual ") + kinds[k], TIME.format(expected));
                rows.put("Delay " + kinds[k], train.delay > 0 ? "Delayed by " + train.delay + " min" : "On Time");
            }
        }
        rows.put("Exp. Platform No.", station[5]);
        String last = "Yet to start from " + train.stations.get(0)[1];
        for (String[] s : train.stations) {
            boolean end = s[3].equals("--");
            LocalDateTime passed = at(origin, s, end ? s[2] : s[3]).plusMinutes(train.delay);
            if (!passed.isAfter(now)) {
                last = (end ? "Reached " : "Departed from ") + s[1] + " at " + TIME.format(passed);
            }
        }
        rows.put("Last Location", last);
        StringBuilder page = new StringBuilder("<table id=\"ResTab\">");
        for (Map.Entry<String, String> row : rows.entrySet()) {
            page.append("<tr><td>").append(row.getKey()).append("</td><td>").append(row.getValue()).append("</td></tr>");
        }
        return page.append("</table>").toString();
    }

    static void homePage(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/mntes/")) {
            send(exchange, 404, "Not Found", "text/html");
            return;
        }
        send(exchange, 200, "<html><body><a href=\"" + path + "?opt=MainMenu&lang=en\">English</a> <a href=\""
                + path + "?opt=MainMenu&lang=hi\">Hindi</a></body></html>", "text/html");
    }

    static void homeAds(HttpExchange exchange) throws IOException {
        java.nio.file.Path file = Paths.get("stubs/data/homeads", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.exists(file)) {
            send(exchange, 404, "Not Found", "text/plain");
        } else {
            send(exchange, 200, Files.readAllBytes(file), file.toString().endsWith(".png") ? "image/png" : "application/json");
        }
    }

    static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8), type);
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
