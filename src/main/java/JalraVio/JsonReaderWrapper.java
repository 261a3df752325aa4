package JalraVio;

/**
 * Wraps a JSON parser component and forwards its events to a notifier.
 */
public class JsonReaderWrapper implements JsonParserListener {
    private JsonParserComponent parser = null;
    private JsonEventNotifier notifier = null;

    /**
     * Constructor
     */
    public JsonReaderWrapper() {
        // With no notifier, parser events are received but dropped until setListener is called.
        this(null);
    }

    /**
     * Constructor
     *
     * @param notifier receiver of the forwarded events
     */
    public JsonReaderWrapper( JsonEventNotifier notifier ) {
        this(notifier, null);
    }

    /**
     * Constructor
     *
     * @param notifier receiver of the forwarded events
     * @param source   event source, this wrapper when null
     */
    public JsonReaderWrapper( JsonEventNotifier notifier, Object source ) {
        this.notifier = notifier;
        try {
            // The wrapper is the parser's listener. It is also the reported event source unless a
            // source is given.
            parser = new JsonParserComponent(this, source != null ? source : this);
            // The defaults below are applied while initializing is true. The flag is cleared
            // afterwards, even when a setter throws, because the catch block falls through to the
            // reset.
            parser.initializing = true;
            parser.setActive(false);
            parser.setEnabled(true);
            parser.setText("");
            parser.setLabel("");
            parser.setEncoding("");
            parser.setRootPath("");
            parser.setValidate(false);
            // Strict parsing starts on here, while ParserAdapter starts its codec non-strict.
            parser.setStrict(true);
            parser.setInputText("");
            parser.setOutputText("");
            parser.setName("");
            parser.setOutputFile("");
        } catch( ComponentException ex ) {
        }

        parser.initializing = false;
    }

    /**
     * Setter for property notifier.
     *
     * @param notifier New value of property notifier.
     */
    public void setListener( JsonEventNotifier notifier ) {
        // Replaces the receiver of forwarded events. Passing null stops forwarding.
        this.notifier = notifier;
    }

