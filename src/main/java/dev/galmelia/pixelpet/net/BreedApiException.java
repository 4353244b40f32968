package dev.galmelia.pixelpet.net;

public final class BreedApiException extends Exception {
    public final String errorMessage;

    public BreedApiException(String errorMessage, Integer code) {
        // code is not stored in a field, and a null code shows as "(null)" in the message.
        super("breed api error (" + code + "): " + errorMessage);
        this.errorMessage = errorMessage;
    }
}
