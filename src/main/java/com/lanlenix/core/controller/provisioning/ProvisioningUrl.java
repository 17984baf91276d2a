/*
 * Turns a provisioning address string into its parts and rebuilds it in several forms. A
 * constructor sets https and port 443 as defaults, then parseURL walks the trimmed string through
 * a state machine (scheme, host, port, path, query) and overwrites only the parts it finds.
 * ensureValid then rejects the result if the scheme, host or port is bad. The getters pass the
 * stored parts to buildURL with a chosen scheme, path and query. Equality and hashing both use the
 * https form, so a truid and an https address with the same host, port, path and query are equal.
 */
package com.lanlenix.core.controller.provisioning;

public class ProvisioningUrl 
{
    
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_TRUID = "truid";
    private static final String DSKPP_PATH = "/dskpp/post";
    private static final int HTTPS_STANDARD_PORT = 443;
    private static final String QUERY_USERNAME = "u";
    private static final String QUERY_ACTIVATION_CODE = "ac";
    
    private String                  scheme;
    private String                  host;
    private int                     port;
    private String                  file;
    private String                  username;
    private String                  encodedUsername;
    private String                  activationCode;
    private String                  encodedActivationCode;


    
    /**
     * Used only during parsing; parseOptionals writes it as a side effect, and that choice decides
     * which part the next loop pass reads.
     */
    private int         state;      // current parser state
    private static final int STATE_SCHEME = 0;
    private static final int STATE_HOST   = 1;
    private static final int STATE_PORT   = 2;
    private static final int STATE_FILE   = 3;
    private static final int STATE_QUERY  = 4;
    
    
    
    public ProvisioningUrl (String url) throws ProvisioningUrlException
    {
        
        scheme  = SCHEME_HTTPS;
        port    = HTTPS_STANDARD_PORT;
        parseURL (url);
        ensureValid ();
    }

    /**
     * A non-null username or activation code replaces any value parsed from the query of url; a
     * null one leaves the parsed value in place.
     */
    public ProvisioningUrl (String url, String username, String activationCode) throws ProvisioningUrlException
    {
        scheme  = SCHEME_HTTPS;
        port    = HTTPS_STANDARD_PORT;
        parseURL (url);
        if(username != null)
        {
            this.username           = username;
            this.encodedUsername    = URLEncoderDecoder.encode (username);
        }
        if(activationCode != null)
        {
            this.activationCode     = activationCode;
            this.encodedActivationCode = URLEncoderDecoder.encode (activationCode);
        }
        ensureValid ();
    }

    public String getUsername()
    {
        return username;
    }

    public String getActivationCode ()
    {
        return activationCode;
    }

    public String getTruIdUrl()
    {
        return buildURL (SCHEME_TRUID, host, port, file, encodedUsername, encodedActivationCode);
    }

    public String getHttpsUrl ()
    {
        return buildURL (SCHEME_HTTPS, host, port, file, encodedUsername, encodedActivationCode);
    }

    /**
     * Joins the path and suffix with exactly one slash: path "abc" plus "x" gives "abc/x", and
     * "abc/" plus "/x" also gives "abc/x". With no path the suffix is used as it is.
     */
    public String getHttpsUrl (String pathSuffix)
    {
        StringBuffer sb = new StringBuffer();
        if (file != null)
            sb.append(file);
        
        if (pathSuffix != null)
        {
            if (file != null)
            {
                if (!file.endsWith("/") && !pathSuffix.startsWith("/"))
                    sb.append("/");
                else if (file.endsWith("/") && pathSuffix.startsWith("/"))
                    pathSuffix = pathSuffix.substring(1);
            }
            sb.append(pathSuffix);
        }
        
        return buildURL (SCHEME_HTTPS, host, port, sb.toString(), encodedUsername, encodedActivationCode);
    }
    
    /**
     * Fixed endpoint path with no query, whatever path the source string had.
     */
    public String getDskppUrl ()
    {
        return buildURL (SCHEME_HTTPS, host, port, DSKPP_PATH, null, null);
    }

