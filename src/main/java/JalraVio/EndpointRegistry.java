/*
 * Lazily builds, once, a static table that maps a lowercase resource key to a per-action map of
 * relative endpoint path templates. Callers must run initRoutes before reading the public routes
 * field, because routes stays null until the first call finishes. The method fills a local
 * Hashtable with every resource and assigns it to routes in a single final step, so routes is
 * never set to a partly filled table. Templates may hold brace placeholders or a query string, and
 * a resource that lacks an action simply has no entry for it, so looking up that action returns
 * null.
 */
package JalraVio;

import java.util.Hashtable;

/**
 * Holds only static members and no instance state, so it is used through the class itself after
 * initRoutes has been called.
 */
public class EndpointRegistry {
    // resource name -> (action -> endpoint paths)
    public static Hashtable<String, Hashtable<CrudAction, String[]>> routes;
    /**
     * Private monitor used only by initRoutes, so no code outside this class can hold it and delay
     * or block table construction.
     */
    private static final Object lock = new Object();
    /**
     * Safe to call repeatedly: after the first successful run, each call returns at the outer null
     * check without taking the lock. Example: two threads call at the same moment and both see
     * null; one enters the lock and builds the table, and the other then finds routes set at the
     * inner check and returns without building a second copy.
     */
    public static void initRoutes(){
        // Fast path that skips synchronization entirely once the table has been published.
        if(routes == null){
            synchronized (lock){
                // Second check under the lock is required because another thread may have built
                // and assigned the table while this thread was waiting at the synchronized block;
                // without it the table would be rebuilt and replaced.
                if(routes == null){
                    // The table is built here and assigned to routes only at the end, so a reader
                    // never sees routes pointing at a table that is still being filled.
                    Hashtable<String, Hashtable<CrudAction, String[]>> newRoutes = new Hashtable<>();
                    // Each resource gets its own inner map keyed by CrudAction; Hashtable rejects
                    // null keys and values, so every put here passes a non-null action and a
                    // non-null array.
                    Hashtable<CrudAction, String[]> bankAccounts = new Hashtable<>();
                    // SELECT lists two templates, the collection path first and then the
                    // single-item path with an {id} placeholder; the array keeps the order written
                    // here.
                    bankAccounts.put(CrudAction.SELECT, new String[]{
                        "bank-accounts",
                        "bank-accounts/{id}"
                    });
                    // INSERT has one template, the bare collection path, with no placeholder to
                    // fill.
                    bankAccounts.put(CrudAction.INSERT, new String[]{
                        "bank-accounts"
                    });
                    // UPDATE and DELETE hold the same template, so only the CrudAction key tells
                    // the two operations apart.
                    bankAccounts.put(CrudAction.UPDATE, new String[] {
                        "bank-accounts/{id}"
                    });
                    bankAccounts.put(CrudAction.DELETE, new String[] {
                       "bank-accounts/{id}"
                    });
                    // The outer key is "bankaccounts" with no hyphen while the paths use
                    // "bank-accounts"; Hashtable keys are case-sensitive exact strings, so lookups
                    // must use this spelling.
                    newRoutes.put("bankaccounts", bankAccounts);
                    Hashtable<CrudAction, String[]> shifts = new Hashtable<>();
                    // For shifts the first SELECT template is a search path rather than a bare
                    // collection path.
                    shifts.put(CrudAction.SELECT, new String[]{
                            "labor/shifts/search",
                            "labor/shifts/{id}"
                    });
                    shifts.put(CrudAction.INSERT, new String[]{
                            "labor/shifts"
                    });
                    shifts.put(CrudAction.UPDATE, new String[]{
                            "labor/shifts/{id}"
                    });
                    shifts.put(CrudAction.DELETE, new String[] {
                            "labor/shifts/{id}"
                    });
                    // Shifts has all four actions, each with a template under "labor/shifts".
                    newRoutes.put("shifts", shifts);
                    Hashtable<CrudAction, String[]> payments = new Hashtable<>();
                    payments.put(CrudAction.SELECT, new String[]{
                            "payments",
                            "payments/{id}"
                    });
                    payments.put(CrudAction.INSERT, new String[]{
                            "payments"
                    });
                    // Unlike most resources, payments lists two UPDATE templates, and the first is
                    // the collection path without {id}.
                    payments.put(CrudAction.UPDATE, new String[] {
                            "payments",
                            "payments/{id}"
                    });
                    // Payments has no DELETE entry, so
                    // routes.get("payments").get(CrudAction.DELETE) returns null.
                    newRoutes.put("payments", payments);
                    Hashtable<CrudAction, String[]> locations = new Hashtable<>();
                    locations.put(CrudAction.SELECT, new String[]{
                            "locations",
                            "locations/{id}"
                    });
                    locations.put(CrudAction.INSERT, new String[]{
                            "locations"
                    });
                    locations.put(CrudAction.UPDATE, new String[] {
                            "locations/{id}"
                    });
                    // Locations has SELECT, INSERT and UPDATE but no DELETE entry.
                    newRoutes.put("locations", locations);
                    Hashtable<CrudAction, String[]> refunds = new Hashtable<>();
                    // Refunds uses the same collection-then-{id} SELECT pattern as payments and
                    // locations.
                    refunds.put(CrudAction.SELECT, new String[]{
                            "refunds",
                            "refunds/{id}"
                    });
                    refunds.put(CrudAction.INSERT, new String[]{
                            "refunds"
                    });
                    // Refunds has only SELECT and INSERT; UPDATE and DELETE lookups return null.
                    newRoutes.put("refunds", refunds);
                    Hashtable<CrudAction, String[]> inventoryChanges = new Hashtable<>();
                    // Both inventory-change templates are batch paths with no placeholder, one for
                    // reading and one for creating.
                    inventoryChanges.put(CrudAction.SELECT, new String[]{
                            "inventory/changes/batch-retrieve"
                    });
                    inventoryChanges.put(CrudAction.INSERT, new String[]{
                            "inventory/changes/batch-create"
                    });
                    newRoutes.put("inventorychanges", inventoryChanges);
                    Hashtable<CrudAction, String[]> catalogItems = new Hashtable<>();
                    // The SELECT template already contains a '?' and a types filter, so any extra
                    // query parameters added to it must be joined with '&' rather than a second
                    // '?'.
                    catalogItems.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=ITEM"
                    });
                    // Every catalog resource maps INSERT and UPDATE to the same "catalog/object"
                    // path; the action key is the only difference between them.
                    catalogItems.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogItems.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    // DELETE for catalog resources is the only catalog action whose template
                    // carries an {id} placeholder.
                    catalogItems.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogitems", catalogItems);
                    Hashtable<CrudAction, String[]> catalogItemVariations = new Hashtable<>();
                    // Item variations differ from catalog items only in the types value of the
                    // SELECT filter.
                    catalogItemVariations.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=ITEM_VARIATION"
                    });
                    catalogItemVariations.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogItemVariations.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    catalogItemVariations.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogitemvariations", catalogItemVariations);
                    Hashtable<CrudAction, String[]> catalogModifiers = new Hashtable<>();
                    // The "catalogmodifiers" key uses the MODIFIER_LIST filter, so its four
                    // entries hold the same paths as "catalogmodifierlists" below.
                    catalogModifiers.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=MODIFIER_LIST"
                    });
                    catalogModifiers.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogModifiers.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    catalogModifiers.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogmodifiers", catalogModifiers);
                    Hashtable<CrudAction, String[]> catalogCategories = new Hashtable<>();
                    catalogCategories.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=CATEGORY"
                    });
                    catalogCategories.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogCategories.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    catalogCategories.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogcategories", catalogCategories);
                    Hashtable<CrudAction, String[]> catalogDiscounts = new Hashtable<>();
                    // Discounts follow the same four-action catalog pattern, with DISCOUNT as the
                    // filter value.
                    catalogDiscounts.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=DISCOUNT"
                    });
                    catalogDiscounts.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogDiscounts.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    catalogDiscounts.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogdiscounts", catalogDiscounts);
                    Hashtable<CrudAction, String[]> catalogImages = new Hashtable<>();
                    // Images follow the same pattern with IMAGE as the filter value.
                    catalogImages.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=IMAGE"
                    });
                    catalogImages.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogImages.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    catalogImages.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogimages", catalogImages);
                    Hashtable<CrudAction, String[]> catalogTaxes = new Hashtable<>();
                    // Taxes follow the same pattern with TAX as the filter value.
                    catalogTaxes.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=TAX"
                    });
                    catalogTaxes.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    catalogTaxes.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    catalogTaxes.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalogtaxes", catalogTaxes);
                    Hashtable<CrudAction, String[]> catalogModifierLists = new Hashtable<>();
                    // Identical in every action to the "catalogmodifiers" entry above; the two
                    // keys resolve to the same path strings held in separate arrays.
                    catalogModifierLists.put(CrudAction.SELECT, new String[]{
                        "catalog/list?types=MODIFIER_LIST"
                    });
                    catalogModifierLists.put(CrudAction.INSERT, new String[]{
                        "catalog/object"
                    });
                    catalogModifierLists.put(CrudAction.UPDATE, new String[]{
                        "catalog/object"
                    });
                    catalogModifierLists.put(CrudAction.DELETE, new String[]{
                        "catalog/object/{id}"
                    });
                    newRoutes.put("catalogmodifierlists", catalogModifierLists);
                    Hashtable<CrudAction, String[]> customers = new Hashtable<>();
                    // Customers has all four actions, with UPDATE and DELETE sharing the {id}
                    // template.
                    customers.put(CrudAction.SELECT, new String[]{
                            "customers",
                            "customers/{id}"
                    });
                    customers.put(CrudAction.INSERT, new String[]{
                            "customers"
                    });
                    customers.put(CrudAction.UPDATE, new String[]{
                            "customers/{id}"
                    });
                    customers.put(CrudAction.DELETE, new String[]{
                            "customers/{id}"
                    });
                    newRoutes.put("customers", customers);
                    Hashtable<CrudAction, String[]> cards = new Hashtable<>();
                    cards.put(CrudAction.SELECT, new String[]{
                            "cards",
                            "cards/{id}"
                    });
                    cards.put(CrudAction.INSERT, new String[]{
                            "cards"
                    });
                    // DELETE for cards points at a path ending in "/disable" rather than the plain
                    // {id} path, and cards has no UPDATE entry.
                    cards.put(CrudAction.DELETE, new String[]{
                            "cards/{id}/disable"
                    });
                    newRoutes.put("cards", cards);
                    Hashtable<CrudAction, String[]> teams = new Hashtable<>();
                    // The resource key is "teams" while the paths use "team-members"; SELECT
                    // starts with a search path.
                    teams.put(CrudAction.SELECT, new String[]{
                            "team-members/search",
                            "team-members/{id}"
                    });
                    teams.put(CrudAction.INSERT, new String[]{
                            "team-members"
                    });
                    teams.put(CrudAction.UPDATE, new String[]{
                            "team-members/{id}"
                    });
                    // Teams has no DELETE entry.
                    newRoutes.put("teams", teams);
                    Hashtable<CrudAction, String[]> orders = new Hashtable<>();
                    // Orders has only SELECT, and neither template carries a placeholder: one is a
                    // search path and the other a batch path.
                    orders.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    newRoutes.put("orders", orders);
                    Hashtable<CrudAction, String[]> orderEntries = new Hashtable<>();
                    // Order entries list only the search path, without the batch-retrieve path the
                    // other order-derived keys include.
                    orderEntries.put(CrudAction.SELECT, new String[]{
                            "orders/search"
                    });
                    newRoutes.put("orderentries", orderEntries);
                    Hashtable<CrudAction, String[]> orderItems = new Hashtable<>();
                    // Order items, discounts and taxes all repeat the two order SELECT templates;
                    // only the outer key distinguishes them.
                    orderItems.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    newRoutes.put("orderitems", orderItems);
                    Hashtable<CrudAction, String[]> orderDiscounts = new Hashtable<>();
                    orderDiscounts.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    newRoutes.put("orderdiscounts", orderDiscounts);
                    Hashtable<CrudAction, String[]> orderTaxes = new Hashtable<>();
                    orderTaxes.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    // Order taxes is the last of the order-derived keys, each of which has a
                    // SELECT entry only.
                    newRoutes.put("ordertaxes", orderTaxes);
                    Hashtable<CrudAction, String[]> merchants = new Hashtable<>();
                    // Merchants is read-only here: just SELECT, with collection and {id}
                    // templates.
                    merchants.put(CrudAction.SELECT, new String[]{
                            "merchants",
                            "merchants/{id}"
                    });
                    newRoutes.put("merchants", merchants);
                    Hashtable<CrudAction, String[]> payouts = new Hashtable<>();
                    // Payouts is likewise read-only, using the collection and {id} templates.
                    payouts.put(CrudAction.SELECT, new String[]{
                            "payouts",
                            "payouts/{id}"
                    });
                    newRoutes.put("payouts", payouts);
                    Hashtable<CrudAction, String[]> payoutEntries = new Hashtable<>();
                    // This placeholder is named {payoutid} rather than {id}, so code that fills
                    // only "{id}" would leave it in the path.
                    payoutEntries.put(CrudAction.SELECT, new String[]{
                            "payouts/{payoutid}/payout-entries"
                    });
                    newRoutes.put("payoutentries", payoutEntries);
                    Hashtable<CrudAction, String[]> sites = new Hashtable<>();
                    // Sites has a single SELECT template with no placeholder at all.
                    sites.put(CrudAction.SELECT, new String[]{
                            "sites"
                    });
                    newRoutes.put("sites", sites);
                    Hashtable<CrudAction, String[]> catalog = new Hashtable<>();
                    // The "catalog" key lists all objects without a types filter and reads one
                    // object through its {id} template.
                    catalog.put(CrudAction.SELECT, new String[]{
                            "catalog/list",
                            "catalog/object/{id}"
                    });
                    newRoutes.put("catalog", catalog);
                    Hashtable<CrudAction, String[]> subscriptions = new Hashtable<>();
                    // Subscriptions start SELECT with a search path, then the {id} path.
                    subscriptions.put(CrudAction.SELECT, new String[]{
                            "subscriptions/search",
                            "subscriptions/{id}"
                    });
                    subscriptions.put(CrudAction.INSERT, new String[]{
                            "subscriptions"
                    });
                    subscriptions.put(CrudAction.UPDATE, new String[]{
                            "subscriptions/{id}"
                    });
                    // Subscriptions has SELECT, INSERT and UPDATE but no DELETE entry.
                    newRoutes.put("subscriptions", subscriptions);
                    Hashtable<CrudAction, String[]> bookings = new Hashtable<>();
                    bookings.put(CrudAction.SELECT, new String[]{
                            "bookings",
                            "bookings/{id}"
                    });
                    // Bookings follow the collection-for-INSERT and {id}-for-UPDATE pattern; there
                    // is no DELETE entry.
                    bookings.put(CrudAction.INSERT, new String[]{
                            "bookings"
                    });
                    bookings.put(CrudAction.UPDATE, new String[]{
                            "bookings/{id}"
                    });
                    newRoutes.put("bookings", bookings);
                    Hashtable<CrudAction, String[]> businessBookingProfile = new Hashtable<>();
                    // The business booking profile has one SELECT template without a placeholder.
                    businessBookingProfile.put(CrudAction.SELECT, new String[]{
                            "bookings/business-booking-profile"
                    });
                    newRoutes.put("businessbookingprofile", businessBookingProfile);
                    Hashtable<CrudAction, String[]> locationBookingProfiles = new Hashtable<>();
                    // The second template uses a {locationid} placeholder rather than {id}.
                    locationBookingProfiles.put(CrudAction.SELECT, new String[]{
                            "bookings/location-booking-profiles",
                            "bookings/location-booking-profiles/{locationid}"
                    });
                    newRoutes.put("locationbookingprofiles", locationBookingProfiles);
                    Hashtable<CrudAction, String[]> teamMemberBookingProfiles = new Hashtable<>();
                    // The second template uses a {teammemberid} placeholder rather than {id}.
                    teamMemberBookingProfiles.put(CrudAction.SELECT, new String[]{
                            "bookings/team-member-booking-profiles",
                            "bookings/team-member-booking-profiles/{teammemberid}"
                    });
                    newRoutes.put("teammemberbookingprofiles", teamMemberBookingProfiles);
                    // Invoices is one of the resources with all four actions defined.
                    Hashtable<CrudAction, String[]> invoices = new Hashtable<>();
                    invoices.put(CrudAction.SELECT, new String[]{
                            "invoices",
                            "invoices/{id}"
                    });
                    invoices.put(CrudAction.INSERT, new String[]{
                            "invoices"
                    });
                    invoices.put(CrudAction.UPDATE, new String[]{
                            "invoices/{id}"
                    });
                    invoices.put(CrudAction.DELETE, new String[]{
                            "invoices/{id}"
                    });
                    newRoutes.put("invoices", invoices);
                    // Gift cards support SELECT and INSERT only.
                    Hashtable<CrudAction, String[]> giftCards = new Hashtable<>();
                    giftCards.put(CrudAction.SELECT, new String[]{
                            "gift-cards",
                            "gift-cards/{id}"
                    });
                    giftCards.put(CrudAction.INSERT, new String[]{
                            "gift-cards"
                    });
                    newRoutes.put("giftcards", giftCards);
                    Hashtable<CrudAction, String[]> giftCardActivities = new Hashtable<>();
                    // For gift card activities SELECT and INSERT share one path, so the action key
                    // alone selects the operation.
                    giftCardActivities.put(CrudAction.SELECT, new String[]{
                            "gift-cards/activities"
                    });
                    giftCardActivities.put(CrudAction.INSERT, new String[]{
                            "gift-cards/activities"
                    });
                    newRoutes.put("giftcardactivities", giftCardActivities);
                    Hashtable<CrudAction, String[]> paymentLinks = new Hashtable<>();
                    // Payment links use a two-segment base path and define all four actions.
                    paymentLinks.put(CrudAction.SELECT, new String[]{
                            "online-checkout/payment-links",
                            "online-checkout/payment-links/{id}"
                    });
                    paymentLinks.put(CrudAction.INSERT, new String[]{
                            "online-checkout/payment-links"
                    });
                    paymentLinks.put(CrudAction.UPDATE, new String[]{
                            "online-checkout/payment-links/{id}"
                    });
                    paymentLinks.put(CrudAction.DELETE, new String[]{
                            "online-checkout/payment-links/{id}"
                    });
                    newRoutes.put("paymentlinks", paymentLinks);
                    Hashtable<CrudAction, String[]> customerGroups = new Hashtable<>();
                    // Customer groups sit under the customers path but have their own key,
                    // "customergroups", separate from "customers".
                    customerGroups.put(CrudAction.SELECT, new String[]{
                            "customers/groups",
                            "customers/groups/{id}"
                    });
                    customerGroups.put(CrudAction.INSERT, new String[]{
                            "customers/groups"
                    });
                    customerGroups.put(CrudAction.UPDATE, new String[]{
                            "customers/groups/{id}"
                    });
                    customerGroups.put(CrudAction.DELETE, new String[]{
                            "customers/groups/{id}"
                    });
                    newRoutes.put("customergroups", customerGroups);
                    Hashtable<CrudAction, String[]> subscriptionEvents = new Hashtable<>();
                    // Subscription events read through a {subscriptionid} placeholder, not {id}.
                    subscriptionEvents.put(CrudAction.SELECT, new String[]{
                            "subscriptions/{subscriptionid}/events"
                    });
                    newRoutes.put("subscriptionevents", subscriptionEvents);
                    Hashtable<CrudAction, String[]> deviceCodes = new Hashtable<>();
                    // Device codes support SELECT and INSERT only.
                    deviceCodes.put(CrudAction.SELECT, new String[]{
                            "devices/codes",
                            "devices/codes/{id}"
                    });
                    deviceCodes.put(CrudAction.INSERT, new String[]{
                            "devices/codes"
                    });
                    newRoutes.put("devicecodes", deviceCodes);
                    Hashtable<CrudAction, String[]> vendors = new Hashtable<>();
                    vendors.put(CrudAction.SELECT, new String[]{
                            "vendors/search",
                            "vendors/{id}"
                    });
                    // Vendors create through "vendors/create" instead of posting to a bare
                    // collection path.
                    vendors.put(CrudAction.INSERT, new String[]{
                            "vendors/create"
                    });
                    vendors.put(CrudAction.UPDATE, new String[]{
                            "vendors/{id}"
                    });
                    newRoutes.put("vendors", vendors);
                    // Publishes the completed table of 40 resource keys in a single assignment;
                    // every later call returns at the outer check, so changes made to routes after
                    // this are not reset by calling initRoutes again.
                    routes = newRoutes;
                }
            }
        }
    }
}
