// Stand-in for IUiListener of the QQ SDK (com.tencent.tauth, no registry serves it). The app
// never implements it; it is only the listener parameter type of Tencent's share methods.
package com.tencent.tauth;

public interface IUiListener {
}
