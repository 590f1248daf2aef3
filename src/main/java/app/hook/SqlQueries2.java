/*
 * Holds prebuilt SQL text for a key-value table named kv. Rows are keyed by the lookup column and
 * hold payload, fmt, dom, gen, typ, created, updated and rev columns. Every keyword and column
 * name is assembled from char arrays in the static initializer. The finished statements are plain
 * strings meant to be bound with positional ? parameters.
 */
package app.hook;

import java.util.ArrayList;

public final class SqlQueries2 {
    public static final String SELECT = new String(new char[]{'S', 'E', 'L', 'E', 'C', 'T'});
    public static final String INSERT;
    public static final String DELETE;
    public static final String VALUES;
    public static final String INTO;
    public static final String FROM;
    public static final String WHERE;
    public static final String ORDER;
    public static final String BY;
    public static final String LOOKUP_COLUMN;
    public static final String PAYLOAD_COLUMN;
    public static final String CREATED_COLUMN;
    public static final String UPDATED_COLUMN;
    public static final String PAYLOAD;
    public static final String SELECT_LOOKUP_QUERY;
    public static final String SELECT_REV_QUERY;
    public static final String SELECT_DOM_QUERY;
    public static final String UPDATE_QUERY;
    public static final String INSERT_QUERY;
    public static final String DELETE_QUERY;
    public static final String DELETE_DOM_QUERY;
    public static final String DELETE_ORDERED_QUERY;

    static {
        String update = new String(new char[]{'U', 'P', 'D', 'A', 'T', 'E'});
        INSERT = new String(new char[]{'I', 'N', 'S', 'E', 'R', 'T'});
        DELETE = new String(new char[]{'D', 'E', 'L', 'E', 'T', 'E'});
        VALUES = new String(new char[]{'V', 'A', 'L', 'U', 'E', 'S'});
        INTO = new String(new char[]{'I', 'N', 'T', 'O'});
        FROM = new String(new char[]{'F', 'R', 'O', 'M'});
        WHERE = new String(new char[]{'W', 'H', 'E', 'R', 'E'});
        ORDER = new String(new char[]{'O', 'R', 'D', 'E', 'R'});
        BY = new String(new char[]{'B', 'Y'});
        String set = new String(new char[]{'S', 'E', 'T'});
        LOOKUP_COLUMN = new String(new char[]{'l', 'o', 'o', 'k', 'u', 'p'});
        PAYLOAD_COLUMN = new String(new char[]{'p', 'a', 'y', 'l', 'o', 'a', 'd'});
        CREATED_COLUMN = new String(new char[]{'c', 'r', 'e', 'a', 't', 'e', 'd'});
        UPDATED_COLUMN = new String(new char[]{'u', 'p', 'd', 'a', 't', 'e', 'd'});
        // Comma-separated payload column list shared by the lookup-style selects, so a row read
        // back has lookup followed by payload, fmt, dom, gen, typ and rev.
        PAYLOAD = PAYLOAD_COLUMN.concat(",fmt,dom,gen,typ,rev");
        SELECT_LOOKUP_QUERY = StringBuilders.startBuilder(SELECT, ' ', LOOKUP_COLUMN, ',', PAYLOAD).append(' ')
                .append(FROM).append(" kv ").append(WHERE).append(' ').append(LOOKUP_COLUMN).append("=?").toString();
        SELECT_REV_QUERY = SELECT + " rev " + FROM + " kv " + WHERE + " " + LOOKUP_COLUMN + "=?";
        SELECT_DOM_QUERY = SELECT + " dom " + FROM + " kv " + WHERE + " " + LOOKUP_COLUMN + "=?";
        // Binds six values in order (payload, fmt, dom, gen, typ, updated) and then the lookup
        // key; rev goes up by one on each update, and created is left as it was.
        UPDATE_QUERY = update + " kv " + set + " " + PAYLOAD_COLUMN + "=?,fmt=?,dom=?,gen=?,typ=?," + UPDATED_COLUMN
                + "=?,rev=rev+1 " + WHERE + " " + LOOKUP_COLUMN + "=?";
        // Eight placeholders cover lookup, payload, fmt, dom, gen, typ, created and updated. The
        // ninth column, rev, is written as the literal 1, so a new row starts at revision 1.
        ArrayList<String> placeholders = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            placeholders.add("?");
        }
        String placeholderList = ArgumentHelper.joinToString(placeholders, ",", null, 62);
        INSERT_QUERY = INSERT + " " + INTO + " kv(" + LOOKUP_COLUMN + "," + PAYLOAD_COLUMN + ",fmt,dom,gen,typ,"
                + CREATED_COLUMN + "," + UPDATED_COLUMN + ",rev) " + VALUES + "(" + placeholderList + ",1)";
        DELETE_QUERY = DELETE + " " + FROM + " kv " + WHERE + " " + LOOKUP_COLUMN + "=?";
        // Removes all rows that share one dom value, whereas DELETE_QUERY targets a single lookup
        // key.
        DELETE_DOM_QUERY = DELETE + " " + FROM + " kv " + WHERE + " dom=?";
        StringBuilder builder = new StringBuilder();
        StringBuilders.appendParts(builder, SELECT, ' ', LOOKUP_COLUMN, ',');
        // Continues the builder with the payload columns, a filter on dom and an ordering by
        // lookup, so binding one dom value lists that dom's rows in key order.
        DELETE_ORDERED_QUERY = builder.append(PAYLOAD).append(' ').append(FROM).append(" kv ").append(WHERE)
                .append(" dom=? ").append(ORDER).append(' ').append(BY).append(' ').append(LOOKUP_COLUMN).toString();
    }
}
