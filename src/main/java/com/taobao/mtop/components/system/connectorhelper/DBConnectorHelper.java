package com.taobao.mtop.components.system.connectorhelper;

/**
 * a DBConnectorHelper is analogous as a ConnectorHelper-like implementation.
 * 
 * @hide
 */
public interface DBConnectorHelper
{

    /**
     * Receives whatever getData returned, as passed by DBConnector.syncConnect.
     */
    Object syncDBPaser(Object data);

    Object getData();

    int updateData();

    long addData(Object data);

    int deleteData();
}
