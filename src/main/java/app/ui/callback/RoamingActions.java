/*
 * Declares the host actions for bundle activation and deactivation and for the roaming limit;
 * validateOnly and immediate are passed straight through to the implementer.
 */
package app.ui.callback;

import com.evnorix.mobilcz.http.api.model.ServiceOverview;

/**
 * Activating and deactivating bundles and resetting the data-roaming limit.
 */
public interface RoamingActions {

    void activateBundle(ServiceOverview offering, boolean validateOnly);

    void deactivateBundle(ServiceOverview offering, boolean validateOnly, boolean immediate);

    void resetDataRoamingLimit();
}