    /**
     * No scheme prefix and no query; with host h, port 443 and path a this gives h/a, since a null
     * scheme counts 443 as standard.
     */
    public String getHostUrl ()
    {
        return buildURL (null, host, port, file, null, null);
    }

    /**
     * Same u=...;ac=...; form that buildURL appends after '?'; null when neither value is set.
     */
    public String getQueryString ()
    {
        String                  result;
        
        if(encodedUsername == null && encodedActivationCode == null)
        {
            result = null;
        }
        else
        {
            StringBuffer sb     = new StringBuffer();
            if(encodedUsername != null)
                sb.append (QUERY_USERNAME).append ("=").append (encodedUsername).append (";");
            if(encodedActivationCode != null)
                sb.append (QUERY_ACTIVATION_CODE).append ("=").append (encodedActivationCode).append (";");
            result = sb.toString ();
        }
        
        return result;
    }

    public String toString ()
    {
        return getHttpsUrl ();
    }
    
    /**
     * Port 0 passes here; buildURL then leaves the port out.
     */
    private void ensureValid () throws ProvisioningUrlException
    {
        if (!(SCHEME_HTTPS.equals(scheme) || SCHEME_TRUID.equals(scheme)))
            throw new ProvisioningUrlException ("Expected 'https' or 'truid' scheme.");
        if (host == null || host.length() == 0)
            throw new ProvisioningUrlException ("invalid url; no host");
        if (port < 0 || port > 65535)
            throw new ProvisioningUrlException ("invalid url; port not in range");
    }
    
    private static String buildURL (String scheme, String host, int port, String file, String encodedUsername, String encodedActivationCode)
    {
        if (host == null) throw new NullPointerException ("host");
        StringBuffer        url;
        
        url = new StringBuffer ();
        if (scheme != null)
        {
            url.append (scheme);
            url.append ("://");
        }
        url.append (host);
        // A port of 0 or less is not written, and neither is 443 under https or under no scheme.
        if (port > 0 && !isSchemeStandardPort (scheme, port))
        {
            url.append (':');
            url.append (port);
        }
        // The parser drops the slash that ends the host or port, so a path like abc/def gets it
        // back here; a path already starting with '/' does not get a second one.
        if (file == null || file.length() == 0 || !file.startsWith("/"))
            url.append ('/');
        if (file != null)
            url.append (file);
        if(encodedUsername != null || encodedActivationCode != null)
        {
            url.append ('?');
            if (encodedUsername != null)
            {
                url.append (QUERY_USERNAME);
                url.append ('=');
                url.append (encodedUsername);
                url.append (';');
            }
            if (encodedActivationCode != null)
            {
                url.append (QUERY_ACTIVATION_CODE);
                url.append ('=');
                url.append (encodedActivationCode);
                url.append (';');
            }
        }
        
        return url.toString ();
    }
    
    private static boolean isSchemeStandardPort (String scheme, int port)
    {
        return (scheme == null || SCHEME_HTTPS.equals(scheme)) && HTTPS_STANDARD_PORT == port;
    }
    
