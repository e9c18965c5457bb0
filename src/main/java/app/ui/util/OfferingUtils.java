/*
 * Builds OfferingFull pairs of a ServiceOverview from the status cache and a matching Usage from
 * the usage cache. It then picks offerings by roaming flag, category, unit and active status, and
 * renders them as rows of a DataTableView. Whether a row gets a button depends on allowed action
 * names of the form activate. or deactivate. followed by the offering code. LabelMode selects
 * between two-column and three-column table calls, and the row helpers dispatch on it. Lookups
 * rebuild their lists from the cache on every call, and the class holds no state of its own.
 */
package app.ui.util;

import android.content.Context;
import android.view.View;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.api.model.AllowedAction;
import com.evnorix.mobilcz.http.api.model.Category;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.model.ServiceStatus;
import com.evnorix.mobilcz.http.api.model.UnitName;
import com.evnorix.mobilcz.http.api.model.Usage;
import com.evnorix.mobilcz.http.api.model.UsageInstance;
import com.evnorix.mobilcz.ui.widget.DataTableView;

import java.util.ArrayList;
import java.util.List;

import app.ui.callback.BundleActionCallback;
import app.ui.callback.RoamingActions;
import error.UnsupportedModeException;
import item.InfoItem;
import item.ListItem;
import item.NoteItem;
import item.PriceItem;

public class OfferingUtils {

  /**
   * TWO_LABELS shows only the first and third label, or the offering name and status. THREE_LABELS
   * also shows the middle label, or uses the overview row calls that take the whole
   * ServiceOverview.
   */
  public enum LabelMode { TWO_LABELS, THREE_LABELS }

  /**
   * Gives one entry per non-roaming overview, in the status cache's order, even when no usage
   * matches; the usage is then null. Matching goes through findUsageForOffering, so the first
   * usage that fits wins.
   */
  public static List<OfferingFull> getNonRoamingOfferings(StatusCacheEntry statusCache, UsageCacheEntry2 usageCache) {
    List<OfferingFull> result = new ArrayList<OfferingFull>();
    for (ServiceOverview o : statusCache.getServiceData().getServicesOverview()) {
      if (!o.isRoaming()) {
        Usage u = findUsageForOffering(o.getOfferingCode(), usageCache.getServiceData().getUsages());
        result.add(new OfferingFull(o,u));
      }
    }
    return result;
  }

