// Stand-in for the host app's net library interface ResponseListener: result callback of BaseServant.getData.
package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

public interface ResponseListener<T> {

    void onReceiveData(T data, EDataFrom from, Object tag);

    void onFailure(AHError error, Object tag);
}
