package dev.galmelia.pixelpet.net;

public final class BreedApiException extends Exception {
    public final String errorMessage;

    public BreedApiException(String errorMessage, Integer num) {
        // num is not stored in a field, and a null num shows as "(null)" in the message.
        super("breed api error (" + num + "): " + errorMessage);
        this.errorMessage = errorMessage;
    }
}
