package JalraVio;

/**
 * Stand-in for the vendor JSON parser component's event interface (the events JsonParserComponent fires).
 */
public interface JsonParserListener {
    void onStartDocument();

    void onEndDocument();

    void onStartElement( String qName );

    void onEndElement( String s );

    void onName( String value );

    void onValue( String string );

    void onText( String string );

    void onError( int errorCode, String errorMessage );
}
