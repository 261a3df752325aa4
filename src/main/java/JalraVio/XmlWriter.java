/*
 * Appends markup and single characters to one buffer in call order, without escaping; write
 * chains, and toString returns all text so far.
 */
package JalraVio;

// Collects XML text as it is written.
class XmlWriter
{
    private final StringBuilder text = new StringBuilder();

    public XmlWriter write(String markup)
    {
        text.append( markup );
        return this;
    }

    public void writeChar(char ch)
    {
        text.append( ch );
    }

    @Override
    public String toString()
    {
        return text.toString();
    }
}
