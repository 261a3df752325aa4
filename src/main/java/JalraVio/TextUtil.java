package JalraVio;

class TextUtil
{
    static String substring(String text, int begin, int end)
    {
        return text.substring( begin, end );
    }

    // a number written with white space around it
    static long parseLong(String text)
    {
        return Long.parseLong( text.trim() );
    }
}
