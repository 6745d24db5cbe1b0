/*
 * Forwards each database operation to the DBConnectorHelper given at construction and returns that
 * helper's result unchanged.
 */
package com.taobao.mtop.components.system.connectorhelper;

import android.content.Context;

/**
 * Delegates database operations to a DBConnectorHelper.
 * 
 * @hide
 */
public class DBConnector
{
    private DBConnectorHelper connectorHelper;

    private Context context;

    public DBConnector(DBConnectorHelper connectorHelper, Context context)
    {
        this.connectorHelper = connectorHelper;
        this.context = context;
    }

    public Object syncConnect()
    {
        // Reads with getData first, then hands that raw result to syncDBPaser, so the parser
        // receives exactly what the same helper's getData produced.
        return connectorHelper.syncDBPaser(connectorHelper.getData());
    }

    public Object syncUpdate()
    {
        return connectorHelper.updateData();
    }

    public Object syncAdd(Object obj)
    {
        return connectorHelper.addData(obj);
    }

    public Object syncDelete()
    {
        return connectorHelper.deleteData();
    }
}
