package JalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Square's OAuth sign-in service: no sign-in is made; run checks that the connection has an
 * OAuthAccessToken and keeps the error when it has none.
 */
public class OAuthValidator
{
	private final Database database;
	private final List<ApiException> errors = new ArrayList<ApiException>();

	public OAuthValidator(Database database, RequestCallback request)
	{
		this.database = database;
	}

	public void run()
	{
		if(ValueUtils.isEmpty(database.getProperty("OAuthAccessToken")))
		{
			errors.add(ExceptionFactory.create(new ErrorInfo.Builder().code(196611)
					.message("You must provide the OAuth access token. Refer to the help documentation to obtain the access token.")
					.category(ErrorCategory.OAUTH).build()));
		}
	}

	public List<ApiException> getErrors()
	{
		return errors;
	}
}
