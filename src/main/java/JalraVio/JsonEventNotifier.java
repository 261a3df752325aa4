package JalraVio;

/**
 * Receives the events that a JsonReaderWrapper forwards from its parser.
 */
public interface JsonEventNotifier {
    void onStartDocument();

    void onEndDocument();

    void onStartElement( String qName );

    void onEndElement( String s );

    void onName( String value );

    void onValue( String string );

    void onText( String string );

    void onError( int errorCode, String errorMessage );
}
