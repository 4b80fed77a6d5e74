// Stand-in for StompProtocolAndroid's Stomp: builds a STOMP 1.2 client over OkHttp's WebSocket.
package ua.naiksoftware.stomp;

public class Stomp {

    public enum ConnectionProvider {
        OKHTTP
    }

    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(uri);
    }
}
