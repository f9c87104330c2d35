package hr.calrero.fer.ictaac.matematika;

/**
 * Handler interface for application exit request.
 */
public interface ExitAlertDialogHandler {
    /**
     * Called when the user confirms in ExitAlertDialogFragment.
     */
    void exitApplication();
}
