// Stand-in for the OAID library's result callback (the library can't be had here).
package com.duoyou.oaid.api;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
