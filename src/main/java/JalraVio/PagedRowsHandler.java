/*
 * Runs one HTTP request against a JSON REST API and turns the response into rows. fetch builds the
 * request, starts a JsonRowParser, and executes it. Received bytes go from onTransfer through a
 * UTF8 CharDecoder into onCharacters and the parser. rowCompleted reads the limit and skip counts,
 * the response headers and the itemization flag, all set by fetch. It enforces the limit, stores
 * the next-page link or cursor under "rows@next", and pushes or flushes each row. Errors raised
 * inside listener callbacks are stored and rethrown by fetch after the transfer.
 */
package JalraVio;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fetches JSON rows from the REST API and passes the next page link or token back to the result.
 */
public class PagedRowsHandler implements RequestExecutor, HttpEventListener, CharSink, RowListener {
  private JsonRowParser rowParser;
  /**
   * -1 means no limit. Set from the "limit" value for GET and POST requests only.
   */
  private int limit = -1;
  private int rowsRead = 0;
  /**
   * Rows already returned by earlier pages, from "resultsSoFar". They count toward the limit
   * together with rowsRead.
   */
  private int rowsSkipped = 0;
  private String tableName = "";
  /**
   * Set inside onTransfer, which cannot throw, and rethrown by fetch once execute returns.
   */
  private ApiException exception;
  private Hashtable headers;
  /**
   * Keeps the raw response bytes so fetch can search the whole body as text after the transfer.
   */
  private ByteCollector responseBuffer = new ByteCollector();
  private CharDecoder contentAssembler = null;
  private String pageTokenQueryParam = null;
  private boolean isItemizationPresent = false;

  /**
   * action on current fetched end
   * send back properties of next page to provider result, in order to get next page
   *
   * @param result
   * @throws ApiException
   */
  @Override
  public void rowCompleted( Session result ) throws ApiException {
    // Counted before the limit test, so rows past the limit still advance rowsRead.
    rowsRead++;

    // With limit 100 and 90 rows skipped, rows 1 to 10 pass (total 100). An 11th row gives 101 and
    // is dropped without being pushed.
    if( (rowsRead + rowsSkipped) <= limit || limit == -1 ) {
      // A next link is only looked for on the last collected row, and only while the total is
      // still below the limit. With limit 100, 90 skipped and 10 rows collected, row 10 totals
      // 100, which is not below 100, so no link is stored.
      if( rowParser.getRows().size() == rowsRead
          && ((limit > 0 && ((rowsRead + rowsSkipped) < limit)) || limit == -1) ) {
        if( headers.containsKey( "link" ) ) {
          String link = headers.get( "link" ).toString();
          if( link.contains( "rel='next'" ) ) // $NON-NLS-1$
          {
            // Takes the text between the first '<' and the following '>'. It then appends "|" and
            // the running total, and fetch removes that suffix again with its split on "|".
            String nextPage = ValueUtils.split( ValueUtils.split( link, "<" )[1], ">" )[0];
            result.setValue( "rows@next", nextPage + "|" + (rowsRead + rowsSkipped) );
          }
        }
      }

      // pageToken is the column fed from /json/cursor (mapped in fetch). A non-empty token
      // overwrites any link stored just above.
      String pageToken = result.getCurrentRow().get( "pageToken" );
      if( !ValueUtils.isEmpty( pageToken ) ) {
        result.setValue( "rows@next", pageToken );
      }

      if( isItemizationPresent ) {
        result.setValue( "PaymentsHaveItemizations", "true" );

      }

      // For optype "sp", the current row's columns are flushed instead of a new row being pushed.
      if( ValueUtils.equalsIgnoreCase( result.getValue( "optype" ), "sp" ) ) {
        result.getCurrentRow().flush( "*" );
      } else {
        result.pushRow();
      }
    }
  }

  @Override
  public void execute( Session request ) throws ApiException {
    // Passing null as the row listener makes this handler receive the rows, so the limit and
    // paging logic in rowCompleted applies.
    this.fetch( request, request.getValue( "requesttype" ), request.getValue( "url" ), request.getValue( "postdata" ), null );
  }

