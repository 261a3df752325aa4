package JalraVio;

// Turns error details into the program's exceptions.
public class ErrorUtils
{
   public static ApiException create(ErrorDetail detail)
   {
      return ApiErrors.create(detail.getCode(), detail.getMessage());
   }

   // The HTTP status an error of an answer starts its message with ("[400] ..."), or "" for other errors.
   public static String getStatusCode(ApiException error)
   {
      String message = ValueUtils.getMessage(error);
      return message.startsWith("[") && message.indexOf(']') > 0 ? message.substring(1, message.indexOf(']')) : "";
   }
}
