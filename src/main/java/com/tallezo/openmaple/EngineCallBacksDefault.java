/*
 * Default engine callbacks. Text is printed to standard output, errors are thrown as
 * MapleException, and status is reported as text. Requests for redirection, callback, readline and
 * streams are refused by throwing, and interrupts are never requested.
 */
package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class EngineCallBacksDefault implements EngineCallBacks{

	@Override
	public void textCallBack(Object userData, int msgType, String msgString)
			throws MapleException 
	{
		userData = null;
		msgType = 0;
		System.out.println(msgString);
	}

	@Override
	public void errorCallBack(Object userData, int offset, String msgString)
			throws MapleException
	{
		// An offset of zero or more is put in front of the message; a negative offset gives the
		// bare message.
		if (offset >= 0)
			throw new MapleException("at offset " + offset + ", " + msgString);
		else 
			throw new MapleException(msgString);
	}

	/**
	 * Both sizes are multiplied by 1024 before printing, so 3 becomes 3072. The line is passed
	 * through textCallBack with message type 7.
	 */
	@Override
	public void statusCallBack(Object userData, long bytesUsed,
			long bytesAlloc, double timeUsed) throws MapleException {
		// we are assuming the unit of size here is KB
		textCallBack(userData,
					7,
					"bytes used=" + 1024 * bytesUsed + 
					", alloc=" + 1024 * bytesAlloc +
					", time=" + timeUsed);
	}

	@Override
	public boolean redirectCallBack(Object userData, String fileName, boolean isRedirect)
			throws MapleException {
		// Only a null file name together with no redirect returns false; every other request
		// throws.
		if (fileName == null && isRedirect == false) {
			// output file done
			return false;
		} else {
			// We are not implementing this
			throw new MapleException("redirection was not implemented by the application");
		}
	}

	@Override
	public String callBackCallBack(Object userData, String msgString)
			throws MapleException {
		// We are not implementing this
		throw new MapleException("callback was not implemented by the application");
	}		

	@Override
	public String readLineCallBack(Object userData, boolean readLinePrompt)
			throws MapleException {
		throw new MapleException("readline was not implemented by the application");
	}

	@Override
	public boolean queryInterrupt(Object userData)
			throws MapleException {
		// Returning false means the engine is never asked to interrupt.
		return false;
	}

	@Override
	public String streamCallBack(Object userData, String name, String opts[])
			throws MapleException {
		throw new MapleException
		("generic streams are not implemented by the application");
	}

}
