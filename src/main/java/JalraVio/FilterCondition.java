/*
 * Holds one filter comparison (a column, an operator and the value or values) and renders it as
 * text through QueryStringBuilder and UrlParser; a condition starts with the EQUAL operator and no
 * column.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A comparison of a column with a value (values, for IN); a null value stands for NULL.
 */
public class FilterCondition extends FilterNode {
    public ColumnDefinition column;
    public String value;
    /**
     * Read by toString only for IN; other operators render the single value field.
     */
    public List<String> values = new ArrayList<String>();
    LiteralType type;
    private FilterOperator operator = FilterOperator.EQUAL;

    public FilterCondition() {}

    public FilterCondition(String columnName, FilterOperator operator) {
        // Only the column's name is known here.
        this.column = new ColumnDefinition(columnName);
        this.operator = operator;
    }

    public ColumnDefinition getColumn() {
        return column;
    }

    public void setColumn(ColumnDefinition column) {
        this.column = column;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return getValue();
    }

    /** The type of the value QueryStringBuilder.render put in. */
    public LiteralType getType() {
        return type;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // IN renders every entry of values, joined by ", ": values a and b give "col IN (" +
        // quote(a) + ", " + quote(b) + ")".
        if (operator == FilterOperator.IN) {
            StringBuilder sb = new StringBuilder();
            for (String v : values) {
                sb.append(sb.length() == 0 ? "" : ", ").append(UrlParser.quote(v));
            }
            return column.getName() + " IN (" + sb + ")";
        }
        // The column must be set before this runs.
        return column.getName() + " " + QueryStringBuilder.operatorSymbol(operator) + " " + UrlParser.quote(value);
    }
}
