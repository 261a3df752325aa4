package JalraVio;

import com.google.gson.JsonPrimitive;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor JSON parser component (engine), parsing over Gson's JsonReader.
 * Text comes in by writeChars (startObject/startArray write "{" / "["); each top-level object or
 * array is parsed as soon as its closing bracket arrives, the rest of the input on close. Events in
 * document order: onStartDocument, then per value onName (object members), onStartElement(name) /
 * onEndElement(name) around objects and arrays ("" for the root and array entries), onValue(text)
 * for the others, then onEndDocument. While an event runs, the current name, type (0 OBJECT, 1 ARRAY,
 * 2 STRING, 3 NUMBER, 4 BOOL, 5 NULL), text, raw number, depth (0 at the root) and token (Gson's
 * token name, JSON text) are those of the value or token just read (at an end, of the object or
 * array it ends). Every value of the last document
 * is an item, with its name, type, text and path ("$.a[0].b"). Strict: RFC 8259 JSON only, else
 * Gson's lenient syntax. Malformed text fires onError and is thrown as ComponentException. Settings
 * it has no use for are taken and dropped.
 */
public class JsonParserComponent {
    /** True while the owner sets the defaults. */
    public boolean initializing;
    private final JsonParserListener listener;
    private final List<JsonItem> items = new ArrayList<>();
    private final StringBuilder buffer = new StringBuilder();
    private int open;
    private boolean inString;
    private boolean escaped;
    private boolean enabled;
    private boolean strict;
    private String currentName = "";
    private int currentType;
    private String text = "";
    private String rawNumber = "";
    private String tokenName = "";
    private String tokenText = "";
    private int depth;

    /** The source (second argument) is the object the vendor hands its events on behalf of; unused here. */
    public JsonParserComponent( JsonParserListener listener, Object source ) {
        this.listener = listener;
    }

    public void setActive( boolean active ) { }
    public void setEnabled( boolean enabled ) { this.enabled = enabled; }
    public void setText( String text ) { this.text = text; }
    public void setLabel( String label ) { }
    public void setEncoding( String encoding ) { }
    public void setRootPath( String rootPath ) { }
    public void setValidate( boolean validate ) { }
    public void setStrict( boolean strict ) { this.strict = strict; }
    public void setInputText( String inputText ) { }
    public void setOutputText( String outputText ) { }
    public void setName( String name ) { this.currentName = name; }
    public void setOutputFile( String outputFile ) { }

    public List<JsonItem> getItems() { return items; }
    public String getCurrentName() { return currentName; }
    public int getCurrentType() { return currentType; }
    public String getText() { return text; }
    public String getRawNumber() { return rawNumber; }
    public String getTokenText() { return tokenText; }
    public String getTokenName() { return tokenName; }
    public int getDepth() { return depth; }

    public void startObject() {
        writeChars(new char[] { '{' }, 0, 1);
    }

    public void startArray() {
        writeChars(new char[] { '[' }, 0, 1);
    }

    public void writeChars( char[] chars, int offset, int length ) {
        if( !enabled ) {
            throw new ComponentException("The parser is not enabled");
        }
        for( int i = offset; i < offset + length; i++ ) {
            char c = chars[i];
            buffer.append(c);
            if( escaped ) {
                escaped = false;
            } else if( inString ) {
                escaped = c == '\\';
                inString = c != '"';
            } else if( c == '"' ) {
                inString = true;
            } else if( c == '{' || c == '[' ) {
                open++;
            } else if( (c == '}' || c == ']') && --open == 0 ) {
                String document = buffer.toString();
                buffer.setLength(0);
                parse(document);
            }
        }
    }

    /** Ends the input: parses what is left of it. */
    public void close() {
        String rest = buffer.toString().trim();
        buffer.setLength(0);
        open = 0;
        inString = false;
        escaped = false;
        if( !rest.isEmpty() ) {
            parse(rest);
        }
    }