  /**
   * Unlike getNonRoamingOfferings, one overview can yield several entries: one per usage whose
   * product offering equals its code and whose input unit is MIN_S. An overview with no such usage
   * yields none. Usage instances are not consulted here.
   */
  public static List<OfferingFull> getVoiceOfferings(StatusCacheEntry statusCache, UsageCacheEntry2 usageCache) {
    List<OfferingFull> result = new ArrayList<OfferingFull>();
    for (ServiceOverview o : statusCache.getServiceData().getServicesOverview()) {
      if (!o.isRoaming()) {
        List<Usage> filteredUsage = filterUsagesByOffering(o.getOfferingCode(), usageCache.getServiceData().getUsages());
        for (Usage u : filteredUsage) {
          if (u.getInputUnitsName() != null && u.getInputUnitsName().equals(UnitName.MIN_S)) {
            result.add(new OfferingFull(o, u));
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns the first roaming overview paired with a null usage, or null when no overview is
   * roaming.
   */
  public static OfferingFull getRoamingOffering(StatusCacheEntry cache) {
    for (ServiceOverview o : cache.getServiceData().getServicesOverview()) {
      if (o.isRoaming()) {
        return new OfferingFull(o, null);
      }
    }
    return null;
  }

  /**
   * The share of the limit that remains. A zero limit returns 0 instead of dividing. The int cast
   * truncates toward zero. Example: limit 200 and remaining 50 give 50 / 200 * 100 = 25. A null
   * argument throws on unboxing.
   */
  public static int computePercent(Long limit, Long remaining) {
    // The Long limit is unboxed and widened to double for the comparison with 0.0.
    if (limit != 0.0) {
      double percent = (double) remaining / (double) limit * 100.0;
      return (int) percent;
    } else {
      return 0;
    }
  }

  /**
   * Non-numeric text throws NumberFormatException from Long.parseLong. The strings "200" and "50"
   * give 25 through computePercent.
   */
  public static int parsePercent(String limitStr, String remainingStr) {
    return computePercent(Long.parseLong(limitStr), Long.parseLong(remainingStr));
  }

  /**
   * Only the statuses A and AD count as active; every other status and null do not.
   */
  public static boolean isActive(ServiceStatus serviceStatus) {
    return serviceStatus != null &&
        (serviceStatus == ServiceStatus.A || serviceStatus == ServiceStatus.AD);
  }

  /**
   * Clears the table first, so each call replaces all rows. Items are rendered in list order, and
   * an item of a type not tested here adds no row.
   */
  public static void fillRows(Context ctx,final DataTableView table,
                              List<ListItem> items,
                              LabelMode labelMode,
                              final BundleActionCallback actions,
                              List<AllowedAction> allowedActions) {
    table.removeAllViews();
    for (ListItem i : items) {
      if (i instanceof ServiceOverview) {
        final ServiceOverview o = (ServiceOverview) i;
        boolean allowActivation = isActivationAllowed(o, allowedActions);
        boolean allowDeactivation = isDeactivationAllowed(o, allowedActions);

        // Immediate deactivation needs the deactivate permission, status AD, and either a category
        // containing data in any letter case or the combiRecurrent category. The category is read
        // only when the first two tests pass.
        boolean allowDeactivationNow = isDeactivationAllowed(o,allowedActions) && o.getServiceStatus() == ServiceStatus.AD &&
                ( (o.getCategory().toLowerCase().contains("data")) || o.hasCategory("combiRecurrent"));

        // Normal deactivation is then kept only for status A or S, so it and the immediate variant
        // never both hold. Example: with the deactivate permission and status AD in a data
        // category, allowDeactivation becomes false and allowDeactivationNow is true, which gives
        // a deactivate-now button.
        allowDeactivation = allowDeactivation && (o.getServiceStatus() == ServiceStatus.A || o.getServiceStatus() == ServiceStatus.S);

        addOfferingRow(ctx, table, o, labelMode, actions, allowActivation, allowDeactivation, allowDeactivationNow);
      } else if (i instanceof PriceItem) {
        PriceItem price = (PriceItem) i;
        addPriceRow(ctx, table, price);
      } else if (i instanceof NoteItem) {
        NoteItem note = (NoteItem) i;
        addNoteRow(ctx, table, note);
      } else if (i instanceof InfoItem) {
        InfoItem info = (InfoItem) i;
        addInfoRow(ctx, table, info);
      }
    }
  }

  /**
   * Both texts come from resources. The -1 marks the middle label as absent, and the mode is fixed
   * at two labels.
   */
  private static void addNoteRow(Context ctx, DataTableView table, NoteItem note) {
    addResourceRow(ctx, table, note.getTitleRes(), -1, note.getTextRes(), LabelMode.TWO_LABELS);
  }

  /**
   * The price text goes in the value column; the middle label is null and is not shown in
   * two-label mode.
   */
  private static void addPriceRow(Context ctx, DataTableView table, PriceItem price) {
    addTextRow(table, price.getLabel(), null, price.getPrice(), LabelMode.TWO_LABELS);
  }

  /**
   * Goes through addDetailRow, so the item is drawn in header style rather than as a plain row.
   */
  private static void addInfoRow(Context ctx, DataTableView table, InfoItem info) {
    addDetailRow(ctx, table, info.getTitle(), -1, info.getValue(), LabelMode.TWO_LABELS);
  }

  /**
   * Chooses one state in a fixed order: deactivate, deactivate now, activate, active, then blocked
   * or inactive. The first three attach a click listener that calls back into actions, and the
   * third flag of deactivateBundle tells the immediate case apart. For activation,
   * App.useBundleOrderForm is read at click time, not at build time; it selects activateDirect
   * when set and activateBundle otherwise.
   */
  private static void addOfferingRow(Context ctx, DataTableView table,
                                     final ServiceOverview o,
                                     LabelMode labelMode,
                                     final BundleActionCallback actions,
                                     boolean allowActivation,
                                     boolean allowDeactivation,
                                     boolean allowDeactivationNow) {
    // Reads getServiceStatusFull here, while fillRows tests getServiceStatus for the action flags.
    boolean active = isActive(o.getServiceStatusFull());
    boolean blocked = o.getBlockedBy() != null && !o.getBlockedBy().isEmpty();
    // The value -1 means no icon. Only the active branch sets one, and the icon row is chosen only
    // for a positive resource id.
    int icon = -1;
    String label;
    View.OnClickListener listener = null;
    if (allowDeactivation) {
      label = ctx.getString(R.string.deactive);
      listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          actions.deactivateBundle(o, true, false);
        }
      };
    } else if(allowDeactivationNow) {
      label = ctx.getString(R.string.deactive_now);
      listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          actions.deactivateBundle(o, true, true);
        }
      };
    } else if (allowActivation) {
      label = ctx.getString(R.string.activate);
      listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(App.useBundleOrderForm){
            actions.activateDirect(o);
          }else{
            actions.activateBundle(o, true);
          }
        }
      };
    } else if (active) {
      label = ctx.getString(R.string.active);
      icon = R.drawable.ic_active;
    } else {
      if (blocked) {
        // Only the first blocking offering is named, after a fixed text prefix.
        label = "Výlučný s "+ o.getBlockedBy().get(0).getBlockingOfferingNameCZ();
      } else {
        label = ctx.getString(R.string.inactive);
      }
    }
    // A listener takes precedence over an icon, and a row with neither gets the plain offering
    // layout.
    if (listener != null) {
      addClickableRow(ctx, table, label, labelMode, listener, o);
    } else if (icon > 0) {
      addActiveRow(ctx, table, label, labelMode, icon, o);
    } else {
      addPlainOfferingRow(ctx, table, label, labelMode, o);
    }
  }

  /**
   * Always builds a two-label row titled with the roaming string. Deactivation is checked before
   * activation, so an overview allowed both shows the deactivate button. Without either
   * permission, the row shows active with the icon, or inactive.
   */
  public static void addRoamingRow(Context ctx, DataTableView table,
                                   final ServiceOverview o,
                                   final RoamingActions actions,
                                   List<AllowedAction> allowedActions) {
    boolean active = isActive(o.getServiceStatusFull());
    boolean allowActivation = isActivationAllowed(o, allowedActions);
    boolean allowDeactivation = isDeactivationAllowed(o, allowedActions);
    if (allowDeactivation) {
      addLabelledRow(ctx, table, ctx.getString(R.string.roaming), -1, R.string.deactive, LabelMode.TWO_LABELS, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          actions.deactivateBundle(o, true, false);
        }
      });
    } else if (allowActivation) {
      addLabelledRow(ctx, table, ctx.getString(R.string.roaming), -1, R.string.activate, LabelMode.TWO_LABELS, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          actions.activateBundle(o, true);
        }
      });
    } else {
      String label = ctx.getString(R.string.roaming);
      if (active) {
        addActiveRowWithIcon(ctx, table, label, -1, R.string.active, R.drawable.ic_active, LabelMode.TWO_LABELS);
      } else {
        addStringRow(ctx, table, label, -1, R.string.inactive, LabelMode.TWO_LABELS);
      }
    }
  }

  /**
   * Looks for an action named exactly activate. followed by the offering code; an empty list gives
   * false. Example: code X matches only an action named activate.X.
   */
  public static boolean isActivationAllowed(ServiceOverview o, List<AllowedAction> allowedActions) {
    for (AllowedAction a : allowedActions) {
      if (("activate."+o.getOfferingCode()).equals(a.getName()))
        return true;
    }
    return false;
  }

  /**
   * Same exact-name scan, with the deactivate. prefix.
   */
  public static boolean isDeactivationAllowed(ServiceOverview o, List<AllowedAction> allowedActions) {
    for (AllowedAction a : allowedActions) {
      if (("deactivate."+o.getOfferingCode()).equals(a.getName()))
        return true;
    }
    return false;
  }

  /**
   * Returns the name of the first non-roaming offering, in status order, that has the category, a
   * matched usage and an active status. Returns null when none fits.
   */
  public static String findNameByCategory(ApiDataCache cache, String category) {
    StatusCacheEntry statusCache = cache.get(StatusCacheEntry.class);
    UsageCacheEntry2 usageCache = cache.get(UsageCacheEntry2.class);
    List<OfferingFull> items = getNonRoamingOfferings(statusCache, usageCache);
    for (OfferingFull oi : items) {
      if (oi.hasCategory(category)
          && oi.getUsage() != null
          && isActive(oi.getServiceOverview().getServiceStatusFull())) {
        return oi.getServiceOverview().getName();
      }
    }
    return null;
  }

  /**
   * Same rule as findNameByCategory, but matches the offering code exactly; overviews with no code
   * are skipped.
   */
  public static String findNameByOfferingCode(ApiDataCache cache, String offeringCode) {
    StatusCacheEntry statusCache = cache.get(StatusCacheEntry.class);
    UsageCacheEntry2 usageCache = cache.get(UsageCacheEntry2.class);
    List<OfferingFull> items = getNonRoamingOfferings(statusCache, usageCache);
    for (OfferingFull oi : items) {
      if (oi.getServiceOverview() != null && oi.getServiceOverview().getOfferingCode() != null
            && oi.getServiceOverview().getOfferingCode().equals(offeringCode)
            && oi.getUsage() != null
            && isActive(oi.getServiceOverview().getServiceStatusFull())
        ) {
        return oi.getServiceOverview().getName();
      }
    }
    return null;
  }

  /**
   * Three-label mode hands over the whole overview, while two-label mode uses the overview's name
   * as the first column.
   */
  private static void addClickableRow(Context ctx, DataTableView table, CharSequence title, LabelMode labelMode, View.OnClickListener listener, ServiceOverview o) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addOverviewButtonRow(o, title, listener);
        break;
      case TWO_LABELS:
        table.addButtonRow(o.getName(), title, listener);
        break;
    }
  }

  /**
   * Same dispatch as addClickableRow, with an icon in place of a listener; the default branch
   * throws UnsupportedModeException.
   */
  private static void addActiveRow(Context ctx, DataTableView table, CharSequence title, LabelMode labelMode, int iconRes, ServiceOverview o) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addOverviewRowWithIcon(o, title, iconRes);
        break;
      case TWO_LABELS:
        table.addRowWithIcon(o.getName(), title, iconRes);
        break;
      default:
        throw new UnsupportedModeException();
    }
  }

  private static void addPlainOfferingRow(Context ctx, DataTableView table, CharSequence title, LabelMode labelMode, ServiceOverview o) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addOverviewRowPlain(o, title);
        break;
      case TWO_LABELS:
        table.addRow(o.getName(), title);
        break;
      default:
        throw new UnsupportedModeException();
    }
  }

  /**
   * label2 and label3 are string resources. A negative label2 becomes a null middle label, while
   * label3 is always resolved.
   */
  private static void addLabelledRow(Context ctx, DataTableView table,
                                     String label1,
                                     int label2,
                                     int label3,
                                     LabelMode labelMode,
                                     View.OnClickListener listener) {
    addRowWithLabels(table,
        label1,
        label2 >= 0 ? ctx.getString(label2) : null,
        ctx.getString(label3),
        labelMode, listener);
  }

  private static void addRowWithLabels(DataTableView table,
                                       CharSequence label1,
                                       CharSequence label2,
                                       CharSequence label3,
                                       LabelMode labelMode,
                                       View.OnClickListener listener) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addThreeColumnButtonRow(label1, label2, label3, listener);
        break;
      case TWO_LABELS:
        table.addButtonRow(label1, label3, listener);
        break;
    }
  }

  /**
   * Resolves all three resource ids, with a negative label2 meaning no middle label, and lays them
   * out through addTextRow.
   */
  private static void addResourceRow(Context ctx, DataTableView table, int label1, int label2, int label3, LabelMode labelMode) {
    addTextRow(table, ctx.getString(label1), label2 >= 0 ? ctx.getString(label2) : null, ctx.getString(label3), labelMode);
  }

  private static void addTextRow(DataTableView table, CharSequence label1, CharSequence label2, CharSequence label3, LabelMode labelMode) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addThreeColumnRow(label1, label2, label3);
        break;
      case TWO_LABELS:
        table.addRow(label1, label3);
        break;
      default:
        throw new UnsupportedModeException();
    }
  }

  /**
   * Like addResourceRow, but the first label is already text.
   */
  private static void addStringRow(Context ctx, DataTableView table, String label1, int label2, int label3, LabelMode labelMode) {
    addTextRow(table, label1, label2 >= 0 ? ctx.getString(label2) : null, ctx.getString(label3), labelMode);
  }

  /**
   * The middle column always gets an empty string, and the row is drawn in header style.
   */
  private static void addDetailRow(Context ctx, DataTableView tableView, String label1, int label2, String label3, LabelMode labelMode) {
    addSimpleTextRow(tableView, label1, "", label3, labelMode);

  }

  private static void addSimpleTextRow(DataTableView table, CharSequence label1, CharSequence label2, CharSequence label3, LabelMode labelMode) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addThreeColumnHeaderRow(label1, label2, label3);
        break;
      case TWO_LABELS:
        table.addHeaderRow(label1, label3);
        break;
      default:
        throw new UnsupportedModeException();
    }
  }

  /**
   * Resolves the resource labels as addLabelledRow does and passes the icon resource on to
   * addIconRow.
   */
  private static void addActiveRowWithIcon(Context ctx, DataTableView table, String label1, int label2, int label3, int resId, LabelMode labelMode) {
    addIconRow(table,
        label1,
        label2 >= 0 ? ctx.getString(label2) : null,
        ctx.getString(label3),
        resId, labelMode);
  }

  private static void addIconRow(DataTableView table,
                                 CharSequence label1,
                                 CharSequence label2,
                                 CharSequence label3,
                                 int resId,
                                 LabelMode labelMode) {
    switch (labelMode) {
      case THREE_LABELS:
        table.addThreeColumnRowWithIcon(label1, label2, label3, resId);
        break;
      case TWO_LABELS:
        table.addRowWithIcon(label1, label3, resId);
        break;
      default:
        throw new UnsupportedModeException();
    }
  }

  /**
   * Keeps, in order, every usage whose product offering equals the code; usages without a product
   * offering are dropped.
   */
  private static List<Usage> filterUsagesByOffering(String offeringCode, List<Usage> usages) {
    List<Usage> result = new ArrayList<Usage>();
    for (Usage u : usages) {
      if (u.getProductOffering() != null &&u.getProductOffering().equals(offeringCode)) {
        result.add(u);
      }
    }
    return result;
  }

  /**
   * Checks usages in order and returns the first match. A usage with an instance list matches only
   * through an instance's CRM product offering code, so its own product offering is then ignored,
   * and an empty list matches nothing. Only a usage with no instance list is compared by product
   * offering. Returns null when nothing matches.
   */
  private static Usage findUsageForOffering(String offeringCode, List<Usage> usages) {
    for (Usage u : usages) {
      if (u.getUsageInstances() != null) {
        for(UsageInstance usageInstance : u.getUsageInstances()) {
          if(usageInstance.getCrmProduct() != null && usageInstance.getCrmProduct().getProductOfferingCode() != null &&  usageInstance.getCrmProduct().getProductOfferingCode().equals(offeringCode)) {
            return u;
          }
        }
      } else {
        if (u.getProductOffering() != null && u.getProductOffering().equals(offeringCode)) {
          return u;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first active non-roaming offering whose category is rechargingBenefit, or null.
   */
  public static OfferingFull getRechargingBenefit(ApiDataCache cache) {
    List<OfferingFull> offerings = OfferingUtils
        .getNonRoamingOfferings(cache.get(StatusCacheEntry.class), cache.get(UsageCacheEntry2.class));
    return findActiveByCategory(offerings, "rechargingBenefit");
  }

  /**
   * Returns null only when no usage has category DATA_ROAM_1. Otherwise the overview is the first
   * one whose code equals a code from the usage's instances, taken in instance order. When none
   * matches, the result carries the usage with a null overview.
   */
  public static OfferingFull findRoamingDataOffering(StatusCacheEntry statusCache, UsageCacheEntry2 usageCacheEntry) {
    Usage rawUsage = null;
    // find Usage element having Category DATA_ROAM_1. Remembers the last record
    for (Usage u : usageCacheEntry.getServiceData().getUsages()) {
      if (u.getCategory() == Category.DATA_ROAM_1) {
        rawUsage = u;
      }
    }
    if (rawUsage == null) {
      return null;
    }

    // find offeringCode used in Usage
    if (rawUsage.getUsageInstances() != null && !rawUsage.getUsageInstances().isEmpty()) {
      for (UsageInstance i : rawUsage.getUsageInstances()) {
        if (i.getCrmProduct() != null && i.getCrmProduct().getProductOfferingCode() != null) {
          // iterate over StatusEntry to find ServiceOverview with desired offeringCode. Returning on very first match.
          for (ServiceOverview so : statusCache.getServiceData().getServicesOverview()) {
            if (so.getOfferingCode().equals(i.getCrmProduct().getProductOfferingCode())) {
              return new OfferingFull(so, rawUsage);
            }
          }
        }
      }
    }

    return new OfferingFull(null, rawUsage);
  }

  /**
   * Same search as findRoamingDataOffering, for usages of category DATA.
   */
  public static OfferingFull findDataOffering(StatusCacheEntry statusCache, UsageCacheEntry2 usageCacheEntry) {
    Usage rawUsage = null;
    // find Usage element having Category DATA. Remembers the last record
    for (Usage u : usageCacheEntry.getServiceData().getUsages()) {
      if (u.getCategory() == Category.DATA) {
        rawUsage = u;
      }
    }
    if (rawUsage == null) {
      return null;
    }

    // find offeringCode used in Usage
    if (rawUsage.getUsageInstances() != null && !rawUsage.getUsageInstances().isEmpty()) {
      for (UsageInstance i : rawUsage.getUsageInstances()) {
        if (i.getCrmProduct() != null && i.getCrmProduct().getProductOfferingCode() != null) {
          // iterate over StatusEntry to find ServiceOverview with desired offeringCode. Returning on very first match.
          for (ServiceOverview so : statusCache.getServiceData().getServicesOverview()) {
            if (so.getOfferingCode().equals(i.getCrmProduct().getProductOfferingCode())) {
              return new OfferingFull(so, rawUsage);
            }
          }
        }
      }
    }

    return new OfferingFull(null, rawUsage);
  }

  /**
   * Same scan as getRoamingOffering: returns the first roaming overview with a null usage, or
   * null.
   */
  public static OfferingFull findRoamingOffering(StatusCacheEntry cache) {
    for (ServiceOverview o : cache.getServiceData().getServicesOverview()) {
      if (o.isRoaming()) {
        return new OfferingFull(o, null);
      }
    }
    return null;
  }

  /**
   * Tests each offering in order and returns the first one that passes, or null. The voice test
   * applies only when category is that same voiceAndSmsPackages literal; otherwise the category
   * must equal the argument exactly and the status must be active.
   */
  public static OfferingFull findActiveByCategory(List<OfferingFull> offerings, String category) {
    for (OfferingFull oi : offerings) {
      //pre 'voiceAndSmsPackages' vyhľadáva použitý offering, ktorý svojou kategóriou patrí do 'combiRecurrent' a má input units name min_s.
      if(category == "voiceAndSmsPackages"  && oi.hasCategory("combiRecurrent") && oi.getUsage() != null
              && oi.getUsage().getInputUnitsName() != null && oi.getUsage().getInputUnitsName().equals(UnitName.MIN_S)
              && isActive(oi.getServiceOverview().getServiceStatusFull())){
        return oi;
      }
      // Also tried when the voice test fails, so a voice-package search still accepts an active
      // offering whose category is exactly voiceAndSmsPackages.
      if (oi.getCategory().equals(category) && isActive(oi.getServiceOverview().getServiceStatusFull())) {
        return oi;
      }
    }
    return null;
  }

  /**
   * Collects, in order, every offering that passes the same two tests as findActiveByCategory; the
   * list is empty when none does.
   */
  public static List<OfferingFull> filterActiveByCategory(List<OfferingFull> offerings, String category) {
    List<OfferingFull> filteredOfferings = new ArrayList<OfferingFull>();
    for (OfferingFull oi : offerings) {
      if(category == "voiceAndSmsPackages"  && oi.hasCategory("combiRecurrent") && oi.getUsage() != null
              && oi.getUsage().getInputUnitsName() != null && oi.getUsage().getInputUnitsName().equals(UnitName.MIN_S)
              && isActive(oi.getServiceOverview().getServiceStatusFull())){
        filteredOfferings.add(oi);
      }else if (oi.getCategory().equals(category) && isActive(oi.getServiceOverview().getServiceStatusFull())) {
        filteredOfferings.add(oi);
      }
    }
    return filteredOfferings;
  }

  /**
   * Searches only voice offerings, those paired with a MIN_S usage, so an active voice package
   * without such a usage is not found.
   */
  public static OfferingFull getVoiceAndSmsPackage(ApiDataCache cache) {
    List<OfferingFull> offerings = OfferingUtils
        .getVoiceOfferings(cache.get(StatusCacheEntry.class), cache.get(UsageCacheEntry2.class));
    return OfferingUtils.findActiveByCategory(offerings, "voiceAndSmsPackages");
  }

  /**
   * Returns the second matching active voice package (index 1) in status and usage order, or null
   * when there are fewer than two. Example: with three matching entries the second is returned;
   * with one, the result is null.
   */
  public static OfferingFull getSecondVoicePackage(ApiDataCache cache) {
    StatusCacheEntry statusCacheEntry = cache.get(StatusCacheEntry.class);
    UsageCacheEntry2 usageCacheEntry2 = cache.get(UsageCacheEntry2.class);
    if(filterActiveByCategory(OfferingUtils.getVoiceOfferings(statusCacheEntry, usageCacheEntry2), "voiceAndSmsPackages").size() > 1 ){
      return filterActiveByCategory(OfferingUtils.getVoiceOfferings(statusCacheEntry, usageCacheEntry2), "voiceAndSmsPackages").get(1);
    } else
      return null;
  }

}
