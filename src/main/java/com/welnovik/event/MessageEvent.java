package com.welnovik.event;

/**
 * A plain text message posted on EventBus between screens.
 */
public class MessageEvent {
    private String message;

    /**
     * The message is stored and returned as given; null is allowed.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