    public boolean hasKey( String path ) {
        for( JsonItem item : items ) {
            if( item.getPath().equals(path) ) {
                return true;
            }
        }
        return false;
    }

    public boolean isPresent( String name ) {
        for( JsonItem item : items ) {
            if( item.getName().equals(name) ) {
                return true;
            }
        }
        return false;
    }

    public int getIntItem( int i ) {
        String value = getStringItem(i);
        try {
            return Integer.parseInt(value);
        } catch( NumberFormatException ex ) {
            throw new ComponentException("Item " + i + " is not an integer: " + value);
        }
    }

    public String getStringItem( int i ) {
        if( i < 0 || i >= items.size() ) {
            throw new ComponentException("No item " + i + " (" + items.size() + " items)");
        }
        return items.get(i).getValue();
    }

    /** The text of a JSON string literal. */
    public String unquote( String quoted ) {
        try {
            JsonReader reader = new JsonReader(new StringReader(quoted));
            reader.setStrictness(Strictness.STRICT);
            if( reader.peek() != JsonToken.STRING ) {
                throw new MalformedJsonException("Not a quoted string: " + quoted);
            }
            return reader.nextString();
        } catch( IOException ex ) {
            throw new ComponentException(ex.getMessage());
        }
    }

    private void parse( String document ) {
        JsonReader reader = new JsonReader(new StringReader(document));
        reader.setStrictness(strict ? Strictness.STRICT : Strictness.LENIENT);
        items.clear();
        depth = 0;
        try {
            listener.onStartDocument();
            value(reader, "");
            if( reader.peek() != JsonToken.END_DOCUMENT ) {
                throw new MalformedJsonException("Text after the end of the document at " + reader.getPath());
            }
        } catch( IOException ex ) {
            listener.onError(1, ex.getMessage());
            throw new ComponentException(ex.getMessage());
        }
        listener.onEndDocument();
    }

    private void value( JsonReader reader, String name ) throws IOException {
        String path = reader.getPath();
        JsonToken token = reader.peek();
        boolean object = token == JsonToken.BEGIN_OBJECT;
        String value;
        if( object || token == JsonToken.BEGIN_ARRAY ) {
            current(token, name, object ? 0 : 1, "", object ? "{" : "[", path);
            listener.onStartElement(name);
            if( object ) {
                reader.beginObject();
            } else {
                reader.beginArray();
            }
            depth++;
            while( reader.hasNext() ) {
                String member = "";
                if( object ) {
                    member = reader.nextName();
                    tokenName = JsonToken.NAME.name();
                    tokenText = new JsonPrimitive(member).toString();
                    listener.onName(member);
                }
                value(reader, member);
            }
            tokenName = reader.peek().name();
            if( object ) {
                reader.endObject();
            } else {
                reader.endArray();
            }
            depth--;
            tokenText = object ? "}" : "]";
            currentName = name;
            currentType = object ? 0 : 1;
            text = "";
            rawNumber = "";
            listener.onEndElement(name);
            return;
        } else if( token == JsonToken.STRING ) {
            value = reader.nextString();
            current(token, name, 2, value, new JsonPrimitive(value).toString(), path);
        } else if( token == JsonToken.NUMBER ) {
            value = reader.nextString();
            current(token, name, 3, value, value, path);
            rawNumber = value;
        } else if( token == JsonToken.BOOLEAN ) {
            value = String.valueOf(reader.nextBoolean());
            current(token, name, 4, value, value, path);
        } else if( token == JsonToken.NULL ) {
            reader.nextNull();
            value = "null";
            current(token, name, 5, value, value, path);
        } else {
            throw new MalformedJsonException("Unexpected " + token + " at " + path);
        }
        listener.onValue(value);
    }

    private void current( JsonToken token, String name, int type, String value, String json, String path ) {
        tokenName = token.name();
        tokenText = json;
        currentName = name;
        currentType = type;
        text = value;
        rawNumber = "";
        items.add(new JsonItem(type, name, value, path));
    }
}
