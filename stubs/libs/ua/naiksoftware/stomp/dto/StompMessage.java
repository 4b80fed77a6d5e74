// Stand-in for StompProtocolAndroid's StompMessage: the body of a MESSAGE frame.
package ua.naiksoftware.stomp.dto;

public class StompMessage {

    private final String payload;

    public StompMessage(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