  public void fetch( Session request
      , String pRequestType
      , String pURL
      , String pPostData
      , RowListener rowListener ) throws ApiException {
    HttpFetcher fetcher;
    Hashtable ht = new Hashtable();
    String tagpath = "/json";
    tableName = request.getValue( "query:table" );
    String authenticationToken = request.getValue( "token" );
    // Without a token, error 196611 is thrown before any request object is built.
    if( ValueUtils.isEmpty( authenticationToken ) ) {
      throw ExceptionFactory.create( new ErrorInfo.Builder()
          .code( 196611 )
          .message( "You must provide the OAuth access token. Refer to the help documentation to obtain the access token." )
          .category( ErrorCategory.OAUTH )
          .build() );
    }

    // Drops the "|count" suffix that rowCompleted appends to a next-page link.
    String url = ValueUtils.split( pURL, "|" )[0];

    // The decoder calls back onCharacters with decoded text, which feeds the row parser during the
    // transfer.
    contentAssembler = new CharDecoder( "UTF8", this );
    RestRequest httpRequest = new RestRequest( request.getConnection(), QueryStringBuilder.build( request ) );
    fetcher = new HttpFetcher( httpRequest );
    fetcher.setListener( this );

    httpRequest.setAccept( "application/json" );

    httpRequest.setAuthorization( "Bearer " + authenticationToken );
    httpRequest.setContentType( "application/json" ); // $NON-NLS-1$
    if( !ValueUtils.isEmpty( request.getValue( "Timeout" ) ) ) {
      httpRequest.setHeader( "Timeout", request.getValue( "Timeout" ) ); // $NON-NLS-1$
    }
    httpRequest.setUrl( url );
    // The API version header defaults to a fixed value when "apiversion" is empty.
    httpRequest.setHeader( "Square-Version", ValueUtils.defaultIfEmpty( request.getValue( "apiversion" ), "2025-03-19" ) );

    rowParser = new JsonRowParser( request );

    // With an outside listener, rows bypass rowCompleted, so no limit check and no "rows@next"
    // value come from this class.
    if( rowListener != null ) {
      rowParser.setRowListener( rowListener );
    } else {
      rowParser.setRowListener( this );
    }

    rowParser.setCollectRows( true );

    // Set the default Repeat XPath.
    if( !ValueUtils.isEmpty( request.getValue( "xpath" ) ) ) {
      tagpath = request.getValue( "xpath" );
    }

    // Limit, offset, aggregates and the cursor mapping are only set up for GET and POST. Other
    // methods keep "/json" or the "xpath" value as the repeat path.
    if( ( pRequestType.equals( "GET" ) ) || ( pRequestType.equals( "POST" ) ) ) {
      Hashtable aggregations = new Hashtable();

      if( !ValueUtils.isEmpty( request.getValue( "limit" ) ) ) {
        limit = Integer.parseInt( request.getValue( "limit" ) );
      }

      if( !ValueUtils.isEmpty( request.getValue( "resultsSoFar" ) ) ) {
        rowsSkipped = Integer.parseInt( request.getValue( "resultsSoFar" ) );
      }

      rowParser.setValidate( false );
      rowParser.setNamespaceAware( false );

      rowParser.setFormat( "json" );
      if( !ValueUtils.isEmpty( request.getValue( "SubRepeatElement" ) ) ) {
        rowParser.setSubRepeatElement( request.getValue( "SubRepeatElement" ) );
      }

      // Aggregate paths and names are paired by index and both lowercased.
      for( int i = 0; i < request.getValueCount( "aggregatexpaths" ); i++ ) {
        aggregations.put( request.getValueAt( "aggregatexpaths", i )
            .toLowerCase(), request.getValueAt( "aggregatenames", i )
            .toLowerCase() );
      }

      ht.put( "/json/cursor", "pageToken" );
      rowParser.setAggregates( aggregations );

      // Set the default Repeat XPath.
      if( !ValueUtils.isEmpty( request.getValue( "repeatElementXpath" ) ) ) {
        // "repeatElementXpath" wins over "xpath" for GET and POST.
        tagpath = request.getValue( "repeatElementXpath" );
      }
    }

    // Bulk operations always take "repeatElementXpath", whatever the request type.
    if( ValueUtils.toBoolean( request.getValue( "isbulkoperation" ), false ) ) {
      tagpath = request.getValue( "repeatElementXpath" );
    }

    if( pRequestType.equals( "POST" ) ) {
      httpRequest.setContentType( "application/json" );
      fetcher.setPostData( pPostData );
    } else if( pRequestType.equals( "PUT" ) ) {
      httpRequest.setContentType( "application/json" );
      fetcher.setPostData( pPostData );
    }

    try {
      // The parser must be started before execute, because response text is parsed as it arrives.
      rowParser.start( ht, tagpath, true );
      fetcher.execute( pRequestType );

      if( exception != null ) {
        throw exception;
      }

      String responseString = responseBuffer.asString();
      // The flag is true only for the paymentitemizations table when the raw body contains
      // "itemization_type". rowCompleted then marks each row with it.
      isItemizationPresent = ValueUtils.equalsIgnoreCase( tableName, "paymentitemizations" )
          && responseString.contains( "itemization_type" );

      // Headers are read before finish(), because rows completed there consult them for the "link"
      // header.
      headers = fetcher.getResponseHeaders();
      rowParser.finish();

      if( ( rowsRead == 0 ) && !ValueUtils.isEmpty( pageTokenQueryParam ) ) {
        ( (PageProvider) request.getObject( "PageProvider" ) ).setPageToken( pageTokenQueryParam );
      }

    } catch( ApiException apiException ) {
      // These branches rethrow wrapped: 404; 401 on a PUT to Locations; known location-filter
      // errors; and 400 with "INVALID" on a GET. Any other error is rethrown as caught. The local
      // tableName comes from "tablename", not the field's "query:table".
      int errorResponseStatusCode = fetcher.getStatusCode();
      String tableName = request.getValue( "tablename" );
      String errorResponseMessage = ValueUtils.getMessage( apiException );
      if( (errorResponseStatusCode == 404)
          || (ValueUtils.equalsIgnoreCase( tableName, "Locations" )
          && ValueUtils.equalsIgnoreCase( "PUT", pRequestType )
          && (errorResponseStatusCode == 401))
          || isIgnorableError( errorResponseStatusCode
          , tableName
          , errorResponseMessage
          , ValueUtils.toBoolean( request.getValue( "queryHasLocationIdFilter" ), false ) ) ) {
        throw ApiErrors.wrap( ValueUtils.getMessage( apiException ), apiException );
      } else if( errorResponseStatusCode == 400
          && ValueUtils.contains( ValueUtils.getMessage( apiException ), "INVALID", true )
          && ValueUtils.equalsIgnoreCase( "GET", pRequestType ) ) {
        throw ApiErrors.wrap( ValueUtils.getMessage( apiException ), apiException );
      } else {
        throw apiException;
      }
    } finally {
      // Runs on success and on every error path.
      fetcher.close();
    }
  }

