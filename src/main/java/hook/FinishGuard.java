package hook;

/**
 * Marker a page keeps for guarding its finish; it declares no methods.
 */
public interface FinishGuard {
}
