// Stand-in for the price page at http://www.tarifadeluz.com, which can't be reached here. Run: java stubs/PriceServer.java FILE PORT
// Answers on 127.0.0.1:PORT (0: a free port, printed first) with the page that ProcessData reads, built from FILE.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

public class PriceServer {
    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads and ignores the request up to the blank line ending its headers. Every
                // path, including a proxied absolute URL, gets the same page rebuilt from FILE,
                // unlike a real site.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                String page = "<html><body><div id=\"xr_xri\"><div><table><tr><th>Hora</th><th>General</th><th>Nocturna</th></tr>";
                for (String line : Files.readAllLines(Path.of(args[0]))) {
                    String[] hour = line.split(";");
                    int hora = Integer.parseInt(hour[0].trim());
                    page += "<tr><td>" + hora + " - " + (hora + 1) + "</td><td><b>" + hour[1].trim() + "</b> €/kWh</td><td><b>"
                            + hour[2].trim() + "</b> €/kWh</td></tr>";
                }
                byte[] body = (page + "</table></div></div></body></html>").getBytes(StandardCharsets.UTF_8);
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
                socket.getOutputStream().write(body);
            } catch (IOException | RuntimeException e) {
                System.err.println(e);
            }
        }
    }
}
