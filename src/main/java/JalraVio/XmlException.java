package JalraVio;

// A badly formed XML text, or a value that can not be read from one.
class XmlException extends RuntimeException
{
    XmlException(String message)
    {
        super( message );
    }
}
