package dev.galmelia.pixelpet.net;

public final class StoreApiException extends Exception {
    public final Integer code;
    public final String errorMessage;

    public StoreApiException(String errorMessage, Integer code) {
        // Unlike BreedApiException, the code is also kept in a field; a null code prints as
        // "(null)".
        super("store api error (" + code + "): " + errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }
}
