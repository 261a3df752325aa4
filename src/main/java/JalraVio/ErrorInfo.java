package JalraVio;

/**
 * An error's code and message, from which ExceptionFactory makes the exception (the category given is read by nothing).
 */
public class ErrorInfo
{
	final int code;
	final String message;

	private ErrorInfo(Builder builder)
	{
		code = builder.code;
		message = builder.message;
	}

	public static class Builder
	{
		private int code;
		private String message;

		public Builder code(int code)
		{
			this.code = code;
			return this;
		}

		public Builder message(String message)
		{
			this.message = message;
			return this;
		}

		public Builder category(ErrorCategory category)
		{
			return this;
		}

		public ErrorInfo build()
		{
			return new ErrorInfo(this);
		}
	}
}
