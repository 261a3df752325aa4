/*
 * Parses SQL eagerly inside the private constructor. tokenize first splits the text into a token
 * list, then recursive-descent methods read that list through the shared cursor pos, which only
 * next and accept advance. parseCommand builds an Endpoint for INSERT and UPDATE, or returns
 * parseSelect's PagedRequest for SELECT, and the result is wrapped in the ParsedStatement that
 * toQuery returns. Filters nest parseOr over parseAnd over parseCondition. Malformed text raises
 * code 327681 through error, and an unknown statement word raises 327682.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads SQL text into a ParsedStatement: SELECT [TOP n] * | cols FROM t [WHERE ...] [ORDER BY c [ASC|DESC], ...]
 * [LIMIT n]; INSERT INTO t (cols) VALUES (...); INSERT INTO t SELECT ...; UPDATE t SET c = v, ... [WHERE ...];
 * UPDATE t SELECT .... Conditions are c op value (=, <, <=, >, >=) and c IN (values), joined by AND and OR,
 * with parentheses. Strings are in single quotes, '' standing for one; names may be in [], "" or ``.
 */
public class UrlParser {
    private final List<String> tokens = new ArrayList<String>();
    private int pos;
    private final ParsedStatement statement;

    private UrlParser(String sql) throws ApiException {
        tokenize(sql);
        // Text with no tokens, such as "" or only spaces, gives a null command instead of an
        // error.
        Endpoint command = tokens.isEmpty() ? null : parseCommand();
        accept(";");
        // At most one ';' may close the statement, and anything left after it fails: "SELECT *
        // FROM t x" stops with unexpected 'x'.
        if (pos < tokens.size()) {
            throw error("unexpected '" + tokens.get(pos) + "'");
        }
        statement = new ParsedStatement(command);
    }

    public static UrlParser parse(String sql) throws ApiException {
        return new UrlParser(sql);
    }

    public ParsedStatement toQuery() {
        return statement;
    }