  @Override
  public void onHeader( String field, String value ) {
    // The response content type is passed to the parser so it can read the body accordingly.
    if( ValueUtils.equalsIgnoreCase( field, "content-type" ) ) {
      rowParser.setContentType( value );
    }
  }

  @Override
  public void onLog( int logLevel, String message, String logType ) {
  }

  @Override
  public void onStatus( String httpVersion, int statusCode, String description ) {
  }

  @Override
  public void onCookies( ArrayList<CookieEntry> cookies ) {
  }

  @Override
  public void onEndTransfer( int direction ) {
  }

  @Override
  public void onStartTransfer( int direction ) {
  }

  @Override
  public void onConnected( int statusCode, String description ) {
  }

  @Override
  public void onRedirect( String location, boolean[] accept ) {
  }

  @Override
  public void onResponseInfo( String httpVersion, int statusCode, String description ) {
  }

  @Override
  public void onSetCookie( String name, String value, String expires, String domain, String path, boolean secure ) {
  }

  @Override
  public void onServerAuthentication( byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept ) {
  }

  @Override
  public void onSecurityStatus( String status ) {
  }

  @Override
  public void onError( int warningCode, String message ) {
  }

  @Override
  public void onTransfer( int direction, long bytesTransferred, int percentDone, byte[] data ) {
    // Only direction 1 data is buffered and decoded. Other directions are ignored.
    if( direction == 1 ) {
      try {
        responseBuffer.append( data );
        this.contentAssembler.write( data, 0, data.length );
      } catch( Exception ex ) {
        // Stored rather than thrown, and raised by fetch after execute returns.
        exception = ExceptionFactory.wrap( ex );
      }
    }
  }

  @Override
  public String getPreferredCharset() {
    return null;
  }

  @Override
  public void onCharacters( char[] chars, int offset, int length ) throws Exception {
    rowParser.parse( chars, offset, length );
  }

  /**
   * Location-filtered requests whose error is rethrown in wrapped form
   * instead of as the original exception.
   *
   * @param statuscode
   * @param tableName
   * @param errorresponsestring
   * @param isfilteronLocationID
   * @return true when the error matches a known location error of the table
   */
  private boolean isIgnorableError( int statuscode, String tableName, String errorresponsestring, boolean isfilteronLocationID ) {
    // Only a 400 on a query filtered by location can match. Each table has its own known message
    // text, checked with contains, or with containsAll for Subscriptions.
    if( statuscode != 400 || !isfilteronLocationID ) {
      return false;
    }

    return ( (ValueUtils.equalsIgnoreCase( tableName, "BankAccounts" ) && ValueUtils.contains( errorresponsestring, "No valid owner entities found in request", true )) //$NON-NLS-1$
        || (ValueUtils.equalsIgnoreCase( tableName, "GiftCardActivities" ) && ValueUtils.contains( errorresponsestring, "No such location found for the merchant", true )) //$NON-NLS-1$
        || (ValueUtils.equalsIgnoreCase( tableName, "Invoices" ) && ValueUtils.contains( errorresponsestring, "Could not find location", true )) //$NON-NLS-1$
        || (ValueUtils.equalsIgnoreCase( tableName, "Payments" ) && ValueUtils.contains( errorresponsestring, "Not authorized to list payments for location_id", true )) //$NON-NLS-1$
        || (ValueUtils.equalsIgnoreCase( tableName, "Refunds" ) && ValueUtils.contains( errorresponsestring, "Not authorized to list refunds for provided location_id", true )) //$NON-NLS-1$
        || (ValueUtils.equalsIgnoreCase( tableName, "Subscriptions" ) && ValueUtils.containsAll( errorresponsestring, new String[]{"The provided location ID", "cannot be accessed by the authorized merchant"}, true, true )) );
  }

  @Override
  public void onDisconnected( int statusCode, String description ) {
  }
}
