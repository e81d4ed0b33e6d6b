/*
 * Describes one SOAP operation in a namespace and builds connections for it. It writes the
 * envelope that ICConnection sends, with one element per ICParam inside an operation element named
 * name, and reads the response into the type given by returnClass. authRequired, authBegin,
 * authAdjustData and finished are empty hooks that ICConnection calls at the matching points; a
 * subclass can override them to add authentication or post-processing.
 */
package com.brivitra.haiku.android.interconnect;

import android.util.Base64;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ICRequest
{
    public String urn;
    public String name;
    public Class<?> returnClass;
    public IICConnectionCallback callback;
    public ICParam[] parameters;
    public boolean cacheRequest;
    public boolean cacheResponse;
    public int maxConnections;
    public boolean useBatch;
    public ICConnectionBatch batch;
    
    public ICRequest(IICConnectionCallback cb, String u, String n, Class<?> retClass, ICParam ... params)
    {
        // Only String, byte[], Number subclasses and IXMLSerializable types are accepted; for any
        // other class, or for null, every field keeps its default, including a null batch.
        if (retClass != null && (retClass == String.class || retClass == byte[].class ||
                Number.class.isAssignableFrom(retClass)  || IXMLSerializable.class.isAssignableFrom(retClass)))
        {        
            urn = u;
            name = n;
            returnClass = retClass;
            callback = cb;
            parameters = params;
            cacheRequest = false;
            cacheResponse = false;
            maxConnections = 0;
            useBatch = true;
            // The batch is named "urn.name"; for example, urn "urn:a" with name "Get" gives
            // "urn:a.Get".
            batch = new ICConnectionBatch(String.format("%s.%s", urn, name));
        }
    }
    
    public ICConnection connectionWithUserData(Object userData, Serializable ... args)
    {
        // Zero means no limit; otherwise the earliest connection in the batch is cancelled quietly
        // while the batch holds more than maxConnections.
        if (this.maxConnections != 0)
        {
            while (batch.getCount() > maxConnections)
            {
                batch.cancelConnectionAtIndex(0);
            }
        }

        ICConnection retval = new ICConnection(this, args);
        retval.userData = userData;
        
        if (useBatch)
            retval.batch = ICServer.sharedServer().getCurrentBatch();
        
        return retval;
    }
    
    public ICConnection begin(Object userData, Object ... objects) {
        // the whole array is passed on as a single argument
        ICConnection retVal = connectionWithUserData(userData, new Serializable[]{objects});
        retVal.begin();
        return retVal;
    }
    
    protected void writeHeader(XmlSerializer xw) throws IllegalArgumentException, IllegalStateException, IOException {
        xw.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
        xw.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
        xw.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
        // The operation element takes urn as its default namespace, so parameters written with a
        // null namespace appear unprefixed inside it.
        xw.setPrefix("", urn);
        xw.startTag(urn, name);
    }
        
    protected void writeBody(XmlSerializer xw, Serializable ... args) throws IllegalArgumentException, IllegalStateException, IOException {
        int cnt = 0;
        for(ICParam p : parameters) {
            // args is indexed by parameter position, so it needs at least as many entries as there
            // are parameters.
            Serializable value = args[cnt];
            p.write(xw, value);
            cnt++;
        }
    }
    
    protected void writeFooter(XmlSerializer xw) throws IllegalArgumentException, IllegalStateException, IOException {
        xw.endTag(urn, name);
        xw.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
        xw.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
    }

protected Object readBody(XmlPullParser xr) throws XmlPullParserException, IOException, IllegalAccessException, InstantiationException {
    Object o = null;
    if(returnClass == String.class) {
        xr.nextTag();
        // An empty element yields null.
        if(!xr.isEmptyElementTag()) {
            o = new String(xr.nextText());
            xr.nextTag();
        }
    } else if(Number.class.isAssignableFrom(returnClass)) {
        xr.nextTag();
        if(!xr.isEmptyElementTag()) {
            // Every Number return type is parsed as a Double; for example, text "42" gives 42.0
            // even when returnClass is Integer.
            o = new Double(xr.nextText());
            xr.nextTag();
        }
    } else if(returnClass == byte[].class) {
        // Unlike the branches above, this does not call nextTag first, so the parser must already
        // be on the element that holds the Base64 text.
        if(!xr.isEmptyElementTag()) {
            o = android.util.Base64.decode(xr.nextText(), Base64.NO_WRAP);
            xr.nextTag();
        }
    } else if(IXMLSerializable.class.isAssignableFrom(returnClass)) {
        // returnClass needs a public no-argument constructor, and its readXml continues from the
        // parser's current position.
        IXMLSerializable newObject = (IXMLSerializable)returnClass.newInstance();
        newObject.readXml(xr);
        o = newObject;
    } 
    
    return o;
}

/**
 * A stub that ICConnection calls instead of starting the request when authentication is required
 * @param connection the connection to authenticate
 */
public void authBegin(ICConnection connection) {
    
}

/**
 * After authentication has succeeded, adjust modifies the connection object.
 * @param connection the authenticated connection
 */
public void authAdjustData(ICConnection connection) {
    
}

/**
 * A stub that is called when ICConnection completes
 * @param result the result
 * @param error the error, if any
 */
public void finished(Object result, ICError error) {
    
}

/**
 * Indicates to ICConnection whether or not authentication is required
 * @param connection the connection about to begin
 * @return true if authentication is required
 */
public Boolean authRequired(ICConnection connection) {
    // Returning false makes ICConnection.begin skip authentication and start the request at once.
    return false;
}

}
