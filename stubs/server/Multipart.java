// Stand-in for the app's content web API: reads a multipart/form-data body: text parts as fields, file parts
// kept as bytes (their field notes "file:<length>").
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Multipart {
    static void parse(byte[] body, String contentType, Map<String, String> into, Map<String, byte[]> files) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*?[;\\s]name=\"([^\"]*)\".*", "$1");
            String value = part.substring(head + 4).replaceAll("\r\n$", "");
            if (headers.contains("filename=")) {
                into.put(name, "file:" + value.length());
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
