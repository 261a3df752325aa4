package JalraVio;

// A badly formed XML text, or a value that can not be read from one (DavMultiStatusParser names it; nothing throws it).
class XmlException extends RuntimeException
{
}
