package app.net;

/** Reads a reply whose tokens are separated by "~": nextToken gives each in turn, then null. */
public final class Response {
    private final String text;
    private int position = 0;

    public Response(String text) {
        this.text = text;
    }

    public final String nextToken() {
        if (text == null || position >= text.length()) return null;
        int end = text.indexOf('~', position);
        if (end == -1) end = text.length();
        String token = text.substring(position, end);
        position = end + 1;
        return token;
    }
}