    /** A value as an SQL literal: NULL, or text in single quotes. */
    static String quote(String value) {
        // Embedded quotes are doubled, so it's becomes 'it''s', which tokenize reads back as it's.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

    // String literals are kept with their opening quote, to tell them from names.
    private void tokenize(String sql) throws ApiException {
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                // The token keeps its opening quote but not its closing one, so literal and name
                // can tell a quoted 'FROM' from the word FROM.
                StringBuilder sb = new StringBuilder("'");
                for (i++; ; i++) {
                    if (i >= n) {
                        throw error("unterminated string");
                    }
                    // A quote followed by a second quote is an escaped quote: ++i steps onto the
                    // second one, which is then appended. Otherwise the string ends with i already
                    // past the quote. Example: 'a''b' yields the token 'a'b.
                    if (sql.charAt(i) == '\'' && (++i >= n || sql.charAt(i) != '\'')) {
                        break;
                    }
                    sb.append(sql.charAt(i));
                }
                tokens.add(sb.toString());
            } else if (c == '[' || c == '"' || c == '`') {
                // A quoted name ends at the next matching mark, with no escape, and loses its
                // marks, so afterwards it looks like a bare word.
                int end = sql.indexOf(c == '[' ? ']' : c, i + 1);
                if (end < 0) {
                    throw error("unterminated name");
                }
                tokens.add(sql.substring(i + 1, end));
                i = end + 1;
            } else if (Character.isLetterOrDigit(c) || "_#.".indexOf(c) >= 0
                    || (c == '-' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                // Words, numbers and dotted names such as dbo.t or 1.5 form one token. A '-'
                // starts a token only before a digit, so -5 is a single token.
                int start = i++;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_#.".indexOf(sql.charAt(i)) >= 0)) {
                    i++;
                }
                tokens.add(sql.substring(start, i));
            } else if (sql.startsWith("<=", i) || sql.startsWith(">=", i) || sql.startsWith("<>", i) || sql.startsWith("!=", i)) {
                // Two-character operators are matched before the one-character fallback, so <=
                // stays whole. parseCondition has no case for <> or != and reports them as
                // unsupported.
                tokens.add(sql.substring(i, i + 2));
                i += 2;
            } else {
                // Any other character, such as ( ) , = or *, is a token by itself.
                tokens.add(String.valueOf(c));
                i++;
            }
        }
    }

    private Endpoint parseCommand() throws ApiException {
        String word = next();
        if (word.equalsIgnoreCase("SELECT")) {
            return parseSelect();
        }
        Endpoint command = new Endpoint();
        if (word.equalsIgnoreCase("INSERT")) {
            expect("INTO");
            command.action = CrudAction.INSERT;
            command.tableName = name();
            // Without a column list, INSERT INTO t goes on to the SELECT source below.
            if (accept("(")) {
                List<String> names = new ArrayList<String>();
                do {
                    names.add(name());
                } while (accept(","));
                expect(")");
                expect("VALUES");
                expect("(");
                // Each listed column takes one literal, in order. A count mismatch fails in
                // expect: (a, b) VALUES (1) gives expected , at ')'.
                for (int i = 0; i < names.size(); i++) {
                    if (i > 0) {
                        expect(",");
                    }
                    command.columns.add(new ColumnValue(names.get(i), new ValueExpression(literal())));
                }
                expect(")");
                return command;
            }
        } else if (word.equalsIgnoreCase("UPDATE")) {
            command.action = CrudAction.UPDATE;
            command.tableName = name();
            // Without SET, UPDATE t also needs a SELECT source below.
            if (accept("SET")) {
                do {
                    String column = name();
                    expect("=");
                    command.columns.add(new ColumnValue(column, new ValueExpression(literal())));
                } while (accept(","));
                if (accept("WHERE")) {
                    command.where = parseOr();
                }
                return command;
            }
        } else {
            throw ApiErrors.create(327682, "'{0}' statement is not supported.", word.toUpperCase());
        }
        // Only INSERT without a column list and UPDATE without SET reach this point.
        expect("SELECT");
        command.source = parseSelect();
        return command;
    }

    private PagedRequest parseSelect() throws ApiException {
        PagedRequest query = new PagedRequest();
        // TOP and LIMIT set the same limit. If both appear, LIMIT is read later and wins, so TOP 5
        // ... LIMIT 10 gives 10.
        if (accept("TOP")) {
            query.limit = integer();
        }
        // With *, columns stays empty.
        if (!accept("*")) {
            do {
                query.columns.add(new ColumnValue(name(), null));
            } while (accept(","));
        }
        expect("FROM");
        query.tableName = name();
        if (accept("WHERE")) {
            query.where = parseOr();
        }
        if (accept("ORDER")) {
            expect("BY");
            do {
                String column = name();
                // DESC is tried first and a following ASC is then skipped, so both c ASC and a
                // bare c give ASC.
                String direction = accept("DESC") ? "DESC" : "ASC";
                accept("ASC");
                query.orderBy.add(new SortTerm(new ColumnReference(column, null, null), direction, null, null));
            } while (accept(","));
        }
        if (accept("LIMIT")) {
            query.limit = integer();
        }
        return query;
    }

    private FilterNode parseOr() throws ApiException {
        // Operands come from parseAnd, so AND binds tighter than OR. Both loops fold left, so a OR
        // b OR c becomes Or(Or(a, b), c).
        FilterNode node = parseAnd();
        while (accept("OR")) {
            node = new CompoundFilter(LogicalOperator.Or, node, parseAnd());
        }
        return node;
    }

    private FilterNode parseAnd() throws ApiException {
        FilterNode node = parseCondition();
        while (accept("AND")) {
            node = new CompoundFilter(LogicalOperator.And, node, parseCondition());
        }
        return node;
    }

    private FilterNode parseCondition() throws ApiException {
        // A parenthesised group restarts at parseOr, so every level of nesting goes through the
        // same grammar.
        if (accept("(")) {
            FilterNode node = parseOr();
            expect(")");
            return node;
        }
        String column = name();
        if (accept("IN")) {
            FilterCondition condition = new FilterCondition(column, FilterOperator.IN);
            expect("(");
            do {
                // Only each literal's text is kept, so NULL adds null and the literal's type is
                // dropped.
                condition.values.add(literal().value);
            } while (accept(","));
            expect(")");
            return condition;
        }
        String op = next();
        // Any other token, <> and != included, leaves operator null.
        FilterOperator operator = op.equals("=") ? FilterOperator.EQUAL : op.equals("<") ? FilterOperator.SMALLER
                : op.equals("<=") ? FilterOperator.SMALLER_EQUAL : op.equals(">") ? FilterOperator.BIGGER
                : op.equals(">=") ? FilterOperator.BIGGER_EQUAL : null;
        if (operator == null) {
            throw error("unsupported operator '" + op + "'");
        }
        FilterCondition condition = new FilterCondition(column, operator);
        // A NULL literal sets value to null.
        condition.value = literal().value;
        return condition;
    }

    private TypedLiteral literal() throws ApiException {
        String token = next();
        if (token.startsWith("'")) {
            // Strips the quote marker that tokenize put in front.
            return new TypedLiteral(LiteralType.STRING, token.substring(1));
        } else if (token.equalsIgnoreCase("NULL")) {
            return new TypedLiteral(LiteralType.NULL, null);
        } else if (token.equalsIgnoreCase("TRUE") || token.equalsIgnoreCase("FALSE")) {
            // TRUE and FALSE are stored in lower case.
            return new TypedLiteral(LiteralType.BOOLEAN, token.toLowerCase());
        } else if (token.matches("-?\\d+(\\.\\d+)?")) {
            return new TypedLiteral(LiteralType.NUMBER, token);
        }
        throw error("expected a value at '" + token + "'");
    }

    private int integer() throws ApiException {
        String token = next();
        // Only digits are allowed, so TOP -1 fails here. A digit string beyond Integer.MAX_VALUE
        // passes the pattern, but parseInt then throws NumberFormatException.
        if (!token.matches("\\d+")) {
            throw error("expected a number at '" + token + "'");
        }
        return Integer.parseInt(token);
    }

    private String name() throws ApiException {
        String token = next();
        // Only string tokens and single punctuation are refused; any other word, a keyword or a
        // number included, is taken as a name.
        if (token.startsWith("'") || (token.length() == 1 && "(),=<>*;".contains(token))) {
            throw error("expected a name at '" + token + "'");
        }
        return token;
    }

    private String next() throws ApiException {
        if (pos >= tokens.size()) {
            throw error("unexpected end of statement");
        }
        return tokens.get(pos++);
    }

    private boolean accept(String word) {
        // Matches ignoring case and leaves pos unchanged on a miss, so callers can probe for
        // optional words.
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws ApiException {
        if (!accept(word)) {
            // The message names the token found, or says that the text ended.
            throw error("expected " + word + (pos < tokens.size() ? " at '" + tokens.get(pos) + "'" : " at the end"));
        }
    }

    private static ApiException error(String detail) {
        return ApiErrors.create(327681, "Malformed SQL statement: {0}.", detail);
    }
}
