/*
 * Copies a SelectItem, applying a new alias or table. Callers set a source with withSource,
 * optionally chain the alias and table setters, then call build(). build() dispatches on the
 * concrete item type. ExtendedColumn is tested before ColumnItem, so its extension is carried into
 * the copy.
 */
package JalraVio;

/**
 * Builds a clause
 *
 */
public class QueryClauseBuilder {
  private SelectItem source = null;
  private TableReference table = null;
  private String alias = null;
  /**
   * withAlias always enables the alias. withAliasFlag stores the alias but lets the caller mark it
   * as not used.
   */
  private boolean aliasEnabled = false;

  /**
   * Set the alias
   *
   * @param alias String
   * @return this builder
   */
  public QueryClauseBuilder withAlias( String alias ) {
    this.alias = alias;
    this.aliasEnabled = true;
    return this;
  }

  /**
   * Set the alias and a flag indicating whether or not to use it
   *
   * @param alias
   * @param enable
   * @return this builder
   */
  public QueryClauseBuilder withAliasFlag( String alias, boolean enable ) {
    this.alias = alias;
    this.aliasEnabled = enable;
    return this;
  }

  /**
   * Sets the input source used to calculate the clause
   *
   * @param clause SelectItem
   * @return QueryClauseBuilder
   */
  public QueryClauseBuilder withSource( SelectItem clause ) {
    this.source = clause;
    return this;
  }

  /**
   * Set the table used for table based clauses
   *
   * @param table table
   * @return QueryClauseBuilder
   */
  public QueryClauseBuilder withTable( TableReference table ) {
    this.table = table;
    return this;
  }

  /**
   * Builds the clause
   *
   * @return SelectItem
   */
  public SelectItem build() {

    // Column items have three cases. A builder alias gives a copy carrying it. No alias with an
    // unaliased source returns the same instance. No alias with an aliased source gives a copy
    // with the alias removed.
    if( source instanceof ExtendedColumn ) {
      if( alias != null ) {
        return new ExtendedColumn(source.getName(),
            alias,
            ( (ExtendedColumn) source ).getSourceTable(),
            aliasEnabled,
            ( (ExtendedColumn) source ).getDataType(),
            ( (ExtendedColumn) source ).getExtension());
      } else if( !( source.isAliased() ) ) {
        return source;
      } else {
        return new ExtendedColumn(source.getName(),
            ( (ColumnItem) source ).getSourceTable(),
            ( (ColumnItem) source ).getDataType(),
            ( (ExtendedColumn) source ).getExtension());
      }
    } else if( source instanceof ColumnItem ) {
      if( alias != null ) {
        return new ColumnItem(source.getName(),
            alias,
            ( (ColumnItem) source ).getSourceTable(),
            aliasEnabled,
            ( (ColumnItem) source ).getDataType());
      } else if( !( source.isAliased() ) ) {
        return source;
      } else {
        return new ColumnItem(source.getName(),
            ( (ColumnItem) source ).getSourceTable(),
            ( (ColumnItem) source ).getDataType());
      }
    } else if( source instanceof ExpressionItem ) {
      ExpressionItem item = (ExpressionItem) source;
      if( alias != null ) {
        // The builder alias becomes the expression item's name, and the expression value is
        // reused, not rebuilt.
        return new ExpressionItem(alias, (Expression) item.getValue(), aliasEnabled);
      } else if( !( source.isAliased() ) ) {
        return source;
      } else {
        return new ExpressionItem(item.getName(), (Expression) item.getValue(), false);
      }
    } else if( source instanceof AllColumnsItem ) {
      // Any alias is ignored. The builder's table, if set, replaces the source's table.
      return new AllColumnsItem(table != null ? table : source.getTable());
    } else if( source instanceof TableColumnItem ) {
      if( alias != null ) {
        return new TableColumnItem(table != null ? table : source.getTable(), source.getName(), alias, null, aliasEnabled);
      } else {
        return new TableColumnItem(table != null ? table : source.getTable(), source.getName());
      }
    } else if( source instanceof LiteralItem ) {
      // Always rebuilt with the builder's alias, even when it is null.
      return new LiteralItem(alias, (TypedLiteral) source.getValue());
    } else if( source instanceof FunctionCallItem ) {
      FunctionCallItem item = (FunctionCallItem) source;
      // Like literals, this is rebuilt with the builder's alias, and the function name, arguments
      // and options are reused.
      return new FunctionCallItem(item.getName(), alias, item.getFunctionName(), item.getArguments(), item.getOptions());
    }

    // Any other item type, or a null source, comes back unchanged.
    return source;
  }
}