    /**
     * Sets the enabled flag
     *
     * @param enable true or false
     */
    public void setEnabled( boolean enable ) {
        // The checked ComponentException is rethrown unchecked as ComponentRuntimeException, so
        // callers need no throws clause. Every delegating method below follows the same rule.
        try {
            parser.setEnabled(enable);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Setter for property text.
     *
     * @param text New value of property text.
     */
    public void setText( String text ) {
        try {
            parser.setText(text);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Setter for property label.
     *
     * @param label New value of property label.
     */
    public void setLabel( String label ) {
        try {
            parser.setLabel(label);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Setter for property strict.
     *
     * @param strict New value of property strict.
     */
    public void setStrict( boolean strict ) {
        try {
            parser.setStrict(strict);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * getter for property itemCount :
     *
     * @return ItemCount
     */
    public int getItemCount() {
        // Each call reads the parser's current item list. The index passed to the item getters
        // must be below this count.
        return parser.getItems().size();
    }

    /**
     * getter for property itemType.
     *
     * @param index index
     * @return item type
     */
    public int getItemType( int index ) {
        // An out-of-range index fails in the list lookup and is not translated into a
        // ComponentRuntimeException.
        return parser.getItems().get(index).getType();
    }

    /**
     * getter for property itemName.
     *
     * @param index index
     * @return item name
     */
    public String getItemName( int index ) {
        return parser.getItems().get(index).getName();
    }

    /**
     * getter for property itemValue.
     *
     * @param index index
     * @return item value
     */
    public String getItemValue( int index ) {
        return parser.getItems().get(index).getValue();
    }

    /**
     * Getter for property currentName.
     *
     * @return Value of property currentName.
     */
    public String getCurrentName() {
        return parser.getCurrentName();
    }

    /**
     * Getter for property currentType.
     *
     * @return Value of property currentType.
     */
    public int getCurrentType() {
        return parser.getCurrentType();
    }

    /**
     * Getter for property currentTypeName.
     *
     * @return Value of property currentTypeName.
     */
    public String getCurrentTypeName() {
        // Codes 0 to 5 map to OBJECT, ARRAY, STRING, NUMBER, BOOL and NULL. Any other code ends in
        // a ComponentRuntimeException.
        try {
            int v = getCurrentType();
            switch( v ) {
                case 0:
                    return "OBJECT";

                case 1:
                    return "ARRAY";

                case 2:
                    return "STRING";

                case 3:
                    return "NUMBER";

                case 4:
                    return "BOOL";

                case 5:
                    return "NULL";
            }
            // Thrown inside the try, so the catch below turns it into the unchecked wrapper.
            throw new ComponentException("The Enum value '" + v + "' is invalid.");
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Getter for property text.
     *
     * @return Value of property text.
     */
    public String getText() {
        return parser.getText();
    }

    /**
     * Getter for property rawNumber.
     *
     * @return Value of property rawNumber.
     */
    public String getRawNumber() {
        return parser.getRawNumber();
    }

    /**
     * Setter for property currentName.
     *
     * @param currentName New value of property currentName.
     */
    public void setName( String currentName ) {
        try {
            parser.setName(currentName);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Getter for property tokenText.
     *
     * @return Value of property tokenText.
     */
    public String getTokenText() {
        return parser.getTokenText();
    }

    /**
     * Unquotes the given string.
     *
     * @param quotedString quoted text
     * @return unquoted text
     */
    public String unquote( String quotedString ) {
        try {
            return parser.unquote(quotedString);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Getter for property tokenName.
     *
     * @return Value of property tokenName.
     */
    public String getTokenName() {
        return parser.getTokenName();
    }

    /**
     * Checks the given path.
     *
     * @param path key value
     * @return true/false
     */
    public boolean hasKey( String path ) {
        try {
            return parser.hasKey(path);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Get the Level
     *
     * @return Level
     */
    public int getDepth() {
        try {
            return parser.getDepth();
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Starts an object.
     */
    public void startObject() {
        try {
            parser.startObject();
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Starts an array.
     */
    public void startArray() {
        try {
            parser.startArray();
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Checks whether the given name is present.
     *
     * @param name
     * @return true or false
     */
    public boolean isPresent( String name ) {
        try {
            return parser.isPresent(name);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Closes the resource
     */
    public void close() {
        try {
            // Does nothing when no parser was created.
            if( parser != null ) {
                parser.close();
            }
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Gets the nth entry as integer
     *
     * @param i item
     * @return integer
     */
    public int getIntItem( int i ) {
        try {
            return parser.getIntItem(i);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Gets the nth entry as string
     *
     * @param i item
     * @return string
     */
    public String getStringItem( int i ) {
        try {
            return parser.getStringItem(i);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * writes chars with the starting offset till the length
     *
     * @param chars  characters to write
     * @param offset offset
     * @param length length
     */
    public void writeChars( char[] chars, int offset, int length ) {
        try {
            // offset and length select the slice of chars handed to the parser. offset + length
            // must not exceed chars.length.
            parser.writeChars(chars, offset, length);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Forwards the start of an element.
     *
     * @param qName element name
     */
    @Override
    public void onStartElement( String qName ) {
        // Every parser callback below is forwarded only when a notifier is set. Without one it is
        // dropped.
        if( notifier != null ) {
            notifier.onStartElement(qName);
        }
    }

    /**
     * Forwards the end of the document.
     */
    @Override
    public void onEndDocument() {
        if( notifier != null ) {
            notifier.onEndDocument();
        }
    }

    /**
     * Forwards text inside a tag
     *
     * @param text
     */
    @Override
    public void onText( String text ) {
        if( notifier != null ) {
            notifier.onText(text);
        }
    }

    /**
     * Informs parsing errors
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    @Override
    public void onError( int errorCode, String errorMessage ) {
        // Parse errors arrive here as callbacks and are forwarded, not thrown. With no notifier
        // set they are not reported anywhere.
        if( notifier != null ) {
            notifier.onError(errorCode, errorMessage);
        }
    }

    /**
     * Forwards a string value
     *
     * @param value
     */
    @Override
    public void onValue( String value ) {
        if( notifier != null ) {
            notifier.onValue(value);
        }
    }

    /**
     * Forwards a name
     *
     * @param name member name
     */
    @Override
    public void onName( String name ) {
        if( notifier != null ) {
            notifier.onName(name);
        }
    }

    /**
     * Forwards the start of the document.
     */
    @Override
    public void onStartDocument() {
        if( notifier != null ) {
            notifier.onStartDocument();
        }
    }

    /**
     * Forwards the end of an element.
     *
     * @param qName element name
     */
    @Override
    public void onEndElement( String qName ) {
        if( notifier != null ) {
            notifier.onEndElement(qName);
        }
    }
}
