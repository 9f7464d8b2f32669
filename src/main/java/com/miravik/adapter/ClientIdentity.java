/*
 * Death callback registered with the framework in onServiceConnected; its getReason reports this
 * app's package name through the adapter's context.
 */
package com.miravik.adapter;

class ClientIdentity extends DeathCallbackStub
{

    ClientIdentity(AdapterServiceConnection adapterserviceconnection)
      {
          super();
          connection = adapterserviceconnection;
      }

      @Override
      public String getReason()
      {
          return connection.adapter.context.getPackageName();
      }

      final AdapterServiceConnection connection;
}
