package JalraVio;

/**
 * Stand-in for the vendor HTTP component's cookie: one cookie of a response's Set-Cookie headers (its name
 * and value go to onSetCookie; nothing reads them here).
 */
public class CookieEntry
{
}
