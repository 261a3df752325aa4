/*
 * Builds the paged list request for a query and answers which filters, sort terms and limits that
 * request can take. initialize must run first: it creates the QueryRequest and stores the
 * TableInfo options that supportsLimit later reads. getFilterSupport checks fixed table and column
 * pairs in order and returns the first matching FilterSupport, or null when nothing matches.
 * supportsOrderBy and supportsLimit read column and table properties and answer false on any
 * failure.
 */
package JalraVio;

public class PagedListQuery extends QueryExecutor
{
    /**
     * Table options from QueryStringBuilder, set by initialize; supportsLimit reads its
     * other:limitNotSupported and other:pageSizeMaxValue entries.
     */
    private TableInfo options;

    @Override
    public void initialize() throws ApiException
    {
        request = new QueryRequest();
        options = QueryStringBuilder.build(connectionProperties, settings, true);
        ((QueryRequest) request).setTableInfo(options);
        ((QueryRequest) request).setLocationId(connectionProperties.getProperty("LocationId"));
        ((QueryRequest) request).setPageSize(ValueUtils.toInt(connectionProperties.getProperty("PageSize"), 0));
    }

    @Override
    protected Object getFilterSupport(ParsedStatement statement, TableReference table, String columnName)
            throws ApiException
    {
        String tableName = table.getName();

        // Rules are tested top to bottom and the first match returns, so a pair covered twice gets
        // the earlier rule; for example, GiftCardActivities with LocationId gets Ultimate here.
        if (((ValueUtils.isEqual(tableName, "refunds")
                || ValueUtils.isEqual(tableName, "payments")
                || ValueUtils.isEqual(tableName, "bankaccounts")
                || ValueUtils.isEqual(tableName, "invoices")
                || ValueUtils.isEqual(tableName, "LocationBookingProfiles")
                || ValueUtils.isEqual(tableName, "GiftCardActivities")
                || ValueUtils.isEqual(tableName, "Bookings")))
                && ValueUtils.isEqual(columnName, "LocationId"))
        {
            // Every Ultimate rule passes -1, while every RestrictedIn rule passes a positive
            // count, either 100 or 10.
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "TeamMemberBookingProfiles")
                && ValueUtils.isEqual(columnName, "TeamMemberId"))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        // Orders and OrderItems filtered by Id allow RestrictedIn with 100, while the same tables
        // filtered by LocationId further down allow only 10.
        if ((ValueUtils.isEqual(tableName, "Orders") || ValueUtils.isEqual(tableName, "OrderItems"))
                && ValueUtils.isEqual(columnName, "Id"))
        {
            return new FilterSupport(FilterSupport.Mode.RestrictedIn, 100);
        }

        if (ValueUtils.isEqual(tableName, "Shifts") && ValueUtils.isEqual(columnName, "TeamMemberId"))
        {
            return new FilterSupport(FilterSupport.Mode.RestrictedIn, 100);
        }

        if ((ValueUtils.isEqual(tableName, "Catalog")
                || ValueUtils.isEqual(tableName, "CustomerGroups")
                || ValueUtils.isEqual(tableName, "DeviceCodes")
                || ValueUtils.isEqual(tableName, "GiftCards")
                || ValueUtils.isEqual(tableName, "Invoices")
                || ValueUtils.isEqual(tableName, "PaymentLinks")
                || ValueUtils.isEqual(tableName, "Subscriptions")
                || ValueUtils.isEqual(tableName, "Subscriptions")
                || ValueUtils.isEqual(tableName, "Locations")
                || ValueUtils.isEqual(tableName, "Customers")
                || ValueUtils.isEqual(tableName, "Vendors")
                || ValueUtils.isEqual(tableName, "Refunds")
                || ValueUtils.isEqual(tableName, "BankAccounts"))
                && ValueUtils.isEqual(columnName, "Id"))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "PayoutEntries") && ValueUtils.isEqual(columnName, "PayoutId"))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if ((ValueUtils.isEqual(tableName, "Orders")
                || ValueUtils.isEqual(tableName, "OrderItems")
                || ValueUtils.isEqual(tableName, "OrderDiscounts")
                || ValueUtils.isEqual(tableName, "OrderTaxes")
                || ValueUtils.isEqual(tableName, "OrderEntries"))
                && ValueUtils.isEqual(columnName, "LocationId"))
        {
            return new FilterSupport(FilterSupport.Mode.RestrictedIn, 10);
        }

        if (ValueUtils.isEqual(tableName, "SubscriptionEvents") && ValueUtils.isEqual(columnName, "SubscriptionId"))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "GiftCardActivities")
                && (ValueUtils.isEqual(columnName, "Type") || ValueUtils.isEqual(columnName, "GiftCardId")))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "GiftCards")
                && (ValueUtils.isEqual(columnName, "Type") || ValueUtils.isEqual(columnName, "State")))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "Bookings") && (ValueUtils.isEqual(columnName, "CustomerId")
                || ValueUtils.isEqual(columnName, "AppointmentSegmentsTeamMemberId")))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "Cards") && (ValueUtils.isEqual(columnName, "Id")
                || ValueUtils.isEqual(columnName, "CustomerId")
                || ValueUtils.isEqual(columnName, "ReferenceId")))
        {
            return new FilterSupport(FilterSupport.Mode.Ultimate, -1);
        }

        if (ValueUtils.isEqual(tableName, "Vendors")
                && ValueUtils.isEqual(columnName, "Name"))
        {
            // This is the only rule that also changes state: it sets the filter level to Partial
            // before returning.
            setFilterLevel(FilterLevel.Partial);
            return new FilterSupport(FilterSupport.Mode.RestrictedIn, 100);
        }

        // Null means no rule covers this table and column pair.
        return null;

    }

    @Override
    protected boolean supportsOrderBy(SortTerm term, CaseSensitivity caseSensitivity)
    {
        boolean result = false;

        try
        {
            // The column's other:supportsorderby property decides, defaulting to false; an
            // ApiException from the schema lookup also yields false.
            result = ValueUtils.toBoolean(schema.getColumn(term.getColumnName()).getProperty("other:supportsorderby"), false);
        }
        catch (ApiException ex)
        {
            result = false;
        }

        return result;
    }

    @Override
    protected boolean supportsLimit(PagedRequest node)
    {
        boolean result = true;

        try
        {
            // If initialize has not run, options is null and the resulting exception is caught
            // below, so the answer is false.
            if (ValueUtils.toBoolean(options.get("other:limitNotSupported"), false))
            {
                return false;
            }

            // The effective limit is pagesize (default 500) capped by other:pageSizeMaxValue,
            // which defaults to pagesize itself; with pagesize 1000 and a max of 200 the limit is
            // 200, so a request limit of 300 returns false and 150 returns true.
            int limit = ValueUtils.toInt(connectionProperties.getProperty("pagesize"), 500);
            int maxLimit = ValueUtils.toInt(options.get("other:pageSizeMaxValue"), limit);

            if (limit > maxLimit)
            {
                limit = maxLimit;
            }

            // A request limit equal to the effective limit is still supported; only a larger one
            // is refused.
            if (node.getLimit() > limit)
            {
                result = false;
            }
        }
        catch (Exception ex)
        {
            result = false;
        }

        return result;
    }
}
