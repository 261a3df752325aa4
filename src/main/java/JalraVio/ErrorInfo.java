package JalraVio;

/**
 * An error's code, message and category, from which ExceptionFactory makes the exception.
 */
public class ErrorInfo
{
	final int code;
	final String message;
	final ErrorCategory category;

	private ErrorInfo(Builder builder)
	{
		code = builder.code;
		message = builder.message;
		category = builder.category;
	}

	public static class Builder
	{
		private int code;
		private String message;
		private ErrorCategory category;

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
			this.category = category;
			return this;
		}

		public ErrorInfo build()
		{
			return new ErrorInfo(this);
		}
	}
}
