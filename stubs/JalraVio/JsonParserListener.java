package JalraVio;

/**
 * Stand-in for the vendor JSON parser component's event interface (the events JsonParserComponent fires).
 */
public interface JsonParserListener {
    void onStartDocument();

    void onEndDocument();

    void onStartElement( String qName );

    void onEndElement( String qName );

    void onName( String name );

    void onValue( String value );

    void onText( String text );

    void onError( int errorCode, String errorMessage );
}