    /**
     * Parses a provisioning URL of the form:<br/>
     * <br/>
     *     [&lt;scheme&gt;://]&lt;host&gt;[:&lt;port&gt;][&lt;path&gt;][?u=...;ac=...;]<br/>
     * <br/>
     *     https://provisioning.example/put/change/me<br/>
     *     truid://provisioning.example:443/put/change/me<br/>
     *     truid://localhost:8080/abc/def/ghi<br/>
     * <br/>
     * This implementation of URL parsing is *not* compatible with standard URL parsing.
     */
    private void parseURL (String url) throws ProvisioningUrlException
    {
        
        if (url == null) throw new ProvisioningUrlException ("url is null");
        
        String[]            div;
        String              rest;
        
        // An empty or blank string never enters the loop, leaves host null and fails in
        // ensureValid.
        rest        = url.trim();
        state       = STATE_SCHEME;

        while (rest.length() > 0)
        {
            switch (state)
            {
                case STATE_SCHEME :
                    // Without :// the default https stays and the same text is read again as the
                    // host.
                    if ((div = splitFirst (rest, "://")) != null)
                    {
                        scheme   = div[0].toLowerCase();
                        rest    = div[1];
                    }
                    state    = STATE_HOST;
                    break;
                    
                case STATE_HOST :
                    // The index of the separator found picks the next state: ':' gives PORT, '/'
                    // skips to FILE, '?' skips to QUERY.
                    div         = parseOptionals (rest, ":/?", STATE_PORT);
                    host       = div[0];
                    rest     = div[1];
                    break;

                // A trailing ':' with nothing after it empties rest, so this state never runs and
                // the default 443 stays.
                case STATE_PORT :
                    div         = parseOptionals (rest, "/?", STATE_FILE);
                    try
                    {
                        port    = Integer.parseInt (div[0]);
                    }
                    catch (NumberFormatException e)
                    {
                        throw new ProvisioningUrlException ("invalid port; expected integer");
                    }
                    rest     = div[1];
                    break;

                case STATE_FILE :
                    div         = parseOptionals (rest, "?", STATE_QUERY);
                    file        = div[0];
                    rest     = div[1];
                    break;
                    
                case STATE_QUERY:
                    div         = parseOptionals (rest, ";", STATE_QUERY);  // always STATE_QUERY
                    // A last parameter without a closing ';' is still handled, because the whole
                    // rest is taken.
                    parseQuery(div[0]);
                    rest     = div[1];
                    break;
                    
            }
        }
        
    }
    
    /**
     * Unknown keys are ignored and a repeated key keeps its last value; an empty parameter, as
     * between ';;', has no '=' and is rejected.
     */
    private void parseQuery (String query) throws ProvisioningUrlException
    {
        if(query.indexOf ('?') >= 0)
            throw new ProvisioningUrlException ("unexpected ? character in query parameter");

        String[]    keyValue    = splitFirst(query, "=");
        if(keyValue == null)
            throw new ProvisioningUrlException ("unexpected query");
        if(QUERY_USERNAME.equals(keyValue[0]))
        {
            this.encodedUsername = keyValue[1];
            this.username = URLEncoderDecoder.decode (keyValue[1]);
        }
        else if(QUERY_ACTIVATION_CODE.equals(keyValue[0]))
        {
            this.encodedActivationCode = keyValue[1];
            this.activationCode = URLEncoderDecoder.decode (keyValue[1]);
        }
    }
    
    /**
     * Tries the tokens in the order given, not by their position in the input, and sets state to
     * baseState plus the index of the first token found. For host/a:9 the ':' wins, so the host
     * becomes host/a and the port 9. If no token is found, state is left alone and the whole input
     * comes back with an empty rest.
     */
    private String[] parseOptionals (String input, String tokens, int baseState)
    {
        String[]        parts;
        
        for (int i = 0; i < tokens.length(); i++)
        {
            parts   = splitFirst (input, String.valueOf (tokens.charAt (i)));
            if (parts != null)
            {
                state    = baseState + i;
                return parts;
            }
        }
        parts   = new String[] { input, "" };
        return parts;
    }
    
    /**
     * Splits around the first occurrence only, and returns null when the token is absent, so
     * callers can tell "not found" from an empty part.
     */
    private static String[] splitFirst (String subject, String token)
    {
        int             index;
        
        if ((index = subject.indexOf (token)) >= 0)
            return new String[]
                    {
                    subject.substring (0, index),
                    subject.substring (index + token.length())
                    };
        else
            return null;
    }

    /**
     * Hashes the same string that equals compares, keeping the two consistent.
     */
    public int hashCode ()
    {
        return getHttpsUrl ().hashCode ();
    }

    public boolean equals (Object obj)
    {
        return (this == obj ||
                (obj != null &&
                 getClass () == obj.getClass() &&
                 getHttpsUrl ().equals (((ProvisioningUrl) obj).getHttpsUrl ())));
    }
}
