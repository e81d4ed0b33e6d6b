/*
 * Holds the server address and timeout shared by all requests, starts each connection on its own
 * thread, and keeps a stack of connection batches. New connections join the batch on top of the
 * stack, and popping a batch cancels its connections.
 */
package com.brivitra.haiku.android.interconnect;

import android.os.Handler;
import android.os.Message;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Stack;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class ICServer
{
    private static ICServer singleton;

    public String name;
    public String url;
    public int timeout = 30;
    public Stack<ICConnectionBatch> connectionBatches = new Stack<ICConnectionBatch>();
    public ArrayList<Object> outstandingAlerts = new ArrayList<Object>();

    /**
     * Created on the first call; every caller then shares this one instance with its url and batch
     * stack.
     */
    public static ICServer sharedServer()
    {
        if (singleton == null)
        {
            singleton = new ICServer();
        }
        
        return singleton;
    }     
        
    public ICConnectionBatch getCurrentBatch()
    {
        return connectionBatches.peek();
    }

    public ICURLConnection beginConnection(Handler.Callback delegate, String sendData, ICRequest icRequest)
    {
        // A Handler built this way handles messages on the calling thread, which must have a
        // Looper.
        Handler connectionHandler = new Handler(delegate);
        HttpPost request;
        
        try {
            request = new HttpPost(url);
        }catch(Exception e) {
            // 2: malformed URL
            Message msg = Message.obtain(connectionHandler, 2, e);
            // Setup failures are delivered at once as code 2 and null is returned, so no thread is
            // started.
            delegate.handleMessage(msg);
            return null;
        }
        try
        {
            StringEntity entity = new StringEntity(sendData, "UTF-8");
            request.setEntity(entity);
        } catch (UnsupportedCharsetException e)
        {
            // there was an error setting the HTTP entity for the request, call the delegate error.
            Message msg = Message.obtain(connectionHandler, 2, e);
            delegate.handleMessage(msg);
            return null;
        }
        
        ICURLConnection connection = new ICURLConnection(connectionHandler, request, timeout, icRequest);
        
        Thread newThread = new Thread(connection);
        newThread.start();
        
        return connection;
        
    }

    public void pushBatchNamed(String batchName)
    {
        ICConnectionBatch batch = new ICConnectionBatch(batchName);
        connectionBatches.push(batch);
    }

    public void popToBatchNamed(String batchName){
       ICConnectionBatch batch = connectionBatches.peek();
        // Cancels and pops every batch above the first one named batchName, leaving that batch on
        // top; Stack.peek throws EmptyStackException if no batch matches.
        while ((batch != null) && (batch.name.equals(batchName) == false))
        {
            batch.cancel();
            connectionBatches.pop();
            batch = connectionBatches.peek();
        }
    }

    public void popBatchNamed(String batchName)
    {
        ICConnectionBatch batch = connectionBatches.peek();
        // Only the top batch is checked, and nothing happens if it has another name; an empty
        // stack throws EmptyStackException.
        if (batch.name.equals(batchName))
        {
            batch.cancel();
            connectionBatches.pop();
        }
    }

}
