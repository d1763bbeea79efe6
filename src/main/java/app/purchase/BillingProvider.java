package app.purchase;

/**
 * Gives the view classes access to the BillingManager instance
 */
public interface BillingProvider {
    /**
     * Called on every load and click, so it must not return null.
     */
    BillingManager getBillingManager();
}
