package unnamed;

/**
 * Reported through Logger.report when no phone account matches the SIM being dialed.
 */
public final class HandleSearchFailedLogger extends Exception {
    public HandleSearchFailedLogger(CallForwardingManager manager, String message) {
        super(message);
    }
}
