package app.ui.callback;

import com.evnorix.mobilcz.http.api.model.ServiceOverview;

/**
 * What the bundle tables of the screens ask of their host.
 */
public interface BundleActionCallback extends RoamingActions {

    /**
     * Opens the order of the offering, where the way to pay is chosen.
     */
    void activateDirect(ServiceOverview offering);
}
