package JalraVio;

import java.util.Hashtable;

public class EndpointRegistry {
    // resource name -> (action -> endpoint paths)
    public static Hashtable<String, Hashtable<CrudAction, String[]>> routes;
    private static final Object lock = new Object();
    public static void initRoutes(){
        if(routes == null){
            synchronized (lock){
                if(routes == null){
                    Hashtable<String, Hashtable<CrudAction, String[]>> t = new Hashtable<>();
                    Hashtable<CrudAction, String[]> t1 = new Hashtable<>();
                    t1.put(CrudAction.SELECT, new String[]{
                        "bank-accounts",
                        "bank-accounts/{id}"
                    });
                    t1.put(CrudAction.INSERT, new String[]{
                        "bank-accounts"
                    });
                    t1.put(CrudAction.UPDATE, new String[] {
                        "bank-accounts/{id}"
                    });
                    t1.put(CrudAction.DELETE, new String[] {
                       "bank-accounts/{id}"
                    });
                    t.put("bankaccounts", t1);
                    Hashtable<CrudAction, String[]> t2 = new Hashtable<>();
                    t2.put(CrudAction.SELECT, new String[]{
                            "labor/shifts/search",
                            "labor/shifts/{id}"
                    });
                    t2.put(CrudAction.INSERT, new String[]{
                            "labor/shifts"
                    });
                    t2.put(CrudAction.UPDATE, new String[]{
                            "labor/shifts/{id}"
                    });
                    t2.put(CrudAction.DELETE, new String[] {
                            "labor/shifts/{id}"
                    });
                    t.put("shifts", t2);
                    Hashtable<CrudAction, String[]> t3 = new Hashtable<>();
                    t3.put(CrudAction.SELECT, new String[]{
                            "payments",
                            "payments/{id}"
                    });
                    t3.put(CrudAction.INSERT, new String[]{
                            "payments"
                    });
                    t3.put(CrudAction.UPDATE, new String[] {
                            "payments",
                            "payments/{id}"
                    });
                    t.put("payments", t3);
                    Hashtable<CrudAction, String[]> t4 = new Hashtable<>();
                    t4.put(CrudAction.SELECT, new String[]{
                            "locations",
                            "locations/{id}"
                    });
                    t4.put(CrudAction.INSERT, new String[]{
                            "locations"
                    });
                    t4.put(CrudAction.UPDATE, new String[] {
                            "locations/{id}"
                    });
                    t.put("locations", t4);
                    Hashtable<CrudAction, String[]> t5 = new Hashtable<>();
                    t5.put(CrudAction.SELECT, new String[]{
                            "refunds",
                            "refunds/{id}"
                    });
                    t5.put(CrudAction.INSERT, new String[]{
                            "refunds"
                    });
                    t.put("refunds", t5);
                    Hashtable<CrudAction, String[]> t6 = new Hashtable<>();
                    t6.put(CrudAction.SELECT, new String[]{
                            "inventory/changes/batch-retrieve"
                    });
                    t6.put(CrudAction.INSERT, new String[]{
                            "inventory/changes/batch-create"
                    });
                    t.put("inventorychanges", t6);
                    Hashtable<CrudAction, String[]> t7 = new Hashtable<>();
                    t7.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=ITEM"
                    });
                    t7.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t7.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t7.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogitems", t7);
                    Hashtable<CrudAction, String[]> t8 = new Hashtable<>();
                    t8.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=ITEM_VARIATION"
                    });
                    t8.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t8.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t8.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogitemvariations", t8);
                    Hashtable<CrudAction, String[]> t9 = new Hashtable<>();
                    t9.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=MODIFIER_LIST"
                    });
                    t9.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t9.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t9.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogmodifiers", t9);
                    Hashtable<CrudAction, String[]> t10 = new Hashtable<>();
                    t10.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=CATEGORY"
                    });
                    t10.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t10.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t10.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogcategories", t10);
                    Hashtable<CrudAction, String[]> t11 = new Hashtable<>();
                    t11.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=DISCOUNT"
                    });
                    t11.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t11.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t11.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogdiscounts", t11);
                    Hashtable<CrudAction, String[]> t12 = new Hashtable<>();
                    t12.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=IMAGE"
                    });
                    t12.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t12.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t12.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogimages", t12);
                    Hashtable<CrudAction, String[]> t13 = new Hashtable<>();
                    t13.put(CrudAction.SELECT, new String[]{
                            "catalog/list?types=TAX"
                    });
                    t13.put(CrudAction.INSERT, new String[]{
                            "catalog/object"
                    });
                    t13.put(CrudAction.UPDATE, new String[]{
                            "catalog/object"
                    });
                    t13.put(CrudAction.DELETE, new String[]{
                            "catalog/object/{id}"
                    });
                    t.put("catalogtaxes", t13);
                    Hashtable<CrudAction, String[]> t14 = new Hashtable<>();
                    t14.put(CrudAction.SELECT, new String[]{
                        "catalog/list?types=MODIFIER_LIST"
                    });
                    t14.put(CrudAction.INSERT, new String[]{
                        "catalog/object"
                    });
                    t14.put(CrudAction.UPDATE, new String[]{
                        "catalog/object"
                    });
                    t14.put(CrudAction.DELETE, new String[]{
                        "catalog/object/{id}"
                    });
                    t.put("catalogmodifierlists", t14);
                    Hashtable<CrudAction, String[]> t15 = new Hashtable<>();
                    t15.put(CrudAction.SELECT, new String[]{
                            "customers",
                            "customers/{id}"
                    });
                    t15.put(CrudAction.INSERT, new String[]{
                            "customers"
                    });
                    t15.put(CrudAction.UPDATE, new String[]{
                            "customers/{id}"
                    });
                    t15.put(CrudAction.DELETE, new String[]{
                            "customers/{id}"
                    });
                    t.put("customers", t15);
                    Hashtable<CrudAction, String[]> t16 = new Hashtable<>();
                    t16.put(CrudAction.SELECT, new String[]{
                            "cards",
                            "cards/{id}"
                    });
                    t16.put(CrudAction.INSERT, new String[]{
                            "cards"
                    });
                    t16.put(CrudAction.DELETE, new String[]{
                            "cards/{id}/disable"
                    });
                    t.put("cards", t16);
                    Hashtable<CrudAction, String[]> t17 = new Hashtable<>();
                    t17.put(CrudAction.SELECT, new String[]{
                            "team-members/search",
                            "team-members/{id}"
                    });
                    t17.put(CrudAction.INSERT, new String[]{
                            "team-members"
                    });
                    t17.put(CrudAction.UPDATE, new String[]{
                            "team-members/{id}"
                    });
                    t.put("teams", t17);
                    Hashtable<CrudAction, String[]> t18 = new Hashtable<>();
                    t18.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    t.put("orders", t18);
                    Hashtable<CrudAction, String[]> t19 = new Hashtable<>();
                    t19.put(CrudAction.SELECT, new String[]{
                            "orders/search"
                    });
                    t.put("orderentries", t19);
                    Hashtable<CrudAction, String[]> t20 = new Hashtable<>();
                    t20.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    t.put("orderitems", t20);
                    Hashtable<CrudAction, String[]> t21 = new Hashtable<>();
                    t21.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    t.put("orderdiscounts", t21);
                    Hashtable<CrudAction, String[]> t22 = new Hashtable<>();
                    t22.put(CrudAction.SELECT, new String[]{
                            "orders/search",
                            "orders/batch-retrieve"
                    });
                    t.put("ordertaxes", t22);
                    Hashtable<CrudAction, String[]> t23 = new Hashtable<>();
                    t23.put(CrudAction.SELECT, new String[]{
                            "merchants",
                            "merchants/{id}"
                    });
                    t.put("merchants", t23);
                    Hashtable<CrudAction, String[]> t24 = new Hashtable<>();
                    t24.put(CrudAction.SELECT, new String[]{
                            "payouts",
                            "payouts/{id}"
                    });
                    t.put("payouts", t24);
                    Hashtable<CrudAction, String[]> t25 = new Hashtable<>();
                    t25.put(CrudAction.SELECT, new String[]{
                            "payouts/{payoutid}/payout-entries"
                    });
                    t.put("payoutentries", t25);
                    Hashtable<CrudAction, String[]> t26 = new Hashtable<>();
                    t26.put(CrudAction.SELECT, new String[]{
                            "sites"
                    });
                    t.put("sites", t26);
                    Hashtable<CrudAction, String[]> t27 = new Hashtable<>();
                    t27.put(CrudAction.SELECT, new String[]{
                            "catalog/list",
                            "catalog/object/{id}"
                    });
                    t.put("catalog", t27);
                    Hashtable<CrudAction, String[]> t28 = new Hashtable<>();
                    t28.put(CrudAction.SELECT, new String[]{
                            "subscriptions/search",
                            "subscriptions/{id}"
                    });
                    t28.put(CrudAction.INSERT, new String[]{
                            "subscriptions"
                    });
                    t28.put(CrudAction.UPDATE, new String[]{
                            "subscriptions/{id}"
                    });
                    t.put("subscriptions", t28);
                    Hashtable<CrudAction, String[]> t29 = new Hashtable<>();
                    t29.put(CrudAction.SELECT, new String[]{
                            "bookings",
                            "bookings/{id}"
                    });
                    t29.put(CrudAction.INSERT, new String[]{
                            "bookings"
                    });
                    t29.put(CrudAction.UPDATE, new String[]{
                            "bookings/{id}"
                    });
                    t.put("bookings", t29);
                    Hashtable<CrudAction, String[]> t30 = new Hashtable<>();
                    t30.put(CrudAction.SELECT, new String[]{
                            "bookings/business-booking-profile"
                    });
                    t.put("businessbookingprofile", t30);
                    Hashtable<CrudAction, String[]> t31 = new Hashtable<>();
                    t31.put(CrudAction.SELECT, new String[]{
                            "bookings/location-booking-profiles",
                            "bookings/location-booking-profiles/{locationid}"
                    });
                    t.put("locationbookingprofiles", t31);
                    Hashtable<CrudAction, String[]> t32 = new Hashtable<>();
                    t32.put(CrudAction.SELECT, new String[]{
                            "bookings/team-member-booking-profiles",
                            "bookings/team-member-booking-profiles/{teammemberid}"
                    });
                    t.put("teammemberbookingprofiles", t32);
                    Hashtable<CrudAction, String[]> t33 = new Hashtable<>();
                    t33.put(CrudAction.SELECT, new String[]{
                            "invoices",
                            "invoices/{id}"
                    });
                    t33.put(CrudAction.INSERT, new String[]{
                            "invoices"
                    });
                    t33.put(CrudAction.UPDATE, new String[]{
                            "invoices/{id}"
                    });
                    t33.put(CrudAction.DELETE, new String[]{
                            "invoices/{id}"
                    });
                    t.put("invoices", t33);
                    Hashtable<CrudAction, String[]> t34 = new Hashtable<>();
                    t34.put(CrudAction.SELECT, new String[]{
                            "gift-cards",
                            "gift-cards/{id}"
                    });
                    t34.put(CrudAction.INSERT, new String[]{
                            "gift-cards"
                    });
                    t.put("giftcards", t34);
                    Hashtable<CrudAction, String[]> t35 = new Hashtable<>();
                    t35.put(CrudAction.SELECT, new String[]{
                            "gift-cards/activities"
                    });
                    t35.put(CrudAction.INSERT, new String[]{
                            "gift-cards/activities"
                    });
                    t.put("giftcardactivities", t35);
                    Hashtable<CrudAction, String[]> t36 = new Hashtable<>();
                    t36.put(CrudAction.SELECT, new String[]{
                            "online-checkout/payment-links",
                            "online-checkout/payment-links/{id}"
                    });
                    t36.put(CrudAction.INSERT, new String[]{
                            "online-checkout/payment-links"
                    });
                    t36.put(CrudAction.UPDATE, new String[]{
                            "online-checkout/payment-links/{id}"
                    });
                    t36.put(CrudAction.DELETE, new String[]{
                            "online-checkout/payment-links/{id}"
                    });
                    t.put("paymentlinks", t36);
                    Hashtable<CrudAction, String[]> t37 = new Hashtable<>();
                    t37.put(CrudAction.SELECT, new String[]{
                            "customers/groups",
                            "customers/groups/{id}"
                    });
                    t37.put(CrudAction.INSERT, new String[]{
                            "customers/groups"
                    });
                    t37.put(CrudAction.UPDATE, new String[]{
                            "customers/groups/{id}"
                    });
                    t37.put(CrudAction.DELETE, new String[]{
                            "customers/groups/{id}"
                    });
                    t.put("customergroups", t37);
                    Hashtable<CrudAction, String[]> t38 = new Hashtable<>();
                    t38.put(CrudAction.SELECT, new String[]{
                            "subscriptions/{subscriptionid}/events"
                    });
                    t.put("subscriptionevents", t38);
                    Hashtable<CrudAction, String[]> t39 = new Hashtable<>();
                    t39.put(CrudAction.SELECT, new String[]{
                            "devices/codes",
                            "devices/codes/{id}"
                    });
                    t39.put(CrudAction.INSERT, new String[]{
                            "devices/codes"
                    });
                    t.put("devicecodes", t39);
                    Hashtable<CrudAction, String[]> t40 = new Hashtable<>();
                    t40.put(CrudAction.SELECT, new String[]{
                            "vendors/search",
                            "vendors/{id}"
                    });
                    t40.put(CrudAction.INSERT, new String[]{
                            "vendors/create"
                    });
                    t40.put(CrudAction.UPDATE, new String[]{
                            "vendors/{id}"
                    });
                    t.put("vendors", t40);
                    routes = t;
                }
            }
        }
    }
}
