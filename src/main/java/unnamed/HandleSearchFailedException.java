package unnamed;

/**
 * Reported through Logger.report when no phone account matches the SIM being dialed.
 */
public final class HandleSearchFailedException extends Exception {
    public HandleSearchFailedException(String message) {
        super(message);
    }
}
