/*
 * Carries one SOAP call from start to result. The constructor serializes the request envelope up
 * front. begin registers the connection in its batches and either starts authentication or hands
 * the payload to ICServer. The outcome comes back through handleMessage or icAuthCompleted into
 * complete, which notifies the request, leaves the batches and calls the callback. The invalidated
 * flag set by cancel stops a cancelled connection from starting after authentication and from
 * reporting a later result.
 */
package com.brivitra.haiku.android.interconnect;

import android.os.Handler;
import android.os.Message;

import com.brivitra.haiku.android.infrastructure.ICancellable;
import com.brivitra.haiku.android.interconnect.ICError.ICResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ICConnection implements Handler.Callback, IICAuthenticationCallback, ICancellable
{
    public ICRequest         request;
    public ICURLConnection   connection;
    /**
     * Set by cancel, which also copies it onto the running ICURLConnection.
     */
    public Boolean           invalidated = false;
    public IICConnectionCallback callback;
    public String            sendData;
    public ByteBuffer        recvData;
    public String recvFileName;
    public String sendFileName;
    public InputStream sendString;
    public OutputStream recvStream;
    public Object            userData;
    public ICConnectionBatch batch;
    public Double            progressPercent = 0.0;

    /**
     * Created on the first setProperty call, so lookups before then return null.
     */
    private HashMap<String, Object> properties;
    
    public ICConnection(ICRequest r, Serializable... args) {
        callback = r.callback;
        request = r;

        try {
            XmlPullParserFactory XmlFactory = XmlPullParserFactory.newInstance();
            XmlFactory.setNamespaceAware(true);
            XmlSerializer xw = XmlFactory.newSerializer();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            xw.setOutput(os, "UTF-8");
            xw.startDocument("UTF-8", false);
            request.writeHeader(xw);
            request.writeBody(xw, args);
            request.writeFooter(xw);
            xw.endDocument();

            // When the request is marked cacheRequest, sendData is left null.
            if (!request.cacheRequest)
                sendData = os.toString();
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }
    
    public void begin()
    {
        // The connection is registered in the request's own batch and also in the server batch set
        // by connectionWithUserData. An invalidated batch marks the connection cancelled instead
        // of adding it.
        request.batch.addConnection(this);
        
        if (batch != null)
            batch.addConnection(this);
        
        if (request.authRequired(this))
        {
            request.authBegin(this);
        }
        else
        {
            if (callback != null)
                callback.requestWillBegin(this);

            beginInternal();
        }
    }

    private void beginInternal()
    {
        // This is null if ICServer rejected the URL or payload; in that case the error has already
        // been delivered through handleMessage.
        connection = ICServer.sharedServer().beginConnection(this, sendData, request);
      
    }
    
    @Override
    public void cancel(boolean quiet)
    {
        invalidated = true;
        
        if (connection != null)
            connection.invalidated = true;
        
        // A quiet cancel reports nothing. Otherwise the callback gets ICR_UserCancelled once, and
        // complete later skips the callback because invalidated is set.
        if (!quiet && callback != null)
            callback.requestFinished(this, null, new ICError(ICResult.ICR_UserCancelled, null));
    }
    
    public Object propertyForKey(String key) {
        if (properties == null)
            return null;
        
        return properties.get(key);
    }
    
    public void setProperty(Object value, String key) {
        if (properties == null)
            properties = new HashMap<String, Object>();
            
        properties.put(key, value);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1: // connection completed
            // Code 1 carries an Object[] of {result, ICError}; codes 2 and 3 carry the exception,
            // which is wrapped here in the matching ICError.
            Object[] result = (Object[])msg.obj;
            complete(result[0], (ICError)result[1]); 
            break;
        case 2: // malformed URL
            Exception urlException = (Exception)msg.obj;
            complete(null, new ICError(ICResult.ICR_UrlMalformedError, urlException));
            break;
        case 3: // web server error
            Exception webException = (Exception)msg.obj;
            complete(null, new ICError(ICResult.ICR_WebServerError, webException));
            break;
        }
            
        // Returning false lets a Handler go on to its own handleMessage.
        return false;
    }
    
    private void complete(Object resultObj, ICError resultError)
    {
        // The request sees every outcome, including after a cancel; only the callback is gated on
        // invalidated.
        request.finished(resultObj, resultError);
            
        if (batch != null)
            batch.removeConnection(this);
        
        request.batch.removeConnection(this);
        
        if (!invalidated && callback != null)
            callback.requestFinished(this, resultObj, resultError);
    }

    @Override
    public void icAuthWillBegin()
    {
        if (callback != null)
        {
            callback.requestWillBegin(this);
        }       
    }

    @Override
    public void icAuthCompleted(Boolean succeeded, ICError error)
    {
        if (succeeded)
        {
            if (!invalidated)
            {
                // authAdjustData runs before beginInternal, so any change it makes to sendData is
                // what gets sent.
                request.authAdjustData(this);                
                beginInternal();
            }
        } else
        {
            if (error != null)
            {
                complete(null, error);
            } else
            {
                // A failure that comes with no error still completes, reported as ICR_AuthError.
                complete(null, new ICError(ICResult.ICR_AuthError,
                    null));
            }
        }     
    }

}
