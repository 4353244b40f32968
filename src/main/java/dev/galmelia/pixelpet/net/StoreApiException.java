package dev.galmelia.pixelpet.net;

public final class StoreApiException extends Exception {
    public final Integer code;
    public final String errorMessage;

    public StoreApiException(String errorMessage, Integer num) {
        // Unlike BreedApiException, the code is also kept in a field; a null num prints as
        // "(null)".
        super("store api error (" + num + "): " + errorMessage);
        code = num;
        this.errorMessage = errorMessage;
    }
}
