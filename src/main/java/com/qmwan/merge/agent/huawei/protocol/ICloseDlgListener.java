/*
 * ProtocolDialog calls onCloseDlg from its cancel listener, with no arguments.
 */
package com.qmwan.merge.agent.huawei.protocol;

/** Told when the protocol dialog is closed with the back key. */
public interface ICloseDlgListener {
	void onCloseDlg();
}
